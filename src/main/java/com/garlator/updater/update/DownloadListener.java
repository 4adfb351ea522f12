package com.garlator.updater.update;

import android.content.Context;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

final class DownloadListener implements UmengDownloadListener {
    final Context context;

    DownloadListener(final Context context) {
        this.context = context;
    }

    @Override
    public void OnDownloadUpdate(int progress) {
    }

    @Override
    public void OnDownloadStart() {
    }

    @Override
    public void OnDownloadEnd(int result, String file) {
        // Only result code 1 installs the downloaded file. Other codes, start events and progress
        // events are ignored.
        if (result == 1) {
            UmengUpdateAgent.startInstall(context, new File(file));
        }
    }
}
