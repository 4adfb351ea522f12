/*
 * Deletes every entry directly inside the service's cache directory, run on its own thread by
 * RomDownloadManager.cleanCache.
 */
package com.garlator.updater.installer;

import java.io.File;

class CacheCleaner implements Runnable {

	final RomDownloadManager manager;

	CacheCleaner(RomDownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		File[] pieces = this.manager.provider.getService().getCacheDir().listFiles();
		for (File f : pieces) {
			f.delete();
		}

	}
}
