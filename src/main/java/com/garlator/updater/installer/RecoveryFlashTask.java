/*
 * Extracts recovery.img from the update archive to a cache path, flashes it with the device's
 * flash command through the root shell, and then writes a recovery command file that points at the
 * service's updatePath and asks for a data wipe. The outcome is posted as message 13, which
 * InstallerHandler rebroadcasts. The steps run in this order: extraction, flashing, then writing
 * the command.
 */
package com.garlator.updater.installer;

import android.os.AsyncTask;
import android.os.Message;

import com.evvario.shell.exceptions.RootDeniedException;
import com.garlator.updater.detect.DeviceFactory;
import com.garlator.updater.detect.UpdateDevice;
import com.garlator.updater.util.Logger;
import com.garlator.updater.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class RecoveryFlashTask extends AsyncTask<Void, Void, Void> {

	final InstallerService service;

	private String archivePath;
	private String cachePath;

	public RecoveryFlashTask(InstallerService service, String zipFilePath, String cachePath) {
		this.service = service;
		this.archivePath = zipFilePath;
		this.cachePath = cachePath;
	}

	@Override
	protected Void doInBackground(Void... params) {
		InputStream is = null;
		BufferedOutputStream cacheImgOut = null;
		ZipFile archive = null;
		File cacheImgFile = new File(this.cachePath);
		// Any leftover image is removed first, so the exists check after extraction only sees a
		// file written by this run.
		if (cacheImgFile.exists()) {
			if (cacheImgFile.delete()) {
				Logger.debug("Installer", "recovery exists in cache, deleted!");
			}
		}
		final byte buf[] = new byte[512];
		try {
			// get rom and recovery zip ready
			archive = new ZipFile(this.archivePath);
			ZipEntry recoveryImgEntry = archive.getEntry("recovery.img");
			// An archive without recovery.img leaves no cache file, so flashing is skipped and the
			// result reports failure.
			if (recoveryImgEntry != null) {
				Logger.debug("Installer", "recovery found in rom, extract!");
				is = archive.getInputStream(recoveryImgEntry);
				cacheImgOut = new BufferedOutputStream(new FileOutputStream(this.cachePath));
				int count = -1;
				while ((count = is.read(buf)) != -1) {
					cacheImgOut.write(buf, 0, count);
				}
				cacheImgOut.flush();
			}
		} catch (IOException e1) {
			Logger.warn("Installer", "read/write recovery failed", e1);
			// a partly written image must not be flashed
			cacheImgFile.delete();
		} finally {
			StreamUtils.closeQuietly(is);
			StreamUtils.closeQuietly(cacheImgOut);

			if (archive != null) {
				try {
					archive.close();
				} catch (IOException e) {
				}
			}
		}

		boolean isOK = false;
		// write recovery
		if (cacheImgFile.exists()) {
			UpdateDevice device = DeviceFactory.getDevice();
			String flashCmd = device.getFlashCommand();
			try {
				this.service.runRootCommand(flashCmd);
				// isOK becomes true as soon as runRootCommand returns without an exception.
				isOK = true;
			} catch (IOException e) {
				Logger.warn("Installer", "flash recovery failed", e);
			} catch (RootDeniedException e) {
				Logger.warn("Installer", "flash recovery failed", e);
			} catch (TimeoutException e) {
				Logger.warn("Installer", "flash recovery failed", e);
			}
		}

		// write recovery command
		try {
			// The command file is written even when the image was missing or flashing failed;
			// errors here are only logged and don't change the reported result.
			this.service.runRootCommand("mkdir /cache/recovery");
			
			// For example, with updatePath /sdcard/update.zip the file gets the line
			// --update_package=/sdcard/update.zip, and the next command appends --wipe_data.
			String recoveryScript = "echo '--update_package=" + this.service.updatePath + "'"
					+ " > /cache/recovery/command";
			this.service.runRootCommand(recoveryScript);
			this.service.runRootCommand("echo '--wipe_data' >> /cache/recovery/command");
		} catch (IOException e) {
			Logger.error("Installer", "write recovery cmd error", e);
		} catch (RootDeniedException e) {
			Logger.error("Installer", "write recovery cmd error", e);
		} catch (TimeoutException e) {
			Logger.error("Installer", "write recovery cmd error", e);
		}

		Message message = this.service.newMessage();
		message.what = 13;
		// 0 means the recovery was flashed, 1 means it failed
		message.arg1 = isOK ? 0 : 1;
		this.service.sendIfIdle(message);
		return null;
	}

}
