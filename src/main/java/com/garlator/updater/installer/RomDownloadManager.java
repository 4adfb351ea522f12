/*
 * Process-wide singleton that tracks download specs by uuid, starts and cancels them, and opens
 * their streams. Local files are read from disk, and remote ones are followed through temporary
 * redirects until a 200 response. The first ServiceProvider given to getInstance is kept for the
 * life of the instance, and later ones are ignored.
 */
package com.garlator.updater.installer;

import android.support.v4.content.LocalBroadcastManager;

import com.garlator.updater.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class RomDownloadManager {

	final static String TAG = RomDownloadManager.class.getSimpleName();
	private final HashMap<String, DownloadSpec> tasks;
	private static RomDownloadManager instance;
	ServiceProvider provider;
	LocalBroadcastManager broadcastManager;

	public static RomDownloadManager getInstance(ServiceProvider provider) {
		if (RomDownloadManager.instance == null) {
			RomDownloadManager.instance = new RomDownloadManager(provider);
		}

		return RomDownloadManager.instance;
	}

	private RomDownloadManager(ServiceProvider provider) {
		this.provider = provider;
		this.tasks = new HashMap<String, DownloadSpec>();
		broadcastManager = LocalBroadcastManager.getInstance(this.provider.getService());
	}

	public void enqueue(DownloadSpec task) {
		// Registering and starting happen under one lock, so cancel sees either no entry or a
		// started one; a repeated uuid replaces the earlier map entry.
		synchronized (this.tasks) {
			DownloadTask downloadTask = new DownloadTask(this, task);
			this.tasks.put(task.getUuid(), task);
			task.start(downloadTask);
		}
	}

	public void cancel(String taskUUID) {
		synchronized (this.tasks) {
			DownloadSpec task = this.tasks.get(taskUUID);
			// Unknown uuids are ignored, and a cancelled spec is removed, so a second cancel does
			// nothing.
			if (task != null) {
				task.cancel();
				this.tasks.remove(taskUUID);
			}
		}
	}

	// clears the service's cache directory in the background
	public void cleanCache() {
		new Thread(new CacheCleaner(this)).start();
	}

	final InputStream openInputStream(DownloadSpec task) throws IOException, IllegalAccessException {
		InputStream inputStream = null;
		if (task.getSource() == SourceType.FROM_LOCAL_DISK) {
			File f = new File(task.getUrl());
			inputStream = new BufferedInputStream(new FileInputStream(f));
		} else {
			// Remote specs reuse the connection already held by the spec's DownloadTask.
			HttpURLConnection connection = task.getTask().connection;
			connection.setInstanceFollowRedirects(true);
			int statusCode = 0;
			// Only 302 is followed by hand: each hop disconnects, opens the Location URL with a
			// 10-second connect timeout and checks again, and any other code leaves the loop.
			while ((statusCode = connection.getResponseCode()) == HttpURLConnection.HTTP_MOVED_TEMP) {
				String redirectUrl = connection.getHeaderField("Location");

				// Close the old connection
				connection.disconnect();
				// Open the new connection
				connection = (HttpURLConnection) new URL(redirectUrl).openConnection();
				connection.setConnectTimeout(10000);
			}

			// The final connection is stored back on the task, so later calls use the redirected
			// one.
			task.getTask().connection = connection;
			statusCode = connection.getResponseCode();
			// Any status other than 200 is logged and raised as an IllegalAccessException carrying
			// the code.
			if (statusCode != HttpURLConnection.HTTP_OK) {
				Logger.error(TAG, "Server returned HTTP " + connection.getResponseCode() + " "
						+ connection.getResponseMessage());
				throw new IllegalAccessException("download " + task.getName() + " failed, status code "
						+ connection.getResponseCode());
			}
			inputStream = connection.getInputStream();
		}

		return inputStream;
	}

	final OutputStream openOutputStream(DownloadSpec task) throws FileNotFoundException {
		File f = new File(task.getLocalPath());
		// An existing file at the local path is deleted first, and FileOutputStream truncates in
		// any case, so each download starts from an empty file.
		if (f.exists()) {
			if (f.delete()) {
				Logger.debug(TAG, f.getAbsolutePath() + " exist, delete it!");
			}
		}

		return new BufferedOutputStream(new FileOutputStream(f));
	}
}
