/*
 * Each constant holds the mount folders to search in order, and getSearchPaths appends the shared
 * external storage folder last.
 */
package com.garlator.updater.detect;

import android.os.Environment;

import java.util.Arrays;

/**
 * The chip family of a box, which decides where a USB disk or SD card appears.
 */
public enum Platform {
    AMLOGIC("/storage/external_storage", "/storage/external_sdcard"),
    ROCKCHIP("/mnt/usb_storage", "/mnt/external_sd");

    private final String[] mountPaths;

    Platform(String... mountPaths) {
        this.mountPaths = mountPaths;
    }

    /**
     * The platform's mount folders, then Android's external storage directory.
     */
    public String[] getSearchPaths() {
        // A fresh copy on each call, so callers may change it. For AMLOGIC it holds the two mount
        // folders and then the external storage path: three entries.
        String[] paths = Arrays.copyOf(mountPaths, mountPaths.length + 1);
        paths[mountPaths.length] = Environment.getExternalStorageDirectory().getAbsolutePath();
        return paths;
    }
}
