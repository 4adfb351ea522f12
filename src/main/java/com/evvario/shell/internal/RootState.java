/*
 * Static state shared across the shell package. RootAccessCommand sets accessGranted, and
 * RootChecker resets and reads it.
 */
package com.evvario.shell.internal;

import java.util.regex.Pattern;

public class RootState
{
    protected static boolean traceEnabled = false;
    protected static boolean quietMode = false;
    protected static boolean accessGranted = false;
    protected static String lastOutput = "";
    protected static String lastError = "";
    /**
     * Captures the digits in the second whitespace-separated field. For example, the line "x 42 y"
     * gives group 1 = 42.
     */
    protected static Pattern sizePattern = Pattern
            .compile("^\\S+\\s+([0-9]+).*$");
    protected static boolean debugEnabled = false;
}
