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
    public void OnDownloadUpdate(int i) {
    }

    @Override
    public void OnDownloadStart() {
    }

    @Override
    public void OnDownloadEnd(int i, String s) {
        // Only result code 1 installs the file at path s. Other codes, start events and progress
        // events are ignored.
        if (i == 1) {
            UmengUpdateAgent.startInstall(context, new File(s));
        }
    }
}
