/*
 * Robolectric UI tests for the welcome screen, the main menu and each menu page. They drive the
 * screens through clicks, focus callbacks and key-down events, then read started activities,
 * services and toasts back from Robolectric's recorded queues. Most checks pop the next started
 * intent and compare its target class or action. The debug flag is static and shared, so it must
 * be back to false after each test.
 */
package com.garlator.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garlator.updater.config.GlobalFlags;
import com.garlator.updater.installer.DownloadSpec;
import com.garlator.updater.installer.InstallTarget;
import com.garlator.updater.installer.InstallerService;
import com.garlator.updater.menu.AboutUsMenuActivity;
import com.garlator.updater.menu.AppRecommendMenuActivity;
import com.garlator.updater.menu.RootToolMenuActivity;
import com.garlator.updater.menu.ShuajiClassMenuActivity;
import com.garlator.updater.online.OnlineInstallActivity;
import com.garlator.updater.test.IntlCoreSvc;
import com.garlator.updater.test.WelcomeToTest;
import com.evvario.shell.RootUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAndMenuTest {

    @After
    public void tearDown() {
        GlobalFlags.enabled = false;
    }

    private static Intent nextStarted(Activity activity) {
        // Returns null when nothing has been started since the last pop.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void key(Activity activity, int keyCode) {
        // Only a key-down is sent; the screens tested here act on it without a matching key-up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void startShowsWelcomeButtonsInFocusFrameAndStartsServices() throws Exception {
        // A known model, so DeviceFactory has a device with the application context attached
        // before the screens ask for it.
        TestSupport.setDevice("TVBOX-A1", "2.0");
        assertTrue(RuntimeEnvironment.getApplication() instanceof ThisApplication);
        // The application started InstallerService during start-up, before any activity, which is
        // why it comes first in the service queue.
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(InstallerService.class.getName(), installer.getComponent().getClassName());
        // Neither the app's debug flag nor the shell library's logging flag is on.
        assertFalse(GlobalFlags.enabled);
        assertFalse(RootUtils.debugMode);

        WelcomeActivity2 activity = Robolectric.setupActivity(WelcomeActivity2.class);
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.sys_content_container);
        Button online = (Button) content.findViewById(R.id.btn_home_online_update);
        Button offline = (Button) content.findViewById(R.id.btn_home_offline_installation);
        // Starting the welcome screen starts IntlCoreSvc with its start action.
        Intent core = shadowOf(activity).getNextStartedService();
        assertEquals(IntlCoreSvc.class.getName(), core.getComponent().getClassName());
        assertEquals("com.garlator.updater.test.start", core.getAction());

        View frame = activity.findViewById(R.id.sys_frame);
        // Focus changes are fed to the listeners directly; the frame must become visible and then
        // move when focus goes to the other button.
        online.getOnFocusChangeListener().onFocusChange(online, true);
        assertEquals(View.VISIBLE, frame.getVisibility());
        float onlineX = frame.getX();
        offline.getOnFocusChangeListener().onFocusChange(offline, true);
        int[] location = new int[2];
        offline.getLocationOnScreen(location);
        FocusStyle style = FocusStyle.ROUND_RECT_HOME;
        assertTrue(frame.getX() != onlineX);
        // With ROUND_RECT_HOME's padding 6 and margin 4, the frame sits 10 px left of the button
        // and is 20 px wider. A button at x 300 and 200 wide gives a frame at 290 and 220 wide.
        // The 0.5 px tolerance covers float positions.
        assertEquals(location[0] - style.padding - style.margin, frame.getX(), 0.5f);
        assertEquals(offline.getWidth() + 2 * (style.padding + style.margin), frame.getLayoutParams().width);

        // Clicking online opens the online install screen, and MENU on the welcome screen opens
        // the menu.
        online.performClick();
        assertEquals(OnlineInstallActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        key(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(MenuActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        // Buttons are paired by index with the screens they must open.
        int[] buttons = {R.id.menu_shuaji_class, R.id.menu_root_tool, R.id.menu_app_recommend, R.id.menu_about_us};
        Class<?>[] screens = {ShuajiClassMenuActivity.class, RootToolMenuActivity.class,
                AppRecommendMenuActivity.class, AboutUsMenuActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(menu).getComponent().getClassName());
        }
        // Without debug mode, MENU must leave the menu open.
        key(menu, KeyEvent.KEYCODE_MENU);
        assertFalse("MENU closes the menu only in debug mode", menu.isFinishing());
    }

    @Test
    public void flashingClassShowsItsPage() throws Exception {
        ShuajiClassMenuActivity activity = Robolectric.setupActivity(ShuajiClassMenuActivity.class);
        WebView web = (WebView) activity.findViewById(R.id.xuetang_center);
        // The wait accepts either WebView load call, but the assertion then expects the page to
        // have come through loadData.
        TestSupport.waitUntil("the page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                || shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<html"));
    }

    @Test
    public void rootToolOpensItsPageOrToastsWithoutBrowser() {
        RootToolMenuActivity activity = Robolectric.setupActivity(RootToolMenuActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.list_tool_app);
        // The list has one row per string in the array.
        String[] entries = activity.getResources().getStringArray(R.array.arrray_install);
        assertEquals(entries.length, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent browse = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://" + entries[0].split(":")[1].trim(), browse.getDataString());

        // From here Robolectric only starts activities that something resolves. The ACTION_VIEW
        // start fails with no browser, and the screen must show its no-browser toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(activity.getString(R.string.no_broswer_installed), ShadowToast.getTextOfLatestToast());
    }

    /** The frame's left edge, in window coordinates, and the width it is given are the focused item view's. */
    private static void assertFrameOn(View frame, android.support.v7.widget.RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        int[] frameAt = new int[2];
        int[] itemAt = new int[2];
        frame.getLocationInWindow(frameAt);
        item.getLocationInWindow(itemAt);
        // 2 px tolerance on left edge, width and height; the frame's expected height is the whole
        // list's, not the item's.
        assertEquals("left edge at item " + position, itemAt[0], frameAt[0], 2);
        assertEquals("width at item " + position, item.getWidth(), frame.getWidth(), 2);
        assertEquals("height at item " + position, list.getHeight(), frame.getHeight(), 2);
    }

    /**
     * A fixed 960x540 landscape mdpi screen gives the row a real layout, so positions and widths
     * can be compared.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void appRowMovesFocusAndSendsDownload() {
        AppRecommendMenuActivity activity = Robolectric.setupActivity(AppRecommendMenuActivity.class);
        // Runs pending layout and posted work before the list is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) activity.findViewById(R.id.app_list);
        assertEquals("the zhixinda channel lists every app", 7, list.getAdapter().getItemCount());
        View frame = activity.findViewById(R.id.focus_frame);
        Button left = (Button) activity.findViewById(R.id.left_nav);
        Button right = (Button) activity.findViewById(R.id.right_nav);
        // The frame starts visible on the first app, with the left arrow disabled.
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertFalse(left.isEnabled());
        assertFrameOn(frame, list, 0);
        // Each DPAD_RIGHT moves the frame one app along. By the third step the left arrow is
        // enabled, and after the fourth, on app 4, the right arrow is disabled.
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFrameOn(frame, list, 1);
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFrameOn(frame, list, 2);
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFrameOn(frame, list, 3);
        assertTrue(left.isEnabled());
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFrameOn(frame, list, 4);
        assertFalse(right.isEnabled());

        // Clears earlier service starts, so the next one read is the download.
        shadowOf(activity).clearStartedServices();
        // getChildAt counts laid-out children, not adapter positions, so after scrolling child 0
        // is not the first app.
        list.getChildAt(0).performClick();
        String name = activity.getString(R.string.app_titile_06); // the row has scrolled by two apps
        assertEquals(activity.getString(R.string.onclick_toast_start_download) + name, ShadowToast.getTextOfLatestToast());
        Intent download = shadowOf(activity).getNextStartedService();
        // The download goes out as a service start with this action, carrying a serialized
        // DownloadSpec under task that names an APP target and the tapped app.
        assertEquals("com.garlator.updater.downloadRom", download.getAction());
        DownloadSpec spec = (DownloadSpec) download.getSerializableExtra("task");
        assertEquals(InstallTarget.APP, spec.getTarget());
        assertEquals(name, spec.getName());
    }

    @Test
    public void aboutUsShowsItsText() {
        AboutUsMenuActivity activity = Robolectric.setupActivity(AboutUsMenuActivity.class);
        // The screen's content is a single view whose first child shows about_text.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        assertEquals(activity.getString(R.string.about_text), ((TextView) root.getChildAt(0)).getText().toString());
    }

    @Test
    public void debugMenuClosesOnMenuAndFourQuickLeftsOpenTest() {
        // Set before the menu is built, so the menu starts in debug mode.
        GlobalFlags.enabled = true;
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        // Three lefts, then a 600 ms pause on the main looper.
        for (int i = 0; i < 3; i++) {
            key(menu, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After the pause the count stands at 1, so nothing starts.
        key(menu, KeyEvent.KEYCODE_DPAD_LEFT);
        assertNull("a pause over 500 ms starts the count again", nextStarted(menu));
        // Three more lefts 400 ms apart make four in a row with every gap under 500 ms, which
        // opens the test screen.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            key(menu, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        Intent test = nextStarted(menu);
        assertEquals(WelcomeToTest.class.getName(), test.getComponent().getClassName());
        // Builds the test screen from the very intent the menu sent and checks its title.
        WelcomeToTest screen = Robolectric.buildActivity(WelcomeToTest.class, test).setup().get();
        ViewGroup root = (ViewGroup) screen.findViewById(android.R.id.content);
        assertEquals(screen.getString(R.string.test_screen_title), ((TextView) root.getChildAt(0)).getText().toString());

        // In debug mode, MENU finishes the menu.
        key(menu, KeyEvent.KEYCODE_MENU);
        assertTrue(menu.isFinishing());
    }
}
