/*
 * Unlike Umeng's SDK, setUpdateOnlyWifi is ignored and startInstall launches no installer.
 */
package com.umeng.update;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Umeng update SDK, which is not served: there is no update service here, so
 * update() finds no update and no listener is ever called.
 */
public class UmengUpdateAgent {

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
    }

    public static void startInstall(Context context, File apk) {
    }
}
