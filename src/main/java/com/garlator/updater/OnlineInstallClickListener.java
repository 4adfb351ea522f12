/*
 * Starts the online install activity from the welcome screen on every click, whatever view was
 * clicked.
 */
package com.garlator.updater;

import android.content.Intent;
import android.view.View;

import com.garlator.updater.online.OnlineInstallActivity;

class OnlineInstallClickListener implements android.view.View.OnClickListener {

	final WelcomeActivity2	activity;
	OnlineInstallClickListener(WelcomeActivity2 activity){
		this.activity = activity;
	}
	
	@Override
    public void onClick( View v )
    {
        activity.startActivity( new Intent( activity, OnlineInstallActivity.class ) );
    }

}
