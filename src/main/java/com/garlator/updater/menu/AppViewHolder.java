/*
 * Holds the icon and title views of one app item so onBindViewHolder can set them without looking
 * them up again.
 */
package com.garlator.updater.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlator.updater.R;

class AppViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView title;

    public AppViewHolder(View v) {
        super(v);
        // The item layout must contain R.id.icon as an ImageView and R.id.title as a TextView, or
        // a cast fails or a field is null.
        icon = (ImageView) v.findViewById(R.id.icon);
        title = (TextView) v.findViewById(R.id.title);
    }
}
