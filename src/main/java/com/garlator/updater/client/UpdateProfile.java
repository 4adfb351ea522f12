/*
 * Serializable description of one available update package, as returned by LetvUpdateService and
 * handed between components through Bundle arguments. isValid decides whether the profile is
 * usable: it needs a non-empty package URL, a non-empty title and the ready flag set.
 */
package com.garlator.updater.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpdateProfile implements Serializable {
    private static final String TAG = UpdateProfile.class.getSimpleName();
    public List<String> description;
    // 更新包版本
    public String version;
    // 是否强制更新,true版本有强制更新
    public boolean force;
    public String dispVer;

    public String pkgUrl;
    public String title;
    // 更新描述页面的url
    public String desUrl;
    // 更新日期
    public String releaseTime;

    public boolean ready;

    /**
     * description starts as an empty list rather than null.
     */
    public UpdateProfile() {
        description = new ArrayList<>();
    }

    public boolean isValid() {
        // Example: pkgUrl and title set but ready false gives false; pkgUrl, title and ready all
        // present gives true.
        return !(pkgUrl == null || pkgUrl.isEmpty())
                && !(title == null || title.isEmpty())
                && ready;
    }

    @Override
    public String toString() {
        return "UpdateProfile{" +
                "description=" + description +
                ", version='" + version + '\'' +
                ", force=" + force +
                ", dispVer='" + dispVer + '\'' +
                ", pkgUrl='" + pkgUrl + '\'' +
                ", title='" + title + '\'' +
                ", desUrl='" + desUrl + '\'' +
                ", releaseTime='" + releaseTime + '\'' +
                ", ready=" + ready +
                '}';
    }
}
