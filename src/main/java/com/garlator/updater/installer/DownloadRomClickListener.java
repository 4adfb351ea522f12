/*
 * Handles the download screen's buttons: cancel resets the result to INIT and starts the download
 * again, while start passes the fragment to the installer activity.
 */
package com.garlator.updater.installer;

import android.view.View;

import com.garlator.updater.R;

class DownloadRomClickListener implements View.OnClickListener {

	final DownloadRomFragment fragment;

	DownloadRomClickListener(DownloadRomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelButton:
			fragment.result = TaskStatus.INIT;
			fragment.startDownload();
			break;
		case R.id.startButton:
			fragment.getInstallerActivity().handleFragmentAction(fragment, null);
			break;
		default:
			break;
		}
	}
}
