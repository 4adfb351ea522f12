/*
 * The welcome screen with online and offline install buttons, each given a click listener and the
 * rounded home focus frame. On creation it also initialises SystemUtils, hands the application
 * context to the detected device, starts IntlCoreSvc with a start action, and refreshes the
 * analytics online config. The menu key opens MenuActivity.
 */
package com.garlator.updater;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.widget.Button;

import com.garlator.updater.config.GlobalFlags;
import com.garlator.updater.detect.DeviceFactory;
import com.garlator.updater.test.IntlCoreSvc;
import com.garlator.updater.util.SystemUtils;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity2 extends FrameFocusActivity
{	
    Button onlineButton;
    Button offlineButton;
    
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
	    // When GlobalFlags.enabled is set, StrictMode logs disk and network access on this thread
	    // and kills the process on leaked SQLite or closable objects. The policies are set before
	    // super.onCreate, so they also cover the rest of creation.
	    if(GlobalFlags.enabled){
	        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	         .detectAll()
	         .detectDiskReads()
	         .detectDiskWrites()
	         .detectNetwork()   // or .detectAll() for all detectable problems
	         .penaltyLog()
	         .build());
	        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	         .detectLeakedSqlLiteObjects()
	         .detectLeakedClosableObjects()
	         .penaltyLog()
	         .penaltyDeath()
	         .build());
	    }
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_home2_main );
		
		onlineButton = (Button)findViewById( R.id.btn_home_online_update );
		offlineButton = (Button)findViewById( R.id.btn_home_offline_installation );
		
		onlineButton.setOnClickListener( new OnlineInstallClickListener(this) );
		offlineButton.setOnClickListener( new OfflineInstallClickListener(this) );
		// SystemUtils.init runs before the device is looked up. The null check skips attaching the
		// context when no device is detected.
		SystemUtils.init();
        if (DeviceFactory.getDevice()!=null)
        	DeviceFactory.getDevice().attachContext( getApplication() );
        
        onlineButton.setOnFocusChangeListener( new FocusHighlightListener(this,FocusStyle.ROUND_RECT_HOME) );
        offlineButton.setOnFocusChangeListener( new FocusHighlightListener(this,FocusStyle.ROUND_RECT_HOME) );
        

        // IntlCoreSvc is started each time this screen is created, with the action set on the
        // intent.
        Intent intent = new Intent(this, IntlCoreSvc.class);
        intent.setAction( "com.garlator.updater.test.start" );
		startService(intent);
		
		MobclickAgent.updateOnlineConfig( this );
	}
	public void onResume() { 
		super.onResume(); 
		MobclickAgent.onPageStart("WelcomePage"); // record the page view
		MobclickAgent.onResume(this); // open the session of statistics analysis
	}
	public void onPause() { 
	    super.onPause(); 
	    MobclickAgent.onPageEnd("WelcomePage"); 
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		// Returning true consumes the menu key. MenuActivity in turn finishes itself on the same
		// key when GlobalFlags.enabled is set, which returns to this screen.
		if(keyCode==KeyEvent.KEYCODE_MENU){
			startActivity( new Intent(this, MenuActivity.class) );
			return true;
		}
		return super.onKeyDown( keyCode, event );
	}
}
