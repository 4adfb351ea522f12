/*
 * Supplies the InstallerService whose context and cache directory RomDownloadManager uses.
 */
package com.garlator.updater.installer;

public interface ServiceProvider {
	public InstallerService getService();
}
