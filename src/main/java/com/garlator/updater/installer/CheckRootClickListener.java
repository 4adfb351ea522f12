/*
 * Routes the three buttons of the root-check screen: retry shows the checking state again, exit
 * opens the root tool menu, and start hands control back to the installer activity.
 */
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
		case R.id.retryButton:
			fragment.showChecking();
			break;
		case R.id.exitButton:
			Intent intent = new Intent(this.fragment.getInstallerActivity(), RootToolMenuActivity.class);
			// NO_HISTORY keeps the menu activity off the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			this.fragment.getInstallerActivity().startActivity(intent);
			break;
		case R.id.startButton:
			fragment.getInstallerActivity().handleFragmentAction(fragment, null);
			break;
		default:
			break;
		}
	}
}
