/*
 * Kinds of install a download feeds; APP alone changes how DownloadSpec names its cache file.
 */
package com.garlator.updater.installer;

public enum InstallTarget {

    ROM,
    RECOVERY,
    APP

}
