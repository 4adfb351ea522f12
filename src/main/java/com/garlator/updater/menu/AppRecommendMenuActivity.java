/*
 * Builds a channel-specific list of recommended apps, shows it in a horizontal TwoWayView with a
 * movable focus frame, and starts a download of the chosen app through the
 * com.garlator.updater.downloadRom service action. onCreate fills apps and wires up the adapter, a
 * FocusPositioner and a click listener. D-pad keys move focusIndex within firstIndex..lastIndex
 * and drive the frame, and the center key or a tap calls startDownload. actionBarHeight is shared
 * statically with FocusPositioner to offset the frame's y position.
 */
package com.garlator.updater.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garlator.updater.R;
import com.garlator.updater.installer.DownloadSpec;
import com.garlator.updater.installer.InstallTarget;
import com.garlator.updater.installer.SourceType;
import com.garlator.updater.util.SystemUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.TwoWayView;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class AppRecommendMenuActivity extends RoboActivity {
    final static String TAG = AppRecommendMenuActivity.class.getSimpleName();
    /**
     * Static so FocusPositioner can read it in placeFocus. It stays 0 until the window first gains
     * focus with an action bar present.
     */
    static int actionBarHeight = 0;
    @InjectView(R.id.left_nav)
    private Button leftButton;

    @InjectView(R.id.app_list)
    private TwoWayView appList;

    @InjectView(R.id.right_nav)
    private Button rightButton;
    @InjectView(R.id.focus_frame)
    private View focusFrame;
    private List<AppInfo> apps;
    /**
     * focusIndex is the selected position; firstIndex and lastIndex are its clamp bounds, fixed
     * once the list is built.
     */
    private int focusIndex;
    private int firstIndex;
    private int lastIndex;
    private FocusPositioner focusLogic;

    @Override
    public void onCreate(final Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.app_recommend_menu);
        // The UMENG_CHANNEL manifest meta-data chooses the extra entries, with "Normal" passed as
        // the default.
        String channel = SystemUtils.getMetaString(this, "UMENG_CHANNEL", "Normal");
        apps = new ArrayList<AppInfo>();
        apps.add(new AppInfo(R.drawable.letv_launcher, getString(R.string.app_titile_01),
                "http://g3.letv.cn/113/45/38/letv-hdtv/0/upload/tmp/20141121183406662/qspLauncher1.52.apk?b=123456&platid=5&splatid=500"
                , getString(R.string.app_titile_01)));
        apps.add(new AppInfo(R.drawable.ifacetv, getString(R.string.app_titile_00),
                "http://g3.letv.cn/116/29/80/letv-hdtv/0/upload/tmp/20141120134436490/ifaceTVBrowser_2.5_20141119_ifacetv.apk?b=123456&platid=5&splatid=500"
                , getString(R.string.app_summary_07)
        ));

        // chn is the one channel that gets every optional entry; each other listed channel adds
        // only its own. E.g. chn gives 2 base + 4 optional = 6 entries before the last one is
        // added.
        boolean chn = channel.equalsIgnoreCase(getString(R.string.channel_zhixinda));
        if (chn || channel.equalsIgnoreCase(getString(R.string.channel_287zone))) {

            apps.add(new AppInfo(R.drawable.znds,
                    getString(R.string.app_titile_04) , "http://app.znds.com/update/dangbei_3.5.0.apk", getString(R.string.app_summary_06)));
        }
        if (chn || channel.equalsIgnoreCase(getString(R.string.channel_shafa))) {

            apps.add(new AppInfo(R.drawable.shafa,
                    getString(R.string.app_titile_05) ,
                    "http://pub.shafa.com/download/oujz/shafa_market.apk", getString(R.string.app_summary_09)));
        }
        if (chn || channel.equalsIgnoreCase(getString(R.string.channel_7po))) {

            apps.add(new AppInfo(R.drawable.russia, getString(R.string.app_titile_03) , "http://channel.7po.com/download/7po/qipoyingyongshichang.apk", getString(R.string.app_summary_05)));
        }
        if (chn || channel.equalsIgnoreCase(getString(R.string.channel_360))) {

            apps.add(new AppInfo(R.drawable.zhijia, getString(R.string.app_titile_02) , "http://app.tv.360tpcdn.com/141110/f9099eb5bcce356e87f4326b8abea675/zjbb-v1.0.0-.apk", getString(R.string.app_summary_04)));
        }
        // For chn the last entry is inserted at index 2, right after the two base apps, for 7 in
        // total. Other channels append it at the end, e.g. 2 base + 1 channel entry + this one =
        // 4.
        if (chn) {
            apps.add(2, new AppInfo(R.drawable.letv_video,
                    getString(R.string.app_titile_06),  "http://g3.letv.cn/59/17/38/letv-tvcloud/0/upload/tmp/fba50c63713a43ab8c1de70131f6d61fTVKanKan.apk?b=123456&platid=5&splatid=500", getString(R.string.app_summary_10)));
        } else {
            apps.add(new AppInfo(R.drawable.letv_video,
                    getString(R.string.app_titile_06),  "http://g3.letv.cn/59/17/38/letv-tvcloud/0/upload/tmp/fba50c63713a43ab8c1de70131f6d61fTVKanKan.apk?b=123456&platid=5&splatid=500", getString(R.string.app_summary_10)));
        }
        // The adapter and startDownload share the same apps list, so an adapter position is always
        // a valid index for startDownload.
        appList.setAdapter(new AppAdapter(this, appList, R.layout.app_recommend_item, apps));
        firstIndex = 0;
        // lastIndex is fixed here, so apps must not change after this point or the D-pad clamp
        // would no longer match the list.
        lastIndex = apps.size() - 1;
        focusIndex = firstIndex;
        // FocusPositioner registers a layout listener on appList and shows the frame after the
        // first layout pass.
        focusLogic = new FocusPositioner(appList, focusFrame, leftButton, rightButton);
        ItemClickSupport.addTo(appList).setOnItemClickListener(new AppClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AppRecommendMenuPage"); // 手动统计页面
        MobclickAgent.onResume(this);      // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppRecommendMenuPage");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // getActionBar() is null when the theme has no action bar. The height is read here because
        // it is only known after layout.
        if (getActionBar() != null) {
            actionBarHeight = getActionBar().getHeight();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Pre-decrement, then clamp, e.g. 3 becomes 2 and 0 stays 0; direction 0 means
                // left to FocusPositioner.
                focusIndex = Math.max(--focusIndex, firstIndex);
                focusLogic.moveFocus(focusIndex, 0);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // direction 1 means right; the clamp holds the index at lastIndex on the last
                // item.
                focusIndex = Math.min(++focusIndex, lastIndex);
                focusLogic.moveFocus(focusIndex, 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // The center key downloads the focused entry, the same path a tap takes.
                startDownload(focusIndex);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shows a toast with the app name and asks the download service to fetch the entry's APK from
     * its remote URL. The DownloadSpec constructor already fixes the cache path as
     * <cache>/<uuid>.apk.
     */
    final void startDownload(int index) {
        AppInfo item = apps.get(index);
        String message = getResources().getString(R.string.onclick_toast_start_download);
        Toast.makeText(AppRecommendMenuActivity.this, message + item.name, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent("com.garlator.updater.downloadRom");
        // The spec travels as the "task" extra, which works because DownloadSpec implements
        // Serializable.
        intent.putExtra("task", new DownloadSpec(AppRecommendMenuActivity.this, item.url,  item.name, InstallTarget.APP, SourceType.FROM_REMOTE_SERVER));
        startService(intent);
    }
}
