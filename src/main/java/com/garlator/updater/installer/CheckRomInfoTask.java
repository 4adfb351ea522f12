/*
 * Fetches the device's online update profile in the background and posts it to the installer
 * service as message 4, which InstallerHandler turns into a broadcast for the activity.
 */
package com.garlator.updater.installer;

import android.os.AsyncTask;
import android.os.Message;

import com.garlator.updater.client.UpdateProfile;
import com.garlator.updater.detect.DeviceFactory;
import com.garlator.updater.detect.UpdateDevice;
import com.garlator.updater.util.Logger;
import com.garlator.updater.util.SystemUtils;

public class CheckRomInfoTask extends AsyncTask<Void, Void, Void> {

	private InstallerService service;

	public CheckRomInfoTask(InstallerService service) {
		this.service = service;
	}

	@Override
	protected Void doInBackground(Void... args) {
		// Without a network the profile lookup is skipped and a null profile is reported at once,
		// so the activity still gets its callback.
		if (!SystemUtils.isNetworkConnected(service)) {
			Message message = service.newMessage();
			// rom info result, no profile without network
			message.what = 4;
			message.obj = null;
			service.sendIfIdle(message);
			service = null;
			return null;
		}

		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
		}

		UpdateDevice device = DeviceFactory.getDevice();
		UpdateProfile profile = device == null ? null : device.fetchUpdateProfile();
		Message romInfoCallbackMsg = service.newMessage();
		romInfoCallbackMsg.what = 4;
		romInfoCallbackMsg.obj = profile;
		// A false return from sendIfIdle is only logged; the profile is not sent again.
		if (!service.sendIfIdle(romInfoCallbackMsg)) {
			Logger.warn("CheckRomInfoTask", "duplicated message");
		}
		service = null;
		return null;
	}
}
