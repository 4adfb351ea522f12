package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Replacement for TwoWayView, which is not served: a RecyclerView that lays its items out in one
 * horizontal row.
 */
public class TwoWayView extends RecyclerView {

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always a horizontal list, ignoring any layout named in attrs.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
