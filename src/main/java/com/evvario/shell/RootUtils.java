/*
 * Static entry point to the shell library. Root and file checks go through a single RootChecker,
 * which callers may install and which is otherwise set up on first use. Shell requests go to the
 * shared Shell instances, and log output reaches Logcat only while debugMode is on. getShell(root)
 * uses a 20000 ms start timeout and 3 tries, and only the root shell uses them.
 */
package com.evvario.shell;

import android.util.Log;

import com.evvario.shell.exceptions.RootDeniedException;
import com.evvario.shell.execution.Shell;
import com.evvario.shell.internal.RootChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Entry point of the root shell library: root checks, shells and file look-ups.
 */
public final class RootUtils {
    private static final String TAG = "RootUtils";
    /**
     * Gates log and logWithTag: while false, nothing reaches Logcat.
     */
    public static boolean debugMode = false;
    /** The folders where the last findBinary found its binary. */
    public static final List<String> lastFoundBinaryPaths = new ArrayList<String>();
    private static RootChecker rootChecker;

    private RootUtils() {
    }

    public static void setRootChecker(RootChecker checker) {
        rootChecker = checker;
    }

    /**
     * Returns whatever rootChecker holds once RootChecker.init() has run on first use. A checker
     * set earlier through setRootChecker is kept, and init is skipped.
     */
    private static RootChecker checker() {
        if (rootChecker == null) {
            RootChecker.init();
        }
        return rootChecker;
    }

    public static boolean isRootAvailable() {
        return checker().findBinary("su");
    }

    public static boolean isAccessGiven() {
        return checker().checkRootAccess();
    }

    public static boolean exists(String path) {
        return checker().checkExists(path);
    }

    public static Shell getShell(boolean root) throws IOException, TimeoutException, RootDeniedException {
        return getShell(root, 20000, 3);
    }

    public static Shell getShell(boolean root, int timeout, int retry)
            throws IOException, TimeoutException, RootDeniedException {
        // Only the root path takes timeout and retry; startShell uses its own fixed timeout.
        return root ? Shell.startRootShell(timeout, retry) : Shell.startShell();
    }

    public static void closeShell(boolean root) {
        Shell.closeShell(root);
    }

    /**
     * The entries of this process's PATH, or null when it has none.
     */
    public static List<String> getPath() {
        String path = System.getenv("PATH");
        // String.split keeps empty entries from "::" but drops trailing empty ones, so
        // "/sbin:/system/bin" gives two entries.
        return path == null ? null : Arrays.asList(path.split(":"));
    }

    public static void log(String msg) {
        logWithTag(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        // A null message is skipped even in debug mode.
        if (debugMode && msg != null) {
            Log.d(tag, msg);
        }
    }
}
