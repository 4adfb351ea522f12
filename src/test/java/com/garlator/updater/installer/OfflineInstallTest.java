/*
 * Drives the offline install screens end to end under Robolectric. Each test uses a fresh
 * InstallerService and a TVBOX-A1 box at version 2.0, opens OfflineInstallActivity, and then polls
 * with waitForPage or waitUntil. The tests cover the welcome screen's offline button, the ROM
 * search list and the copy of the picked ROM, and the no-ROM and unreadable-ROM error pages. They
 * also cover the direct-update model's storage message, the delayed root check, a zip whose
 * recovery image claims to end early, and an app download into the cache folder.
 */
package com.garlator.updater.installer;

import static com.garlator.updater.TestSupport.deliver;
import static com.garlator.updater.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlator.updater.R;
import com.garlator.updater.TestSupport;
import com.garlator.updater.WelcomeActivity2;
import com.garlator.updater.config.GlobalFlags;
import com.garlator.updater.offline.CheckOfflineRomFragment;
import com.garlator.updater.offline.OfflineInstallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineInstallTest extends InstallerTestBase {
    /**
     * Root of external storage, where the tests place the ROM files that the search should find.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() throws Exception {
        // TVBOX-A1 is the ordinary model, neither direct-update nor offline-restricted, as
        // DeviceFactoryTest checks.
        TestSupport.setDevice("TVBOX-A1", "2.0");
        // One service per test; tests read and set its updatePath field directly.
        service = Robolectric.buildService(InstallerService.class).create().get();
    }

    private void open(Bundle romArgs) {
        activity = Robolectric.setupActivity(OfflineInstallActivity.class);
        // One second of looper time passes first; leavingTheRootCheckWithinASecondSendsNoCheck
        // shows that the activity's first step is sent only after such a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Hands the current fragment's action to the activity with no arguments, as the first
        // screen does when it finishes.
        activity.handleFragmentAction(current(), null);
        if (romArgs != null) {
            // Handing a new CheckOfflineRomFragment action a bundle with selected_rom makes the
            // activity go on as if that path had been picked from the list.
            activity.handleFragmentAction(new CheckOfflineRomFragment(), romArgs);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the bundle under selected_rom, the key that open() hands to the activity as the
     * picked ROM path.
     */
    private static Bundle rom(String path) {
        Bundle args = new Bundle();
        args.putString("selected_rom", path);
        return args;
    }

    private String status() {
        return ((TextView) pages().getCurrentView().findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void offlineButtonRefusesARestrictedDevice() throws Exception {
        WelcomeActivity2 welcome = Robolectric.setupActivity(WelcomeActivity2.class);
        // The model changes only after the welcome screen is built, so the button must check the
        // device at click time: the restricted model gets a toast and starts nothing.
        TestSupport.setDevice("TVBOX-R1", "1.0");
        welcome.findViewById(R.id.btn_home_offline_installation).performClick();
        assertEquals(welcome.getString(R.string.msg_offline_install_not_supported), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        TestSupport.setDevice("TVBOX-A1", "1.0");
        welcome.findViewById(R.id.btn_home_offline_installation).performClick();
        assertEquals(OfflineInstallActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchListsUpdateZipsAndThePickedRomIsCopied() throws Exception {
        // Only this file is listed; the two others written below also have update and .zip in
        // their names, and both are left out of the list.
        File picked = TestSupport.romZip(new File(storage, "usb/roms/update-x.zip"), new byte[20000]);
        TestSupport.write(new File(storage, "usb/myupdate.zip"), "not a rom name");
        TestSupport.write(new File(storage, "update.zip.txt"), "not a rom name");
        open(null);
        // Page 1 of CheckOfflineRomFragment is the ROM list; with no files it ends on page 2, as
        // the next test shows.
        waitForPage(CheckOfflineRomFragment.class, 1);
        ListView list = (ListView) pages().getCurrentView().findViewById(R.id.romList);
        assertEquals(1, list.getAdapter().getCount());

        // The static flag is on only around the click, so the picked path is toasted here and
        // later tests start with the flag off again.
        GlobalFlags.enabled = true;
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        GlobalFlags.enabled = false;
        assertEquals("debug mode toasts the path", picked.getPath(), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // The copy is finished when DownloadRomFragment is shown with its start button enabled.
        waitUntil("the copy", () -> {
            deliver(service);
            return current() instanceof DownloadRomFragment
                    && current().getView().findViewById(R.id.startButton).isEnabled();
        });
        // The copy at service.updatePath must match the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(service.updatePath).toPath()));
        ProgressBar progress = (ProgressBar) current().getView().findViewById(R.id.progressBar);
        assertEquals(100, progress.getProgress());
        // A late progress broadcast of 40 arrives after the bar reached 100, and the bar must stay
        // at 100, so a lower value is not shown.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.garlator.updater.downloadRom.callback.progress").putExtra("progress", 40));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("progress never goes back", 100, progress.getProgress());
    }

    @Test
    public void noRomShowsErrorPageWithRetryAndBackToWelcome() throws Exception {
        open(null);
        // No files are written, so the search finds nothing and stops on page 2, the error page.
        waitForPage(CheckOfflineRomFragment.class, 2);
        click(R.id.retryButton);
        // Retry goes back to page 0 at once, and the search runs again and ends on the error page
        // once more.
        assertEquals(0, pages().getDisplayedChild());
        waitForPage(CheckOfflineRomFragment.class, 2);
        // Finish leaves the offline screens and starts WelcomeActivity2.
        click(R.id.finishButton);
        assertEquals(WelcomeActivity2.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadableRomFailsAndDownloadsAgain() throws Exception {
        // The path does not exist, so the read fails and page 1 of DownloadRomFragment shows
        // notify_download_fail.
        open(rom("/no/such/update.zip"));
        waitForPage(DownloadRomFragment.class, 1);
        assertEquals(activity.getString(R.string.notify_download_fail), status());
        // Cancel here starts over: page 0 returns and the same failure shows again on page 1.
        click(R.id.cancelButton);
        assertEquals(0, pages().getDisplayedChild());
        waitForPage(DownloadRomFragment.class, 1);
    }

    @Test
    public void directUpdateDeviceWithoutUsbDiskNeedsExternalStorage() throws Exception {
        // For the direct-update model, even a readable ROM at the storage root ends on page 1 with
        // the nofity_no_ext_no_root message.
        TestSupport.setDevice("TVBOX-D1", "1.0");
        open(rom(TestSupport.romZip(new File(storage, "update.zip"), new byte[10]).getPath()));
        waitForPage(DownloadRomFragment.class, 1);
        assertEquals(activity.getString(R.string.nofity_no_ext_no_root), status());
    }

    @Test
    public void leavingTheRootCheckWithinASecondSendsNoCheck() {
        // The activity goes through setup, pause, stop and destroy before any looper time passes,
        // and then a second runs. No started service may carry requestRoot, so the delayed check
        // is dropped once the activity is gone.
        Robolectric.buildActivity(OfflineInstallActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertNotEquals("com.garlator.updater.requestRoot", started.getAction());
        }
    }

    @Test
    public void romWhoseRecoveryImageEndsEarlyFlashesNothingAndShowsTheFailure() throws Exception {
        // A fixed seed of 1 gives the same 64 KiB on every run.
        byte[] recovery = new byte[64 * 1024];
        new Random(1).nextBytes(recovery);
        File rom = TestSupport.romZip(new File(storage, "cut/update.zip"), recovery);
        byte[] zip = Files.readAllBytes(rom.toPath());
        ByteBuffer fields = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // The single central directory entry sits before the 22-byte end record (no zip comment)
        // and is 46 bytes plus its name. For recovery.img that is 22 + 46 + 12 = 80 bytes from the
        // end.
        int central = zip.length - 22 - 46 - "recovery.img".length();
        // 0x02014b50 is the zip central directory header signature, which confirms the offset
        // before the file is changed.
        assertEquals("the central directory entry", 0x02014b50, fields.getInt(central));
        // Offset 20 of a central entry is the compressed size. Halving it with integer division,
        // for example 65536 to 32768, makes the entry claim that its data ends early.
        fields.putInt(central + 20, fields.getInt(central + 20) / 2);
        Files.write(rom.toPath(), zip);
        // recovery.img is deleted first, so the assertFalse below proves that nothing was flashed
        // in this run.
        File flashed = new File(TestSupport.STUB_OUT, "recovery.img");
        flashed.delete();

        // Setting updatePath directly skips the download, so the install step works on the cut
        // zip.
        service.updatePath = rom.getPath();
        activity = Robolectric.setupActivity(OfflineInstallActivity.class);
        final List<Integer> results = new ArrayList<Integer>();
        // Collects the status of each installRecovery callback; the first one marks the end of the
        // install attempt.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getIntExtra("status", -1));
            }
        }, new IntentFilter("com.garlator.updater.installRecovery.callback"));
        // InstallRomFragment is put in place directly instead of being reached through the earlier
        // screens.
        activity.replaceFragment(new InstallRomFragment());
        waitUntil("the install result", () -> {
            deliver(service);
            return !results.isEmpty();
        });
        assertFalse(flashed.exists());
        // The failure is shown on page 0, with notify_install_fail in checkingStatus.
        assertEquals(0, pages().getDisplayedChild());
        assertEquals(activity.getString(R.string.notify_install_fail),
                ((TextView) pages().getCurrentView().findViewById(R.id.checkingStatus)).getText().toString());
    }

    @Test
    public void appDownloadIsSavedInPrivateCacheAndItsPathBroadcast() throws Exception {
        // A temporary folder whose app.apk the update server serves under /rom/.
        File roms = Files.createTempDirectory("roms").toFile();
        byte[] apk = "an app".getBytes("UTF-8");
        Files.write(new File(roms, "app.apk").toPath(), apk);
        UpdateServer server = TestSupport.startServer(roms);
        try {
            // onStartCommand is called by hand with an APP download from the remote server, so no
            // screen is involved.
            service.onStartCommand(new Intent("com.garlator.updater.downloadRom").putExtra("task",
                    new DownloadSpec(RuntimeEnvironment.getApplication(), TestSupport.serverUrl() + "/rom/app.apk",
                            "App", InstallTarget.APP,
                            SourceType.FROM_REMOTE_SERVER)), 0, 0);
            // The wait is on the application's own broadcasts, not on local ones, since that is
            // where the download callback for an app shows up.
            waitUntil("the app broadcast", () -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        } finally {
            // The server is stopped in finally, so a timed-out wait does not leave it running for
            // later tests.
            server.stop();
        }
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.garlator.updater.downloadRom.callback", sent.get(0).getAction());
        File saved = new File(sent.get(0).getStringExtra("file_path"));
        // The APK is saved straight into the app's cache folder, and file_path names that file.
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir(), saved.getParentFile());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }
}
