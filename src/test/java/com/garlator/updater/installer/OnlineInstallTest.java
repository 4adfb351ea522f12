/*
 * Walks the online install under Robolectric against a local UpdateServer. The server serves one
 * ROM zip whose recovery.img is 64 KiB of seeded random bytes, for a TVBOX-A1 box at version
 * 2.0.9. The main test runs the root check, profile, download, flash and reboot in order by
 * pressing the activity's buttons. The other tests cover denied root and the two profile error
 * pages. setUp builds the server, service and activity fresh for each test, and tearDown stops the
 * server.
 */
package com.garlator.updater.installer;

import static com.garlator.updater.TestSupport.deliver;
import static com.garlator.updater.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlator.updater.R;
import com.garlator.updater.TestSupport;
import com.garlator.updater.menu.RootToolMenuActivity;
import com.garlator.updater.online.CheckOnlineRomFragment;
import com.garlator.updater.online.OnlineInstallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineInstallTest extends InstallerTestBase {
    private final byte[] recovery = new byte[64 * 1024];
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        // A fixed seed, so the flashed file can be compared with this array.
        new Random(1).nextBytes(recovery);
        File roms = Files.createTempDirectory("roms").toFile();
        TestSupport.romZip(new File(roms, "update-a1.zip"), recovery);
        server = TestSupport.startServer(roms);
        // Version 2.0.9 gets a ready profile, while 2.1.0 gets the profile_invalid_title page in
        // the last test; compareVersions orders 2.0.9 before 2.1.0 because its second part is 0
        // against 1.
        TestSupport.setDevice("TVBOX-A1", "2.0.9");
        service = Robolectric.buildService(InstallerService.class).create().get();
        activity = Robolectric.setupActivity(OnlineInstallActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rootCheckProfileDownloadAndRecoveryInstall() throws Exception {
        // step 1: the root check runs as root through su
        assertEquals(0, pages().getDisplayedChild());
        // One second lets the delayed root check be sent; page 1 of CheckRootFragment means root
        // was given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForPage(CheckRootFragment.class, 1);

        // step 2: the profile from the update server
        click(R.id.startButton);
        waitForPage(CheckOnlineRomFragment.class, 1);
        assertEquals("Update 2.1", ((TextView) pages().getCurrentView().findViewById(R.id.profileTitle)).getText().toString());
        // Each description line is shown ending in CRLF, the last one included.
        assertEquals("Faster start\r\nNew keys\r\n",
                ((TextView) pages().getCurrentView().findViewById(R.id.profileDescription)).getText().toString());

        // step 3: the ROM download, with rising progress
        final List<Integer> progress = new ArrayList<Integer>();
        // Records every progress value broadcast while the ROM downloads.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getIntExtra("progress", 0));
            }
        }, new IntentFilter("com.garlator.updater.downloadRom.callback.progress"));
        click(R.id.startInstallButton);
        waitUntil("the download", () -> {
            deliver(service);
            return current() instanceof DownloadRomFragment
                    && current().getView().findViewById(R.id.startButton).isEnabled();
        });
        assertEquals(100, ((ProgressBar) current().getView().findViewById(R.id.progressBar)).getProgress());
        // More than two updates, each strictly above the one before, so no value repeats or goes
        // back.
        assertTrue(progress.size() > 2);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1));
        }
        File rom = new File(service.updatePath);
        assertTrue(rom.exists());

        // step 4: recovery.img flashed with the flash tool, the recovery command written
        File flashed = new File(TestSupport.STUB_OUT, "recovery.img");
        File reboot = new File(TestSupport.STUB_OUT, "reboot");
        File command = new File("/cache/recovery/command");
        flashed.delete();
        reboot.delete();
        command.delete();
        // /cache is created so that the recovery folder and its command file can be made under it.
        new File("/cache").mkdirs();
        click(R.id.startButton);
        waitForPage(InstallRomFragment.class, 1);
        // the root shell runs flash, mkdir and both echoes in order: the last echo ends them
        waitUntil("the recovery command", () -> {
            try {
                // Reading fails until the file exists, and the IOException just means the next
                // poll tries again.
                return new String(Files.readAllBytes(command.toPath()), StandardCharsets.UTF_8).contains("--wipe_data");
            } catch (java.io.IOException e) {
                return false;
            }
        });
        assertArrayEquals(recovery, Files.readAllBytes(flashed.toPath()));
        // The command file holds exactly the update package line and then --wipe_data, each ending
        // in a newline.
        assertEquals("--update_package=" + rom.getPath() + "\n--wipe_data\n",
                new String(Files.readAllBytes(command.toPath()), StandardCharsets.UTF_8));

        // the stand-in reboot must come first on PATH before the button may run reboot
        assertTrue(System.getenv("PATH").startsWith(new File("stubs/bin").getAbsolutePath()));
        // The install button reboots into recovery; the reboot output holds the argument recovery
        // and a newline.
        click(R.id.installButton);
        deliver(service);
        waitUntil("reboot recovery", () -> reboot.exists());
        assertEquals("recovery\n", new String(Files.readAllBytes(reboot.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void deniedRootRetriesAndOpensRootTools() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The requestRoot callback with isRootGiven 0 is sent by hand, so the denied case shows
        // without a real refusal.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.garlator.updater.requestRoot.callback").putExtra("isRootGiven", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Page 2 is the root-denied page.
        assertEquals(2, pages().getDisplayedChild());

        // Exit opens RootToolMenuActivity, but the denied page stays shown, so retry can still be
        // pressed.
        click(R.id.exitButton);
        assertEquals(RootToolMenuActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Retry returns to page 0, and after one second the check runs again and this time reaches
        // page 1.
        click(R.id.retryButton);
        assertEquals(0, pages().getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForPage(CheckRootFragment.class, 1);
    }

    @Test
    public void noProfileAndUpToDateProfileShowTheirErrorPages() throws Exception {
        // TVBOX-D1 gets no profile, and TVBOX-A1 at 2.1.0 gets a profile that is not ready; both
        // end on page 2, with the title at the same index in titles.
        String[][] cases = {{"TVBOX-D1", "1.0"}, {"TVBOX-A1", "2.1.0"}};
        int[] titles = {R.string.load_profile_error_title, R.string.profile_invalid_title};
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < cases.length; i++) {
            TestSupport.setDevice(cases[i][0], cases[i][1]);
            // A new CheckOnlineRomFragment for each case, so each fetch uses the model just set.
            activity.replaceFragment(new CheckOnlineRomFragment());
            waitForPage(CheckOnlineRomFragment.class, 2);
            assertEquals(activity.getString(titles[i]),
                    ((TextView) pages().getCurrentView().findViewById(R.id.errorTitle)).getText().toString());
        }
        // The error page's second button is labelled with recommend_other_apps.
        Button recommend = (Button) pages().getCurrentView().findViewById(R.id.actionButton2);
        assertEquals(activity.getString(R.string.recommend_other_apps), recommend.getText().toString());
    }
}
