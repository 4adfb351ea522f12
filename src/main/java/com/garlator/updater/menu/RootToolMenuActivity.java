/*
 * Lists the entries of the arrray_install string array and, through ToolItemClickListener, opens a
 * browser for the clicked entry. Page views and session time are tracked through MobclickAgent.
 */
package com.garlator.updater.menu;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlator.updater.R;
import com.umeng.analytics.MobclickAgent;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class RootToolMenuActivity extends RoboActivity {
    @InjectView(R.id.screen_title)
    private TextView titleView;
    @InjectView(R.id.list_tool_app)
    private ListView toolList;
    /**
     * Package-visible so ToolItemClickListener can split the clicked entry. Its indices match the
     * ListView positions because the same array backs the adapter.
     */
    String[] toolEntries;

    @Override
    public void onCreate(final Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.root_tool_menu);
        titleView.setText(R.string.menu_on_click_toast_text_install);
        toolEntries = getResources().getStringArray(R.array.arrray_install);
        // Each row inflates root_tool_item. ArrayAdapter expects that layout's root to be a
        // TextView when no text view id is given.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.root_tool_item, toolEntries); //生成ArrayAdapter适配器对象
        toolList.setAdapter(adapter);
        toolList.setOnItemClickListener(new ToolItemClickListener(RootToolMenuActivity.this));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RootToolMenuPage"); // 手动统计页面
        MobclickAgent.onResume(this);      // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page before pausing the session, mirroring onResume's order.
        MobclickAgent.onPageEnd("RootToolMenuPage");
        MobclickAgent.onPause(this);
    }
}
