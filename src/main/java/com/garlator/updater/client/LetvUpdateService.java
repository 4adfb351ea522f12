/*
 * Retrofit interface for one GET request to the upgrade profile endpoint. It sends six device
 * fields as query parameters and returns the parsed UpdateProfile.
 */
package com.garlator.updater.client;

import retrofit.http.GET;
import retrofit.http.Query;

public interface LetvUpdateService {
    @GET("/upgrade/getUpgradeProfile")
    UpdateProfile getUpdateProfile(
            @Query("mac") final String mac,
            @Query("ui") final String ui,
            @Query("model") final String model,
            @Query("sn") final String sn,
            @Query("version") final String version,
            @Query("devFlag") final String devFlag);
}
