/*
 * Recomputes FocusPositioner's item geometry after every layout of the list, then asks it to show
 * the frame.
 */
package com.garlator.updater.menu;

import android.view.View;

class FocusLayoutListener implements View.OnLayoutChangeListener {
    final FocusPositioner owner;

    FocusLayoutListener(FocusPositioner owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The list width is split into three slots, e.g. 1200 px gives itemWidth 400. itemLeft and
        // itemTop are window coordinates minus padding, and itemRight is itemLeft plus the full
        // width.
        owner.itemWidth = v.getWidth() / 3;
        owner.itemHeight = v.getHeight();
        int[] location = new int[2];
        v.getLocationInWindow(location);
        owner.itemLeft = location[0] - v.getPaddingLeft();
        owner.itemTop = location[1] - v.getPaddingTop();
        owner.itemRight = owner.itemLeft + v.getWidth();
        // show() acts only the first time, so later layouts update the sizes without moving the
        // frame back.
        owner.show();
    }
}
