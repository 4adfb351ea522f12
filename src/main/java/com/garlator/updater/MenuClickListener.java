/*
 * Maps a click on one of the four menu buttons, by view id, to the matching menu activity and
 * starts it from MenuActivity.
 */
package com.garlator.updater;

import android.content.Intent;
import android.view.View;

import com.garlator.updater.menu.AboutUsMenuActivity;
import com.garlator.updater.menu.AppRecommendMenuActivity;
import com.garlator.updater.menu.RootToolMenuActivity;
import com.garlator.updater.menu.ShuajiClassMenuActivity;

class MenuClickListener implements android.view.View.OnClickListener {

	final MenuActivity	activity;
	MenuClickListener(MenuActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch(v.getId()){
		case R.id.menu_shuaji_class:
			intent = new Intent( activity, ShuajiClassMenuActivity.class );
			break;
		case R.id.menu_root_tool:
			intent = new Intent( activity, RootToolMenuActivity.class );
			break;
		case R.id.menu_app_recommend:
			intent = new Intent( activity, AppRecommendMenuActivity.class );
			break;
		case R.id.menu_about_us:
			intent = new Intent( activity, AboutUsMenuActivity.class );
			break;
		}
		// A view with any other id leaves intent null, so the click does nothing.
		if(intent!=null){
			activity.startActivity( intent );
		}
	}

}
