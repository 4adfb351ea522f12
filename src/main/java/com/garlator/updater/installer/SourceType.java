/*
 * Says whether a DownloadSpec's url is a remote server address or a local file path.
 */
package com.garlator.updater.installer;

public enum SourceType {

    FROM_REMOTE_SERVER, FROM_LOCAL_DISK
}
