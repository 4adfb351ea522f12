/*
 * At process start, launches the installer service and reads the debugEnable meta-data flag into
 * GlobalFlags.enabled. It then copies that flag into the shell library, the logger and the
 * analytics debug mode.
 */
package com.garlator.updater;

import android.app.Application;
import android.content.Intent;

import com.garlator.updater.config.GlobalFlags;
import com.garlator.updater.installer.InstallerService;
import com.garlator.updater.util.Logger;
import com.garlator.updater.util.SystemUtils;
import com.evvario.shell.RootUtils;
import com.umeng.analytics.MobclickAgent;

import roboguice.RoboGuice;

public class ThisApplication extends Application
{
	static {
	    // Set in a static block, so it runs when the class loads, before this application's
	    // onCreate.
	    RoboGuice.setUseAnnotationDatabases(false);
	  }
		
	@Override
	public void onCreate()
	{
		super.onCreate();
		startService( new Intent( this, InstallerService.class ) );
        
        // false is passed as the fallback, and every later flag in this method copies this value.
        GlobalFlags.enabled = SystemUtils.getMetaBoolean(this, "debugEnable", false);
        
        //copy setting from GlobalFlags to external libs, when we want these flags to turn on/off simultaneously.
        RootUtils.debugMode = GlobalFlags.enabled;
        Logger.enabled = GlobalFlags.enabled;
        
        MobclickAgent.setDebugMode( GlobalFlags.enabled );
        
	}
	
	@Override
	public void onTerminate()
	{
		super.onTerminate();
	}
	
}
