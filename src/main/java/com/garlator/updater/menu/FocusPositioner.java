/*
 * Moves a separate focus-frame view over a horizontally scrolling list whose visible area holds
 * three items. FocusLayoutListener fills the item* geometry fields on each layout and calls
 * show(), which places the frame over the first slot only once. moveFocus then either slides the
 * frame by one item width or scrolls the list by one item, and enables the previous and next
 * buttons for the new position. The geometry starts at zero, so it must be filled by a layout pass
 * before moveFocus can place the frame correctly.
 */
package com.garlator.updater.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garlator.updater.util.Logger;

class FocusPositioner {
    private final int minWidth;
    private final int minHeight;
    int itemWidth;
    int itemHeight;
    private View focusView;
    private Button prevButton;
    private Button nextButton;
    private int position;
    /**
     * Guards show() so the first placement happens only once; later layouts leave the frame where
     * the user moved it.
     */
    private boolean ready;
    private RecyclerView list;
    int itemLeft, itemTop, itemRight;

    FocusPositioner(RecyclerView list, View focusFrame, Button leftButton, Button rightButton) {
        minWidth = 4;
        minHeight = 10;
        ready = false;
        this.list = list;
        this.focusView = focusFrame;
        this.prevButton = leftButton;
        this.nextButton = rightButton;
        position = 0;
        list.addOnLayoutChangeListener(new FocusLayoutListener(this));
    }

    public void show() {
        if (!ready) {
            focusView.setVisibility(View.VISIBLE);
            placeFocus(itemLeft, itemTop, itemWidth, itemHeight);
            ready = true;
            // Buttons start as for position 0: prev is disabled, and next is enabled only when
            // there are more than three items.
            updateButtons(0);
        }
    }

    public void moveFocus(int newPosition, int direction) {
        moveTo(newPosition, direction);
        updateButtons(newPosition);
    }

    private void updateButtons(int newPosition) {
        // With three visible slots, prev is enabled from position 3 on, and next while at least
        // three items follow. E.g. with 7 items, next is enabled for positions 0 to 3.
        prevButton.setEnabled(newPosition > 2);
        nextButton.setEnabled(newPosition < list.getAdapter().getItemCount() - 3);
    }

    private void moveTo(int newPosition, int direction) {
        Logger.debug(AppRecommendMenuActivity.TAG, " position=" + newPosition);
        position = newPosition;

        int[] location = new int[2];
        // The frame's current window position is the reference. itemLeft and itemRight also come
        // from window coordinates, so the two can be compared.
        focusView.getLocationInWindow(location);

        int focusLeft = location[0];
        int focusTop = location[1];

        // scroll the list when the frame is near an edge, else move the frame
        if (direction == 0) {
            // Moving left: if the frame is less than half an item from the list's left edge, the
            // list scrolls back one item and the frame stays put. E.g. itemLeft 0, width 400: a
            // frame at 100 scrolls the list, while a frame at 400 moves to 0.
            if (focusLeft - itemLeft < itemWidth / 2) {
                list.scrollBy(-itemWidth, 0);
            } else {
                placeFocus(focusLeft - itemWidth, itemTop, itemWidth, itemHeight);
            }
        } else if (direction == 1) {
            // Moving right: itemRight - focusLeft - itemWidth is the space after the frame. E.g.
            // itemRight 1200, width 400: a frame at 800 leaves 0 < 200, so the list scrolls; a
            // frame at 400 leaves 400, so the frame moves to 800.
            if (itemRight - focusLeft - itemWidth < itemWidth / 2) {
                list.scrollBy(itemWidth, 0);
            } else {
                placeFocus(focusLeft + itemWidth, itemTop, itemWidth, itemHeight);
            }
        }
    }

    private void placeFocus(int x, int y, int w, int h) {
        // y is in window coordinates, while setY positions the view within its parent, so the
        // action bar height is subtracted.
        float newY = y - AppRecommendMenuActivity.actionBarHeight;
        // The size never drops below the current item slot.
        float newWidth = Math.max(w, itemWidth);
        float newHeight = Math.max(h, itemHeight);
        focusView.setX(x);
        focusView.setY(newY);
        // Layout params are replaced only when the size changes, which avoids a relayout on every
        // move.
        if (focusView.getWidth() != newWidth || focusView.getHeight() != newHeight) {
            ViewGroup.LayoutParams params = focusView.getLayoutParams();
            params.width = (int) newWidth;
            params.height = (int) newHeight;
            focusView.setLayoutParams(params);
        }
    }
}
