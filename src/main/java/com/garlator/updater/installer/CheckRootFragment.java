/*
 * Root-permission page with three animator pages: checking, granted and denied. showChecking shows
 * the checking page and posts message 0 to CheckRootHandler after one second. The answer comes
 * back as a requestRoot callback broadcast, which switches to the granted or denied page. All
 * three buttons share one CheckRootClickListener, and the page indexes passed to addPage must
 * match those used by the show methods.
 */
package com.garlator.updater.installer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.garlator.updater.R;
import com.umeng.analytics.MobclickAgent;

public class CheckRootFragment extends BaseFragment {
    private View checkingPage;
    private View grantedPage;
    private View deniedPage;
    private Button retryButton;
    private Button exitButton;
    private Button grantedButton;
    private Handler handler = new CheckRootHandler(this);
    private View.OnClickListener clickListener = new CheckRootClickListener(this);

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        // Page order fixes the indexes 0, 1 and 2 that showChecking, showGranted and showDenied
        // display.
        checkingPage = addPage(R.layout.checkroot_checking, 0);
        grantedPage = addPage(R.layout.checkroot_granted, 1);
        deniedPage = addPage(R.layout.checkroot_denied, 2);

        grantedButton = (Button) grantedPage.findViewById(R.id.startButton);
        grantedButton.setOnClickListener(clickListener);

        retryButton = (Button) deniedPage.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(clickListener);
        exitButton = (Button) deniedPage.findViewById(R.id.exitButton);
        exitButton.setOnClickListener(clickListener);

        showChecking();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics page tracking; onPageStart here pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart("CheckRoot");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CheckRoot");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending check must not run once the fragment has left its activity.
        handler.removeMessages(0);
    }

    final void showChecking() {
        // page 0 shows the checking state, message 0 starts the check
        if (!handler.hasMessages(0)) {
            animator.setDisplayedChild(0);
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    final void showGranted() {
        animator.setDisplayedChild(1);
        grantedButton.requestFocus();
    }

    final void showDenied() {
        animator.setDisplayedChild(2);
        retryButton.requestFocus();
    }

    @Override
    protected IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garlator.updater.requestRoot.callback");
        return filter;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        if ("com.garlator.updater.requestRoot.callback".equals(intent.getAction())) {
            int status = intent.getIntExtra("isRootGiven", 0);
            // A missing isRootGiven extra reads as 0, so it is treated as denied, like any value
            // other than 1.
            if (status == 1) {
                showGranted();
            } else {
                showDenied();
            }
        }
    }
}
