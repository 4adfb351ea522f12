/*
 * Handles the retry button by calling startSearch, which shows the loading page and starts the
 * offline search service again.
 */
package com.garlator.updater.offline;

import android.view.View;

class RetrySearchClickListener implements View.OnClickListener {

    final CheckOfflineRomFragment fragment;

    RetrySearchClickListener(CheckOfflineRomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startSearch();
    }
}
