/*
 * Shows a bundled HTML page in a WebView. onCreate sets UTF-8 as the default encoding, then starts
 * a background thread with ShuajiHtmlLoader, which reads the asset and posts it back for display.
 */
package com.garlator.updater.menu;

import android.os.Bundle;
import android.webkit.WebView;

import com.garlator.updater.R;
import com.umeng.analytics.MobclickAgent;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class ShuajiClassMenuActivity extends RoboActivity {
    /**
     * Package-visible so HtmlDisplayTask can load the page into it.
     */
    @InjectView(R.id.xuetang_center)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shuaji_class_menu);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The asset is read on a separate thread, so the WebView may be filled only after onResume
        // has run.
        new Thread(new ShuajiHtmlLoader(this)).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShuajiClassMenuPage"); // 手动统计页面
        MobclickAgent.onResume(this);      // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShuajiClassMenuPage");
        MobclickAgent.onPause(this);
    }
}
