/*
 * Common base for the installer's page fragments. It inflates a shared layout holding a
 * ViewAnimator, lets subclasses add pages to it, and forwards local broadcasts to them. When
 * createFilter returns a filter, onCreate registers a FragmentReceiver with the host
 * InstallerBaseActivity, and onDestroy unregisters it. Subclasses must call super.onViewCreated
 * before addPage, since animator is only set there.
 */
package com.garlator.updater.installer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.garlator.updater.R;

import roboguice.fragment.RoboFragment;

public abstract class BaseFragment extends RoboFragment {
    protected LayoutInflater inflater;
    protected ViewAnimator animator;
    private FragmentReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createFilter is called twice here and builds two filters. When a subclass returns null,
        // no receiver is made, and onDestroy then skips unregistering.
        if (createFilter() != null) {
            receiver = new FragmentReceiver(this);
            getInstallerActivity().registerLocalReceiver(receiver, createFilter());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.activity_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        animator = (ViewAnimator) view.findViewById(R.id.animator);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getInstallerActivity().unregisterLocalReceiver(receiver);
            receiver = null;
        }
    }

    protected View addPage(int resource, int index) {
        // Uses the inflater saved in onCreateView. The animator's own layout params are switched
        // to MATCH_PARENT and passed on for the new child.
        View content = inflater.inflate(resource, animator, false);
        ViewGroup.LayoutParams params = animator.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        animator.addView(content, index, params);
        return content;
    }

    public InstallerBaseActivity getInstallerActivity() {
        // The host must be an InstallerBaseActivity, or this cast throws ClassCastException.
        return (InstallerBaseActivity) getActivity();
    }

    protected abstract IntentFilter createFilter();

    protected abstract void onReceiveBroadcast(Context context, Intent intent);
}
