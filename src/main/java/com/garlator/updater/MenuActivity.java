/*
 * The menu screen. Four buttons open their menu activities through one shared click listener, and
 * each button gets a focus listener that draws the rounded menu frame. When GlobalFlags.enabled is
 * set, the menu key closes this screen and quick left presses are counted. MenuHandler clears the
 * count after 500 ms with no further press, and the fourth press in such a run opens the test
 * activity.
 */
package com.garlator.updater;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;

import com.garlator.updater.config.GlobalFlags;
import com.garlator.updater.test.WelcomeToTest;
import com.umeng.analytics.MobclickAgent;

public class MenuActivity extends FrameFocusActivity
{
	Button				classButton;
	Button				rootToolButton;
	Button				recommendButton;
	Button				aboutButton;
	
	/**
	 * The number of recent left presses. It is reset by MenuHandler on message 1 and when the test
	 * activity opens.
	 */
	int tapCount = 0;
	private Handler handler = new MenuHandler(this);
	
	
    private void countTapAndOpenTest(){
    	//each tap resets the timeout.
    	if(tapCount!=0)handler.removeMessages( 1 );
    	
    	//the fourth quick tap opens the 'TEST' activity.
    	if(tapCount>2){
    		startActivity( new Intent(this, WelcomeToTest.class) );
    		
    		//reset the count in case the 'TEST' activity was finished then MENU will be displayed.
    		tapCount = 0;
    	}else{
    		++tapCount;
    		scheduleTapReset();
    	}
    }
    
    private void scheduleTapReset(){
    	// What 1 means is set by MenuHandler, which treats it as the reset. Because a pending copy
    	// is removed before each press, only the latest delay takes effect.
    	handler.sendEmptyMessageDelayed( 1, 500 );
    }

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_menu_main );
		
		classButton = (Button)findViewById( R.id.menu_shuaji_class );
		rootToolButton = (Button)findViewById( R.id.menu_root_tool );
		recommendButton = (Button)findViewById( R.id.menu_app_recommend );
		aboutButton = (Button)findViewById( R.id.menu_about_us );
		
		MenuClickListener onClickListener=new MenuClickListener(this);
		classButton.setOnClickListener(onClickListener );
		rootToolButton.setOnClickListener(onClickListener );
		recommendButton.setOnClickListener(onClickListener );
		aboutButton.setOnClickListener(onClickListener );
		
		classButton.setOnFocusChangeListener( new FocusHighlightListener(this,FocusStyle.ROUND_RECT_MENU) );
        rootToolButton.setOnFocusChangeListener( new FocusHighlightListener(this,FocusStyle.ROUND_RECT_MENU) );
        recommendButton.setOnFocusChangeListener( new FocusHighlightListener(this,FocusStyle.ROUND_RECT_MENU) );
        aboutButton.setOnFocusChangeListener( new FocusHighlightListener(this,FocusStyle.ROUND_RECT_MENU) );
	}
	
	public void onResume() { 
		super.onResume(); 
		MobclickAgent.onPageStart("MenuPage"); // record the page view
		MobclickAgent.onResume(this); // open the session of statistics analysis
	}
	public void onPause() { 
	    super.onPause(); 
	    MobclickAgent.onPageEnd("MenuPage"); 
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		if(GlobalFlags.enabled){
			if(keyCode==KeyEvent.KEYCODE_MENU){
				finish();
				return true;
			}
			if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
				countTapAndOpenTest();
			}
		}		
		// A counted left press is still passed on to the default key handling.
		return super.onKeyDown( keyCode, event );
	}
	
	
}
