/*
 * Binder that gives bound clients the InstallerService instance it was built with.
 */
package com.garlator.updater.installer;

import android.os.Binder;

public class InstallerBinder extends Binder {

	final InstallerService service;

	public InstallerBinder(InstallerService service) {
		this.service = service;
	}
}
