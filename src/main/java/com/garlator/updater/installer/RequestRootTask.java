/*
 * Asks for a root shell in the background and posts message 2 to the installer service, carrying
 * the shell when access was granted and null otherwise.
 */
package com.garlator.updater.installer;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;

import com.evvario.shell.RootUtils;
import com.evvario.shell.exceptions.RootDeniedException;
import com.evvario.shell.execution.Shell;
import com.garlator.updater.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

class RequestRootTask extends AsyncTask<Void, Void, Void> {

	final InstallerService service;

	RequestRootTask(InstallerService service) {
		this.service = service;
	}

	@Override
	protected Void doInBackground(Void... params) {
		final Message message = this.service.newMessage();
		message.what = 2;

		// When root is not available the message is sent with no shell, which InstallerHandler
		// reports as not granted.
		if (RootUtils.isRootAvailable()) {
			Shell shell = null;
			String exception = null;
			
			try {
				shell = RootUtils.getShell(true, 5000, 1);
				// A shell is passed on only if access is also confirmed as given.
				boolean granted = shell != null && RootUtils.isAccessGiven();
				if (granted) {
					message.obj = shell;
				}
			} catch (IOException e) {
				Logger.error("Installer", "io error", e);
				exception = IOException.class.getSimpleName();
			} catch (TimeoutException e) {
				Logger.error("Installer", "time out", e);
				exception = TimeoutException.class.getSimpleName();
			} catch (RootDeniedException e) {
				Logger.error("Installer", "user denied", e);
				exception = RootDeniedException.class.getSimpleName();
			}
			
			// On an exception, the simple class name and build details go to an analytics event
			// before the result with no shell is sent.
			if (exception != null) {
				// send request root error log
				Map<String, String> eventParams = new HashMap<String, String>();
				eventParams.put("exception", exception);
				eventParams.put("id", Build.ID);
				eventParams.put("product", Build.PRODUCT);
				eventParams.put("model", Build.MODEL);
				eventParams.put("release", Build.VERSION.RELEASE);
				eventParams.put("board", Build.BOARD);
				eventParams.put("brand", Build.BRAND);
				MobclickAgent.onEventValue(this.service, "request_root_failed", eventParams, 1);
			}
		}
		
		// The result is sent on every path, whether root was granted or not.
		this.service.sendIfIdle(message);
		return null;
	}
}
