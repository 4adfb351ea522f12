/*
 * Binds AppInfo entries to inflated item views for the recommended-apps list; each row shows the
 * entry's icon resource and name. The adapter stores the caller's list by reference, so later
 * additions to that list appear only after the adapter is notified.
 */
package com.garlator.updater.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.lucasr.twowayview.widget.TwoWayView;

class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {
    private final int itemLayoutRes;
    private final List<AppInfo> items;
    private final Context context;
    private final TwoWayView recyclerView;

    // Provide a suitable constructor (depends on the kind of dataset)
    public AppAdapter(Context context, TwoWayView recyclerView, int itemLayoutRes, List<AppInfo> items) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.itemLayoutRes = itemLayoutRes;
        this.items = items;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);

        // Return a new holder instance
        return new AppViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // The layout manager passes positions below getItemCount(), so get() stays within the
        // list.
        AppInfo item = items.get(position);
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.name);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }
}
