/*
 * Handles the error page's finish button by asking the fragment's installer activity to open its
 * welcome screen.
 */
package com.garlator.updater.offline;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final CheckOfflineRomFragment fragment;

    FinishClickListener(CheckOfflineRomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getInstallerActivity().openWelcome();
    }
}
