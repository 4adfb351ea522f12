/*
 * Differs from UpdateDevice only by its type, and is never a direct-update device.
 */
package com.garlator.updater.detect;

/**
 * A device that may only be updated online: the offline button refuses it.
 */
public class OfflineRestrictedDevice extends UpdateDevice {

    public OfflineRestrictedDevice(String displayName, Platform platform) {
        super(displayName, platform, false);
    }
}
