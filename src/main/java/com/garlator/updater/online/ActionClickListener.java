/*
 * Routes clicks from the online check screen by view id, so the install button, the back-to-intro
 * button and the recommendation button share this one listener.
 */
package com.garlator.updater.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garlator.updater.R;
import com.garlator.updater.menu.AppRecommendMenuActivity;

class ActionClickListener implements View.OnClickListener {

    final CheckOnlineRomFragment fragment;

    ActionClickListener(CheckOnlineRomFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startInstallButton:
                // Install only goes ahead once showProfile has stored a valid profile; before that
                // the click does nothing. The profile goes to the activity under update_profile.
                if (fragment.profile != null) {
                    Bundle args = new Bundle();
                    args.putSerializable("update_profile", fragment.profile);
                    fragment.getInstallerActivity().handleFragmentAction(fragment, args);
                }
                break;
            case R.id.actionButton1:
                fragment.getInstallerActivity().openWelcome();
                break;
            case R.id.actionButton2:
                Intent intent = new Intent(fragment.getInstallerActivity(), AppRecommendMenuActivity.class);
                fragment.getInstallerActivity().startActivity(intent);
                break;
        }
    }
}
