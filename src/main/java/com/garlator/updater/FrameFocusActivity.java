/*
 * A base activity that wraps each subclass layout in a container that also holds a frame view, and
 * moves that frame around whichever view has focus. Subclasses call setContentView with their own
 * layout. FocusHighlightListener registers per-view styles in styles and calls moveFrameTo.
 * moveFrameTo reads those styles and the action bar height recorded when window focus changes.
 */
package com.garlator.updater;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

public abstract class FrameFocusActivity extends RoboFragmentActivity{
	@InjectView(R.id.sys_content_container)
	private ViewGroup		contentContainer;
	@InjectView(R.id.sys_frame)
	protected View	frameView;
	
	/**
	 * Subtracted from the screen y position in moveFrameTo. It stays 0 until window focus arrives
	 * while an action bar is present.
	 */
	private int actionBarHeight = 0;
	
	boolean frameShown = false; //the frame stays visible once a view has gained focus.
	
	/**
	 * Keyed by view hash code and created in onCreate, so focus listeners must only fire after
	 * creation.
	 */
	SparseArray<FocusStyle> styles;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		styles = new SparseArray<FocusStyle>();
	}
	
	@Override
	public void onWindowFocusChanged( boolean hasFocus )
	{
		super.onWindowFocusChanged( hasFocus );
		if(getActionBar()!=null){
			actionBarHeight = getActionBar().getHeight();
		}		
	}
	
	private FocusStyle getStyle(View v){
		return styles.get(v.hashCode());
	}
	
	protected void moveFrameTo(View v){
		final int[] loc = new int[2];
		v.getLocationOnScreen( loc );
		float left = loc[0];
		float top = loc[1];
		
		float width = v.getWidth();
		float height = v.getHeight();
		FocusStyle fs = getStyle(v);
		
		frameView.setBackgroundResource( fs.backgroundRes );
		
		// Grows the rectangle by padding plus margin on each side. For example, a 100x40 view at
		// (50,200) with padding 4, margin 2 and an action bar height of 48 gives a frame at
		// (44,146) sized 112x52.
		left = left - fs.padding - fs.margin;
		top = top - fs.padding - actionBarHeight - fs.margin;
		width = width + fs.padding * 2 + fs.margin * 2;
		height = height + fs.padding * 2 + fs.margin * 2;
		
		frameView.setX( left );
		frameView.setY( top );
		
		//only update the layout params when the frame size changed
		if(frameView.getWidth()!=width || frameView.getHeight()!=height){
			ViewGroup.LayoutParams lp = frameView.getLayoutParams();
			lp.width = (int)width;
			lp.height = (int)height;
			frameView.setLayoutParams( lp );
		}
	}
	
	@Override
	public void setContentView( int layoutResID )
	{
		// The requested layout is inflated into contentContainer rather than set directly, so
		// every subclass screen sits beside the shared frame view.
		super.setContentView( R.layout.activity_frame_focus );
		getLayoutInflater().inflate( layoutResID, contentContainer );
	}
}
