/*
 * On a focus change, stores this listener's style in the activity's map, keyed by the view's hash
 * code, the first time that view is seen. When the view gains focus, it shows the shared frame
 * once and moves the frame onto the view.
 */
package com.garlator.updater;

import android.view.View;

public class FocusHighlightListener implements
		android.view.View.OnFocusChangeListener {

	final FrameFocusActivity activity;
	protected FocusStyle style;

	public FocusHighlightListener(FrameFocusActivity activity, FocusStyle style) {
		this.activity = activity;
		this.style = style;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int hash = v.hashCode();

		// indexOfKey is negative when the key is absent, so the style first registered for a hash
		// is the one that is kept.
		if (activity.styles.indexOfKey(hash)<0) {
			activity.styles.put(hash, style);
		}
		if (hasFocus) {
			if (!activity.frameShown){
				activity.frameView.setVisibility( View.VISIBLE );
				activity.frameShown = true;
			}
			activity.moveFrameTo(v);
		}
	}

}
