/*
 * Turns a tap on a ROM row into the next install step by reading that position's file path from
 * the fragment's roms array and handing it to the activity as selected_rom.
 */
package com.garlator.updater.offline;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.garlator.updater.config.GlobalFlags;

class RomItemClickListener implements AdapterView.OnItemClickListener {

    final CheckOfflineRomFragment fragment;

    RomItemClickListener(CheckOfflineRomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = fragment.roms[position].path;
        Bundle args = new Bundle();
        args.putString("selected_rom", path);
        fragment.getInstallerActivity().handleFragmentAction(fragment, args);
        // With the global flag on, the chosen path is also shown briefly.
        if (GlobalFlags.enabled) {
            Toast.makeText(fragment.getActivity(), path, Toast.LENGTH_SHORT).show();
        }
    }
}
