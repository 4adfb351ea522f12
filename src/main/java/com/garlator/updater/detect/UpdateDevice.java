/*
 * Describes one supported box and the device-specific parts of an update. Fixed values name the
 * ROM file and the update mode, the flash command points at the cache folder, and
 * fetchUpdateProfile queries the update server through a Retrofit REST adapter. context starts
 * null, so attachContext must run before getFlashCommand or fetchUpdateProfile. Instances are
 * shared through DeviceFactory, so an attached context stays for later callers.
 */
package com.garlator.updater.detect;

import android.content.Context;

import com.garlator.updater.client.LetvUpdateService;
import com.garlator.updater.client.UpdateProfile;
import com.garlator.updater.config.GlobalFlags;
import com.garlator.updater.util.Logger;
import com.garlator.updater.util.SystemUtils;

import java.io.File;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * A known TV box: how its ROM is named, found, flashed and fetched.
 */
public class UpdateDevice {
    private static final String TAG = UpdateDevice.class.getSimpleName();
    private final String displayName;
    private final Platform platform;
    private final boolean directUpdate;
    /**
     * Set by attachContext, not by the constructor; getFlashCommand and fetchUpdateProfile both
     * dereference it.
     */
    private Context context;

    public UpdateDevice(String displayName, Platform platform, boolean directUpdate) {
        this.displayName = displayName;
        this.platform = platform;
        this.directUpdate = directUpdate;
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Platform getPlatform() {
        return platform;
    }

    /**
     * The name of the ROM in the cache folder, where InstallerService's updatePath looks for it.
     */
    public String getPackageFileName() {
        return "update.zip";
    }

    /**
     * A direct-update device downloads its ROM to a USB disk instead of the cache folder.
     */
    public boolean isDirectUpdate() {
        return directUpdate;
    }

    /**
     * Writes the recovery.img extracted into the cache folder to the recovery partition.
     */
    public String getFlashCommand() {
        // Returns the command text only; nothing here runs it.
        return "flash_image recovery " + new File(context.getCacheDir(), "recovery.img").getAbsolutePath();
    }

    /**
     * Asks the update server named by the "UPDATE_SERVER" meta-data; null when it can't be
     * reached or refuses.
     */
    public UpdateProfile fetchUpdateProfile() {
        // Without UPDATE_SERVER meta-data the endpoint is null.
        String endpoint = SystemUtils.getMetaString(context, "UPDATE_SERVER", null);
        try {
            // The service method returns its result directly, so the network call is synchronous
            // and must stay off the main thread.
            LetvUpdateService service = new RestAdapter.Builder().setEndpoint(endpoint).build()
                    .create(LetvUpdateService.class);
            // Sends the MAC address, then the display id, model, serial and incremental version
            // from getprop (each empty when unset), then the debug flag as 1 or 0.
            return service.getUpdateProfile(SystemUtils.getMacAddress(),
                    SystemUtils.getProp("ro.build.display.id", ""),
                    SystemUtils.getProp("ro.product.model", ""),
                    SystemUtils.getProp("ro.serialno", ""),
                    SystemUtils.getProp("ro.build.version.incremental", ""),
                    GlobalFlags.enabled ? "1" : "0");
        } catch (RetrofitError e) {
            // Only RetrofitError is caught, which is what Retrofit raises for network, HTTP and
            // conversion failures; other runtime errors still propagate.
            Logger.warn(TAG, "update profile failed", e);
            return null;
        }
    }
}
