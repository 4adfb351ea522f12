/*
 * Routes a tap on a recommended-app item to the activity's startDownload. The item's adapter
 * position is the index into the activity's apps list, which also backs the adapter.
 */
package com.garlator.updater.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.lucasr.twowayview.ItemClickSupport;

class AppClickListener implements ItemClickSupport.OnItemClickListener {
    final AppRecommendMenuActivity activity;

    AppClickListener(AppRecommendMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        activity.startDownload(position);
    }
}
