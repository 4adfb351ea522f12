/*
 * Handles the delayed message 1 that MenuActivity posts after each left press. It sets the
 * activity's tap count to zero, which ends the current run of presses.
 */
package com.garlator.updater;

import android.os.Handler;
import android.os.Message;

class MenuHandler extends Handler
{
	final MenuActivity	activity;
	MenuHandler(MenuActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage( Message msg )
	{
		if(msg.what==1){
			activity.tapCount = 0;
		}
	}
}
