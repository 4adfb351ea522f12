/*
 * Turns root-check messages into actions: 0 starts the service's root request, while 1 and 2 show
 * the granted or denied state.
 */
package com.garlator.updater.installer;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class CheckRootHandler extends Handler {

	final CheckRootFragment fragment;

	CheckRootHandler(CheckRootFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		String serviceAction = null;
		switch (msg.what) {
		case 0:
			// ask the installer service for root
			serviceAction = "com.garlator.updater.requestRoot";
			break;
		case 1:
			this.fragment.showGranted();
			break;
		case 2:
			this.fragment.showDenied();
			break;
		default:
			break;
		}

		// Only case 0 sets an action, so the service is started just for root requests.
		if (serviceAction != null) {
			fragment.getActivity().startService(new Intent(serviceAction));
		}
	}
}
