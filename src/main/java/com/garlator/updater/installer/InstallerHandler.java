/*
 * Main message loop of InstallerService. It starts background tasks for root, online and offline
 * ROM lookup and downloads, receives their results as messages in the same what numbering, and
 * turns most results into local broadcasts for the activity. The root shell, the running tasks and
 * the recovery update path are kept on the service and shared across messages.
 */
package com.garlator.updater.installer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.evvario.shell.exceptions.RootDeniedException;
import com.evvario.shell.execution.Shell;
import com.garlator.updater.client.UpdateProfile;
import com.garlator.updater.detect.DeviceFactory;
import com.garlator.updater.detect.UpdateDevice;
import com.garlator.updater.util.Logger;
import com.garlator.updater.util.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

class InstallerHandler extends Handler {

	final InstallerService service;
	
	InstallerHandler(InstallerService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.debug("Installer", "received " + msg.what);

		Intent broadcastToActivity = null;
		switch (msg.what) {
		case 1:
			// root requested by the activity
			if (this.service.rootShell != null) {
				Logger.debug("Installer", "root already given");
				broadcastToActivity = new Intent("com.garlator.updater.requestRoot.callback");
				broadcastToActivity.putExtra("isRootGiven", 1);
			} else {
				// A new RequestRootTask starts only when there is none yet or the last one has
				// finished, so repeated requests while one is pending don't pile up.
				if (this.service.rootRequestTask == null
						|| this.service.rootRequestTask.getStatus() == AsyncTask.Status.FINISHED) {
					this.service.rootRequestTask = new RequestRootTask(service);
					this.service.rootRequestTask.execute();
					Logger.debug("Installer", "root not given, re-request");
				} else {
					Logger.debug("Installer", "root not given, but requesting");
				}
			}
			break;
		case 2:
			// result of the root request
			boolean isRootGiven = false;
			// A null shell means root was not obtained; a non-null one is kept on the service for
			// later root commands such as the reboot in case 10.
			Shell shell = (Shell) msg.obj;
			if (shell == null) {
				isRootGiven = false;
			} else {
				isRootGiven = true;
				this.service.rootShell = shell;
			}

			broadcastToActivity = new Intent("com.garlator.updater.requestRoot.callback");
			broadcastToActivity.putExtra("isRootGiven", isRootGiven ? 1 : 0);
			break;
		case 3:
			// check online rom info
			CheckRomInfoTask checkOnlineRom = new CheckRomInfoTask(this.service);
			checkOnlineRom.execute();
			break;
		case 4:
			// online rom info result
			UpdateProfile updateProfile = (UpdateProfile) msg.obj;

			broadcastToActivity = new Intent("com.garlator.updater.checkOnlineRom.callback");
			broadcastToActivity.putExtra("updateProfile", updateProfile);
			break;
		case 11:
			// search offline roms
			if (this.service.romSearchTask == null
					|| this.service.romSearchTask.getStatus() == AsyncTask.Status.FINISHED) {
				this.service.romSearchTask = new OfflineRomSearchTask(this.service);
				this.service.romSearchTask.execute(DeviceFactory.getDevice());
			}
			break;
		case 12:
			// offline rom search result
			broadcastToActivity = new Intent("com.garlator.updater.offlineRomSearch.callback");
			// The list built by OfflineRomSearchTask goes out as a Serializable extra, and it is
			// empty when nothing matched.
			broadcastToActivity.putExtra("rom_list", (Serializable) msg.obj);
			break;
		case 5:
			// download rom
			DownloadSpec taskSpec = (DownloadSpec) msg.obj;

			// resolve ota path
			UpdateDevice device = DeviceFactory.getDevice();
			// Direct-update devices downloading a ROM write it to update.zip on a USB or SD mount;
			// all other downloads keep the local path already in the spec.
			if (device != null && device.isDirectUpdate() && taskSpec.getTarget() == InstallTarget.ROM) {
				String mountPoint = StorageUtils.findUsbMountPoint();
				// Without a mount point nothing is enqueued; the spec comes back through message 6
				// marked ERROR_REQUIRE_EXT_STORAGE, so the activity sees the error as an ordinary
				// status.
				if (mountPoint == null) {
					// require external storage
					taskSpec.setStatus(TaskStatus.ERROR_REQUIRE_EXT_STORAGE);
					Message statusMsg = this.obtainMessage();
					statusMsg.what = 6;
					statusMsg.obj = taskSpec;
					this.service.sendIfIdle(statusMsg);
				} else {
					taskSpec.setLocalPath(mountPoint + File.separator + "update.zip");
					// updatePath is the path that RecoveryFlashTask later writes into the recovery
					// command, and it is separate from the mount path the download writes to.
					if (StorageUtils.isExternalSdcard(mountPoint)) {
						this.service.updatePath = "/sdcard/update.zip";
					} else {
						this.service.updatePath = "/udisk/update.zip";
					}
					RomDownloadManager.getInstance(this.service).enqueue(taskSpec);
				}
			} else {
				RomDownloadManager.getInstance(this.service).enqueue(taskSpec);
			}
			
			// Analytics parameters: the device display name is used as a key with the build id as
			// its value, and the URL is cut down, so a 45-character URL keeps only characters 0 to
			// 29.
			Map<String,String> pmap = new HashMap<String,String>();
			UpdateDevice updateDevice = DeviceFactory.getDevice();
			if (updateDevice != null) {
				pmap.put(updateDevice.getDisplayName(), Build.ID);
			}
			pmap.put("working_mode", taskSpec.getSource().name());
			String url = taskSpec.getUrl();
			pmap.put("task_url", url.length() > 30 ? url.substring(0, 30) : url);
			pmap.put("id", Build.ID);
			pmap.put("model", Build.MODEL);
			pmap.put("product", Build.PRODUCT);
			pmap.put("board", Build.BOARD);

			MobclickAgent.onEventValue(this.service, "cmd_download_rom", pmap, 1);
			break;
		case 6:
			// download status
			DownloadSpec downloadSpec = (DownloadSpec) msg.obj;
			broadcastToActivity = new Intent("com.garlator.updater.downloadRom.callback");

			// App downloads skip the local broadcast: the file is made readable by everyone, a
			// global broadcast carries its path, and the method returns early.
			if (downloadSpec.getTarget() == InstallTarget.APP) {
				// handle app install: other apps may read the private file, not replace it
				new File(downloadSpec.getLocalPath()).setReadable(true, false);
				broadcastToActivity.putExtra("file_path", downloadSpec.getLocalPath());
				this.service.sendBroadcast(broadcastToActivity);
				return;
			}
			broadcastToActivity.putExtra("task", downloadSpec);
			break;
		case 8:
			// cancel download
			String taskUUID = (String) msg.obj;
			RomDownloadManager.getInstance(this.service).cancel(taskUUID);
			break;
		case 9:
			this.service.startRecoveryFlash();
			break;
		case 10:
			// reboot to recovery
			if (this.service.rootShell != null) {
				try {
					this.service.runRootCommand("reboot recovery");
				} catch (IOException e) {
					Logger.error("Installer", "reboot to recovery failed", e);
				} catch (RootDeniedException e) {
					Logger.error("Installer", "reboot to recovery failed", e);
				} catch (TimeoutException e) {
					Logger.error("Installer", "reboot to recovery failed", e);
				}
			}
			break;
		case 13:
			// recovery install result
			broadcastToActivity = new Intent("com.garlator.updater.installRecovery.callback");
			// arg1 passes RecoveryFlashTask's result code straight through as the status extra.
			broadcastToActivity.putExtra("status", msg.arg1);
			break;

		default:
			break;
		}
		
		// Every case that built an intent ends here with a local broadcast; case 6 for apps has
		// already returned.
		if (broadcastToActivity != null) {
			this.service.broadcastManager.sendBroadcast(broadcastToActivity);
		}
	}
}
