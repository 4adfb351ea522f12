/*
 * Opens the web address stored in a tapped tool entry: the entry text is split at colons, and a
 * non-empty second part becomes an http URL viewed in another app, with a short toast when no app
 * can open it.
 */
package com.garlator.updater.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.garlator.updater.R;

class ToolItemClickListener implements AdapterView.OnItemClickListener {
    final RootToolMenuActivity activity;

    ToolItemClickListener(RootToolMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes toolEntries directly, so the list's order must match that array.
        String[] entry = activity.toolEntries[position].split(":");
        try {
            if (entry.length > 1 && !TextUtils.isEmpty(entry[1])) {
                String buff = "http://" + entry[1].trim();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buff));
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_broswer_installed, Toast.LENGTH_SHORT).show();
        }
    }
}
