/*
 * One static switch, reported to the update server and set directly by tests.
 */
package com.garlator.updater.config;

/**
 * Debug mode, read from the "debugEnable" manifest meta-data when the application starts.
 */
public class GlobalFlags {
    public static boolean enabled = false;
}
