/*
 * Describes one download job: where its data comes from, what kind of install it feeds, and the
 * cache file it is written to. The constructor fixes the destination path from the target. The
 * package-level start, cancel and setStatus methods let the download machinery attach a running
 * DownloadTask to the same object and record its outcome there. It implements Serializable so it
 * can be passed as an Intent extra.
 */
package com.garlator.updater.installer;

import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

public class DownloadSpec implements Serializable {
    private final String url;
    private final String name;
    private final InstallTarget target;
    private final SourceType source;

    private String localPath;
    /**
     * Random for each instance. It names the cache file for APP targets and becomes the task id in
     * DownloadTask's progress broadcasts, so two specs for the same URL never share an APP file.
     */
    private final String uuid = UUID.randomUUID().toString();
    private DownloadTask task;
    private TaskStatus status;

    public DownloadSpec(Context context, String url, String name, InstallTarget target, SourceType source) {
        this.url = url;
        this.name = name;
        this.target = target;
        this.source = source;
        // APP downloads get a unique file name, e.g. <cache>/<uuid>.apk. Other targets reuse the
        // given name, so two such specs with the same name write to the same cache file.
        if (target == InstallTarget.APP) {
            localPath = context.getCacheDir().getAbsolutePath() + File.separator + uuid + ".apk";
        } else {
            localPath = context.getCacheDir().getAbsolutePath() + File.separator + name;
        }
        status = TaskStatus.INIT;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public InstallTarget getTarget() {
        return target;
    }

    public SourceType getSource() {
        return source;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String path) {
        localPath = path;
    }

    public String getName() {
        return name;
    }

    protected void start(DownloadTask task) {
        // The task is kept before execute() so that cancel() can reach it while doInBackground
        // runs.
        this.task = task;
        this.task.execute();
    }

    protected void cancel() {
        if (task != null) {
            task.cancel(true);
            // Clearing the reference makes a second cancel() a no-op.
            task = null;
        }
    }

    protected DownloadTask getTask() {
        return task;
    }

    protected void setStatus(TaskStatus status) {
        this.status = status;
    }

    public TaskStatus getStatus() {
        return status;
    }
}
