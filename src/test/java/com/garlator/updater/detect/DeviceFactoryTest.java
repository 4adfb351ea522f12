/*
 * Checks how DeviceFactory.getDevice maps the model set through TestSupport.setDevice to a device.
 * One model gives an ordinary device, another a direct-update device and another an
 * OfflineRestrictedDevice; an unlisted model gives null.
 */
package com.garlator.updater.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.garlator.updater.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceFactoryTest {

    @Test
    public void eachKnownModelIsOneDeviceAndOthersAreNone() throws Exception {
        TestSupport.setDevice("TVBOX-A1", "1.0");
        UpdateDevice ordinary = DeviceFactory.getDevice();
        // assertSame shows that repeated calls for an unchanged model return one instance, not a
        // new object each time.
        assertSame(ordinary, DeviceFactory.getDevice());
        assertFalse(ordinary.isDirectUpdate());
        assertFalse(ordinary instanceof OfflineRestrictedDevice);
        String[] paths = ordinary.getPlatform().getSearchPaths();
        // The ordinary model searches the external storage root last, which is why the offline
        // tests place ROM files there.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), paths[paths.length - 1]);

        // After the model changes, getDevice returns a different kind of device, so any reuse of
        // instances follows the current model.
        TestSupport.setDevice("TVBOX-D1", "1.0");
        assertTrue(DeviceFactory.getDevice().isDirectUpdate());
        TestSupport.setDevice("TVBOX-R1", "1.0");
        assertTrue(DeviceFactory.getDevice() instanceof OfflineRestrictedDevice);
        TestSupport.setDevice("OTHER-BOX", "1.0");
        assertNull(DeviceFactory.getDevice());
    }
}
