/*
 * Finds where removable USB or SD storage is mounted. A writable /storage/external_sdcard
 * directory wins outright. Otherwise the mount table is read through busybox, and the first
 * vold-backed entry whose mount point fits one of two patterns is returned. The result is null
 * when nothing fits or reading fails.
 */
package com.garlator.updater.util;

import java.io.File;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.regex.Pattern;

public class StorageUtils {
    private static final String TAG = StorageUtils.class.toString();
    private static Pattern SD_PATTERN = Pattern.compile("/storage/sd[a-z]{1,1}[0-9]+");
    private static Pattern EXTERNAL_SD_PATTERN = Pattern.compile("/storage/external_storage/sd[a-z]{1,1}[0-9]+");

    public static String findUsbMountPoint() {
        File externalSdcard = new File("/storage/external_sdcard");
        if (externalSdcard.exists() && externalSdcard.isDirectory() && externalSdcard.canWrite()) {
            return externalSdcard.getAbsolutePath();
        }
        // fall back to parsing /proc/mounts
        try {
            // Each /proc/mounts line holds the device, mount point, filesystem type and options
            // separated by whitespace, so index 1 is the mount point and index 2 the type.
            byte[] bytes = SystemUtils.exec("busybox cat /proc/mounts");
            LineNumberReader reader = new LineNumberReader(new StringReader(new String(bytes)));
            String line;
            while ((line = reader.readLine()) != null) {
                if (isVoldMount(line)) {
                    String[] mount = line.split("\\s+");
                    String mountPoint = mount[1];
                    String fs = mount[2];
                    // Example: /storage/sda1 matches with any filesystem, while
                    // /storage/external_storage/sdb2 matches only if its type contains vfat. Lines
                    // are checked in file order.
                    if (SD_PATTERN.matcher(mountPoint).matches()) {
                        return mountPoint;
                    }
                    if (EXTERNAL_SD_PATTERN.matcher(mountPoint).matches() && fs.contains("vfat")) {
                        return mountPoint;
                    }
                }
            }
        } catch (IOException e) {
            Logger.warn(TAG, "get usb mount point error", e);
        }
        return null;
    }

    public static boolean isExternalSdcard(String path) {
        // Exact string comparison; a null path throws NullPointerException.
        return path.equals("/storage/external_sdcard");
    }

    private static boolean isVoldMount(String line) {
        return line.startsWith("/dev/block/vold");
    }
}
