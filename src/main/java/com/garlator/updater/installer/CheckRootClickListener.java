package com.garlator.updater.installer;

import android.content.Intent;
import android.view.View;

import com.garlator.updater.R;
import com.garlator.updater.menu.RootToolMenuActivity;

class CheckRootClickListener implements View.OnClickListener {

	final CheckRootFragment fragment;

	CheckRootClickListener(CheckRootFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_root:
			fragment.showChecking();
			break;
		case R.id.button_check_root:
			Intent intent = new Intent(this.fragment.getHost(), RootToolMenuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			this.fragment.getHost().startActivity(intent);
			break;
		case R.id.button_forward:
			fragment.getHost().handleFragmentAction(fragment, null);
			break;
		default:
			break;
		}
	}
}
