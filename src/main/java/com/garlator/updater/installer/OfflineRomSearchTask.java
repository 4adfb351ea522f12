/*
 * Searches each of the device platform's search paths for files matching update*.zip and posts the
 * collected FileEntry list back to the installer service as message 12.
 */
package com.garlator.updater.installer;

import android.os.AsyncTask;
import android.os.Message;

import com.garlator.updater.detect.UpdateDevice;
import com.garlator.updater.util.FileEntry;
import com.garlator.updater.util.FileFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class OfflineRomSearchTask extends AsyncTask<UpdateDevice, Void, Void> {

	final InstallerService service;
	List<FileEntry> zipFiles = new ArrayList<FileEntry>();

	OfflineRomSearchTask(InstallerService service) {
		this.service = service;
	}

	@Override
	protected Void doInBackground(UpdateDevice... params) {

		// When there is no device or no paths, the message is still posted with an empty list, so
		// a result goes back in that case too.
		if (params[0] != null) {
			String[] paths = params[0].getPlatform().getSearchPaths();
			if (paths != null && paths.length > 0) {
				for (String path : paths) {
					File initial = new File(path);
					if (initial.exists()) {
						List<FileEntry> subFiles = new FileFinder(initial, "^update.*\\.zip$").find();
						if (subFiles != null) {
							zipFiles.addAll(subFiles);
						}
					}
				}
			}
		}

		Message msg = this.service.newMessage();
		msg.what = 12;
		msg.obj = zipFiles;
		this.service.sendMessage(msg);
		return null;
	}
}
