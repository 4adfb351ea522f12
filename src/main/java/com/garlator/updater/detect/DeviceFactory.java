/*
 * Maps a model string to a fixed UpdateDevice instance built once in the static initializer. Every
 * getDevice call for the same model therefore returns an object that keeps whatever context was
 * attached to it.
 */
package com.garlator.updater.detect;

import com.garlator.updater.util.SystemUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells which known TV box this is from getprop's ro.product.model; SystemUtils.init() must have
 * run first.
 */
public class DeviceFactory {
    private static final Map<String, UpdateDevice> DEVICES = new HashMap<String, UpdateDevice>();

    static {
        DEVICES.put("TVBOX-A1", new UpdateDevice("TV Box A1", Platform.AMLOGIC, false));
        DEVICES.put("TVBOX-D1", new UpdateDevice("TV Box D1", Platform.AMLOGIC, true));
        DEVICES.put("TVBOX-R1", new OfflineRestrictedDevice("TV Box R1", Platform.ROCKCHIP));
    }

    /**
     * The same object for the same model, or null for a model that is not known.
     */
    public static UpdateDevice getDevice() {
        // A missing property falls back to the empty string, which matches no entry, so the result
        // is null.
        return DEVICES.get(SystemUtils.getProp("ro.product.model", ""));
    }
}
