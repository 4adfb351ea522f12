/*
 * Recovery install page with two animator pages: a status page and a waiting page that holds the
 * install button. When the views are created, it shows the status page with the begin-install text
 * and at once sends an installRecovery intent to the service. The service answers with an
 * installRecovery callback broadcast, handled in onReceiveBroadcast. The install button's click
 * goes to InstallRomClickListener.
 */
package com.garlator.updater.installer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garlator.updater.R;
import com.umeng.analytics.MobclickAgent;

public class InstallRomFragment extends BaseFragment {
    private View firstPage;
    private View secondPage;
    private TextView statusText;
    Button installButton;

    @Override
    public void onCreate(Bundle state) {
        // Only calls super, where BaseFragment registers the receiver for the installRecovery
        // callback.
        super.onCreate(state);
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        // The checking layout is reused as a status page; its checkingStatus text carries the
        // begin and failure messages.
        firstPage = addPage(R.layout.checkroot_checking, 0);
        secondPage = addPage(R.layout.download_rom_waiting, 1);

        statusText = (TextView) firstPage.findViewById(R.id.checkingStatus);

        installButton = (Button) secondPage.findViewById(R.id.installButton);
        installButton.setOnClickListener(new InstallRomClickListener(this));

        statusText.setText(R.string.notify_begin_install);
        animator.setDisplayedChild(0);
        // dispatch cmd
        Intent intent = new Intent("com.garlator.updater.installRecovery");
        // Sent on each view creation. The service ignores it while an earlier install request is
        // still queued.
        getActivity().startService(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InstallRom");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InstallRom");
    }

    @Override
    protected IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garlator.updater.installRecovery.callback");
        return filter;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.garlator.updater.installRecovery.callback".equals(action)) {
            // A missing status extra reads as -1, so it counts as a failure.
            int status = intent.getIntExtra("status", -1);
            // Only status 0 (recovery flashed) shows the install page and focuses the button; any
            // other status stays on the status page with the failure text.
            if (status != 0) {
                statusText.setText(R.string.notify_install_fail);
                return;
            }
            animator.setDisplayedChild(1);
            installButton.requestFocus();
        }
    }
}
