/*
 * Forwards every broadcast it receives to the BaseFragment given at construction, so fragments can
 * take local broadcasts without subclassing BroadcastReceiver.
 */
package com.garlator.updater.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * a simple wrapper
 */
class FragmentReceiver extends BroadcastReceiver {
    final BaseFragment fragment;

    FragmentReceiver(final BaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.onReceiveBroadcast(context, intent);
    }
}
