/*
 * Thin wrapper over android.util.Log that puts the caller's tag in front of the message. Every
 * line is written under one fixed log tag, and only while enabled is true.
 */
package com.garlator.updater.util;

import android.util.Log;

import com.garlator.updater.config.GlobalFlags;

public class Logger {
    /**
     * Copied from GlobalFlags once when the class loads; being public and non-final, it can be
     * switched at runtime.
     */
    public static boolean enabled = GlobalFlags.enabled;
    private static final String TAG = "0radixUpdater";

    public static void error(String tag, String s) {
        if (enabled) {
            Log.e(TAG, format(tag, s));
        }
    }

    public static void error(String tag, String s, Throwable throwable) {
        if (enabled) {
            Log.e(TAG, format(tag, s), throwable);
        }
    }

    public static void debug(String tag, String s) {
        if (enabled) {
            Log.d(TAG, format(tag, s));
        }
    }

    public static void debug(String tag, String s, Throwable throwable) {
        if (enabled) {
            Log.d(TAG, format(tag, s), throwable);
        }
    }

    public static void warn(String tag, String s) {
        if (enabled) {
            Log.w(TAG, format(tag, s));
        }
    }

    public static void warn(String tag, String s, Throwable throwable) {
        if (enabled) {
            Log.w(TAG, format(tag, s), throwable);
        }
    }

    private static String format(String tag, String s) {
        // Example: tag Installer and message cmd received give "Installer:  cmd received", with
        // two spaces after the colon.
        return String.format("%s:  %s", tag, s);
    }
}
