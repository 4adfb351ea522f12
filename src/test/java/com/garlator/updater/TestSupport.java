package com.garlator.updater;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garlator.updater.detect.DeviceFactory;
import com.garlator.updater.installer.InstallerService;
import com.garlator.updater.util.SystemUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import updateserver.UpdateServer;

/** Plays Android's and the box's part for the tests. */
public final class TestSupport {
    /**
     * Read when the class loads; File rejects a null path, so a missing STUB_OUT fails every test
     * that touches this class.
     */
    public static final File STUB_OUT = new File(System.getenv("STUB_OUT"));

    /** Writes the props file the getprop stand-in prints, reloads it and attaches the device. */
    public static void setDevice(String model, String version) throws IOException {
        // Overwrites the whole file, so only model and incremental version are set; TVBOX-A1 and
        // 2.0 give two lines. SystemUtils.init() must follow for the new values to be seen.
        write(new File(System.getenv("GETPROP_FILE")),
                "ro.product.model=" + model + "\nro.build.version.incremental=" + version + "\n");
        SystemUtils.init();
        // An unknown model gives null, and no context is attached. A known model returns the
        // shared instance, so the attachment sticks for later getDevice callers.
        if (DeviceFactory.getDevice() != null) {
            DeviceFactory.getDevice().attachContext(RuntimeEnvironment.getApplication());
        }
    }

    /** Hands every recorded start of InstallerService to the service, as Android would. */
    public static void deliver(InstallerService service) {
        Intent intent;
        // Drains the whole recorded queue. Starts meant for other services are consumed and
        // dropped, while implicit ones with no component are delivered too, with flags and startId
        // both 0.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null
                    || intent.getComponent().getClassName().equals(InstallerService.class.getName())) {
                service.onStartCommand(intent, 0, 0);
            }
        }
    }

    /** Runs the main looper until the condition holds; background tasks run meanwhile. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // 30 s in all. Each pass first runs queued main-thread work, then checks the condition,
        // then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // fail throws AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The manifest's UPDATE_SERVER, where the tests run the stand-in update server. */
    public static String serverUrl() {
        return SystemUtils.getMetaString(RuntimeEnvironment.getApplication(), "UPDATE_SERVER", null);
    }

    /** The stand-in update server on the port of serverUrl(), serving roms. */
    public static UpdateServer startServer(File roms) throws IOException {
        File profiles = new File(roms, "profiles.properties");
        // Profiles exist only for TVBOX-A1, offering version 2.1.0 and the ROM file update-a1.zip
        // from roms.
        write(profiles, "TVBOX-A1.version=2.1.0\nTVBOX-A1.title=Update 2.1\n"
                + "TVBOX-A1.description=Faster start|New keys\nTVBOX-A1.rom=update-a1.zip\n");
        // Listening on the port of the app's own configured endpoint lets the app reach this
        // server without any change.
        UpdateServer server = new UpdateServer(URI.create(serverUrl()).getPort(), profiles, roms);
        server.start();
        return server;
    }

    /** A ROM zip holding a recovery.img of the given bytes. */
    public static File romZip(File zip, byte[] recovery) throws IOException {
        zip.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // The entry is named recovery.img, the same file name getFlashCommand flashes from the
        // cache folder.
        out.putNextEntry(new ZipEntry("recovery.img"));
        out.write(recovery);
        out.closeEntry();
        out.close();
        return zip;
    }

    public static void write(File file, String text) throws IOException {
        // Creates missing parent folders and replaces any existing content.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
