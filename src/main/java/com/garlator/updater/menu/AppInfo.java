/*
 * Immutable entry for one recommended app: its icon resource, display name and download URL.
 */
package com.garlator.updater.menu;

class AppInfo {
    public final int iconRes;
    public final String name;
    public final String url;

    public AppInfo(int iconRes, String name, String url, String description) {
        this.iconRes = iconRes;
        this.name = name;
        this.url = url;
    }
}
