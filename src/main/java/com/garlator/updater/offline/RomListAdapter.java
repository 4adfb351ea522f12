/*
 * Renders each found file as a row with its name and path, reusing recycled rows and caching their
 * two text views in a ViewHolder tag.
 */
package com.garlator.updater.offline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garlator.updater.R;
import com.garlator.updater.util.FileEntry;

class RomListAdapter extends ArrayAdapter<FileEntry> {

    private final Context context;
    private final FileEntry[] roms;

    public RomListAdapter(Context context, FileEntry[] values) {
        super(context, R.layout.view_rom_entry, values);
        this.context = context;
        this.roms = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a recycled row from the ListView, or null when a new row must be
        // inflated; only new rows get a holder attached, so every row has one.
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.view_rom_entry, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.labelView = (TextView) rowView.findViewById(R.id.labelText);
            viewHolder.pathView = (TextView) rowView.findViewById(R.id.pathText);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        // Rows read from the array given at construction, so they show whatever that array holds
        // at this position.
        FileEntry entry = roms[position];
        holder.labelView.setText(entry.name);
        holder.pathView.setText(entry.path);

        return rowView;
    }
}
