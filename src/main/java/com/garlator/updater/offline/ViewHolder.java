/*
 * Holds a ROM row's label and path text views for reuse.
 */
package com.garlator.updater.offline;

import android.widget.TextView;

class ViewHolder {
    public TextView labelView;
    public TextView pathView;
}
