/*
 * Drives the offline ROM search screen: it shows a loading page, starts a search service by intent
 * action, and waits for that service's callback broadcast carrying a list of file entries. A
 * non-empty list is copied into the roms array and shown through a RomListAdapter, while an empty
 * one switches to an error page with retry and finish buttons. The item, retry and finish
 * listeners each hold this fragment and call back into it, so roms has to be filled before any row
 * can be clicked.
 */
package com.garlator.updater.offline;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garlator.updater.R;
import com.garlator.updater.installer.BaseFragment;
import com.garlator.updater.util.FileEntry;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CheckOfflineRomFragment extends BaseFragment {

    private ListView romList;
    private Button retryButton;
    private RomListAdapter adapter;

    FileEntry[] roms;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page indexes 0, 1 and 2 here are the same numbers later passed to
        // animator.setDisplayedChild, so loading, list and error must keep this order.
        View loadPage = addPage(R.layout.view_loading_status, 0);
        View listPage = addPage(R.layout.view_offline_romlist, 1);
        View errorPage = addPage(R.layout.view_offline_error, 2);

        TextView loadText = (TextView) loadPage.findViewById(R.id.statusText);
        loadText.setText(R.string.offline_search);

        romList = (ListView) listPage.findViewById(R.id.romList);

        romList.setOnItemClickListener(new RomItemClickListener(this));

        retryButton = (Button) errorPage.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new RetrySearchClickListener(this));

        View finishButton = errorPage.findViewById(R.id.finishButton);
        finishButton.setOnClickListener(new FinishClickListener(this));

        startSearch();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CheckOfflineRom");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CheckOfflineRom");
    }

    @Override
    protected IntentFilter createFilter() {
        return new IntentFilter("com.garlator.updater.offlineRomSearch.callback");
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        if ("com.garlator.updater.offlineRomSearch.callback".equals(intent.getAction())) {
            @SuppressWarnings("unchecked")
            List<FileEntry> roms = (List<FileEntry>) intent.getSerializableExtra("rom_list");
            // An empty list, as from a search that found nothing, shows the error page instead of
            // an empty list view.
            if (roms.size() > 0) {
                showRoms(roms);
            } else {
                showError();
            }
        }
    }

    /**
     * Also called by the retry button, so it goes back to the loading page before asking the
     * service again.
     */
    final void startSearch() {
        animator.setDisplayedChild(0);
        Intent intent = new Intent("com.garlator.updater.offlineRomSearch");
        getActivity().startService(intent);
    }

    private void showRoms(List<FileEntry> roms) {
        // The list is copied into the array field because RomItemClickListener indexes roms by row
        // position, and the adapter is built on the same array.
        this.roms = new FileEntry[roms.size()];
        roms.toArray(this.roms);
        if (adapter == null) {
            adapter = new RomListAdapter(getActivity(), this.roms);
            romList.setAdapter(adapter);
        } else {
            adapter.clear();
            adapter.addAll(this.roms);
        }
        animator.setDisplayedChild(1);
        romList.requestFocus();
    }

    private void showError() {
        animator.setDisplayedChild(2);
        retryButton.requestFocus();
    }
}
