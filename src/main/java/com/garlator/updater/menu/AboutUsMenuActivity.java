/*
 * Shows a fixed about screen and reports its visibility and session time to MobclickAgent.
 */
package com.garlator.updater.menu;

import android.app.Activity;
import android.os.Bundle;

import com.garlator.updater.R;
import com.umeng.analytics.MobclickAgent;

public class AboutUsMenuActivity extends Activity {

	@Override
	public void onCreate(final Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.aboutus_menu_activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutUsMenuPage"); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page before pausing the session, the reverse of onResume's start-then-resume
		// order, so each start has a matching end.
		MobclickAgent.onPageEnd("AboutUsMenuPage");
		MobclickAgent.onPause(this);
	}
}
