/*
 * Copies one DownloadSpec's source to its local path on a background thread, reports percent
 * progress and ends with a TaskStatus. doInBackground gets both streams from RomDownloadManager,
 * copies in 1 KB chunks and maps failures to status codes. onProgressUpdate broadcasts only rising
 * percentages through the manager's broadcastManager. onPostExecute stores the result on the spec
 * and posts the spec, with what = 6, to the service reached through manager.provider.
 */
package com.garlator.updater.installer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;

import com.garlator.updater.util.Logger;
import com.garlator.updater.util.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void, Integer, TaskStatus> {
    final RomDownloadManager manager;
    private DownloadSpec spec;
    private String taskId;
    private InputStream input;
    private OutputStream output;
    HttpURLConnection connection;
    /**
     * Last percent seen by onProgressUpdate; it is used to suppress repeated broadcasts.
     */
    private int lastProgress = 0;

    public DownloadTask(RomDownloadManager manager, DownloadSpec spec) {
        this.manager = manager;
        this.spec = spec;
        this.taskId = spec.getUuid();
    }

    @Override
    protected TaskStatus doInBackground(Void... params) {
        try {
            // Only remote sources get a connection. It supplies the Content-Length used for
            // progress and is disconnected in finally.
            if (spec.getSource() == SourceType.FROM_REMOTE_SERVER) {
                connection = (HttpURLConnection) (new URL(spec.getUrl())).openConnection();
                connection.setConnectTimeout(10000);
            }

			input = manager.openInputStream(spec);
			output = manager.openOutputStream(spec);

            // total is the expected byte count. For a local source it is the file length at the
            // url path, which File.length() gives as 0 for a missing file; an unknown remote
            // length is -1. Either way the total > 0 check below turns progress off.
            long total, value = 0;

            if (spec.getSource() == SourceType.FROM_REMOTE_SERVER) {
                total = connection.getContentLength();
            } else {
                total = (new File(spec.getUrl())).length();
            }
            int ret = 0;
            byte[] data = new byte[1024];
            while ((ret = input.read(data)) != -1) {
                value += ret;
                // Cancellation is checked after each read, so a cancel stops the copy within one
                // 1024-byte chunk and returns ERROR_CANCELED.
                if (isCancelled()) {
                    StreamUtils.closeQuietly(input);
                    StreamUtils.closeQuietly(output);
                    input = null;
                    output = null;
                    return TaskStatus.ERROR_CANCELED;
                }
                if (total > 0) {
                    // The multiplication is done in long before the cast, e.g. value 512000 of
                    // total 2048000 gives 51200000 / 2048000 = 25.
                    int progress = (int) ((value * 100) / total);
                    publishProgress(progress);
                }
                output.write(data, 0, ret);
            }
            // Flushing before returning COMPLETED pushes any buffered bytes into the file; closing
            // happens in finally.
            output.flush();

            return TaskStatus.COMPLETED;
        } catch (IOException e) {
            Logger.error(RomDownloadManager.TAG, "access failed: " + spec.getUrl(), e);
            if (spec.getSource() == SourceType.FROM_LOCAL_DISK) {
                return TaskStatus.ERROR_CANNOT_ACCESS;
            }
            return TaskStatus.ERROR_NETWORK_UNAVAILABLE;
        } catch (IllegalAccessException e) {
            Logger.error(RomDownloadManager.TAG, "server error ", e);
            return TaskStatus.ERROR_SERVICE_UNAVAILABLE;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            StreamUtils.closeQuietly(output);
            StreamUtils.closeQuietly(input);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int progress = values[0];
        // Only rising values are broadcast, e.g. 25, 25, 26 sends 25 and 26 once each.
        // lastProgress is updated on every call, so a lower value lowers the threshold again.
        if (progress > lastProgress) {
            Intent intent = new Intent("com.garlator.updater.downloadRom.callback.progress");
            intent.putExtra("task_id", taskId);
            intent.putExtra("progress", progress);
            manager.broadcastManager.sendBroadcast(intent);
            Logger.debug(RomDownloadManager.TAG, "download " + spec.getName() + " " + progress + "%");
        }
        lastProgress = progress;
    }

	@Override
	protected void onPostExecute(TaskStatus result) {
		super.onPostExecute(result);

		// Runs on the main thread after doInBackground. The status is set on the spec before it is
		// attached, so whoever reads msg.obj sees the final result.
		Message msg = manager.provider.getService().newMessage();
		msg.what = 6;
		spec.setStatus(result);
		msg.obj = spec;
		manager.provider.getService().sendMessage(msg);
	}
}
