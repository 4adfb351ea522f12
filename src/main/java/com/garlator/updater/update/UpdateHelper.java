/*
 * Starts an Umeng self-update check that also runs on non-wifi networks, then registers this
 * package's dialog and download listeners.
 */
package com.garlator.updater.update;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;

public final class UpdateHelper {
    public static void startUpdate(final Context context) {
        UmengUpdateAgent.setUpdateOnlyWifi(false);                  // 非wifi网络下也检查更新
        UmengUpdateAgent.update(context);
        UmengUpdateAgent.setDialogListener(new DialogListener());
        UmengUpdateAgent.setDownloadListener(new DownloadListener(context));
    }
}
