/*
 * Shows the online update check: a loading page while a service fetches an update profile, then
 * either the profile's title and description with an install button, or an error page. The service
 * is started by intent action when the view is created and answers with a callback broadcast
 * carrying the profile. One ActionClickListener serves all three buttons and reads the profile
 * field, which is set only when a valid profile is shown.
 */
package com.garlator.updater.online;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garlator.updater.R;
import com.garlator.updater.client.UpdateProfile;
import com.garlator.updater.installer.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CheckOnlineRomFragment extends BaseFragment {
    private static final String TAG = CheckOnlineRomFragment.class.getSimpleName();

    View loadingView, profileView, errorView;
    TextView loadingText;

    TextView titleText, descriptionText;
    Button installButton;
    TextView errorTitleText, errorMessageText;
    Button cancelButton, recommendButton;
    UpdateProfile profile;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pages 0, 1 and 2 match the indexes given to animator.setDisplayedChild in this class.
        loadingView = addPage(R.layout.view_loading_status, 0);
        loadingText = (TextView) loadingView.findViewById(R.id.statusText);
        loadingText.setText(R.string.status_load_update);

        profileView = addPage(R.layout.view_update_profile, 1);
        errorView = addPage(R.layout.view_error_report, 2);

        ActionClickListener listener = new ActionClickListener(this);

        titleText = (TextView) profileView.findViewById(R.id.profileTitle);
        descriptionText = (TextView) profileView.findViewById(R.id.profileDescription);
        installButton = (Button) profileView.findViewById(R.id.startInstallButton);
        installButton.setOnClickListener(listener);

        errorTitleText = (TextView) errorView.findViewById(R.id.errorTitle);
        errorMessageText = (TextView) errorView.findViewById(R.id.messageText);
        cancelButton = (Button) errorView.findViewById(R.id.actionButton1);
        recommendButton = (Button) errorView.findViewById(R.id.actionButton2);

        cancelButton.setOnClickListener(listener);
        recommendButton.setOnClickListener(listener);

        // Showing the loading page before starting the service keeps it up until the callback
        // switches pages.
        animator.setDisplayedChild(0);

        Intent intent = new Intent("com.garlator.updater.checkOnlineRom");
        getActivity().startService(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CheckOnlineRom");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CheckOnlineRom");
    }

    @Override
    protected IntentFilter createFilter() {
        return new IntentFilter("com.garlator.updater.checkOnlineRom.callback");
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        if ("com.garlator.updater.checkOnlineRom.callback".equals(intent.getAction())) {
            UpdateProfile profile = (UpdateProfile) intent.getSerializableExtra("updateProfile");
            // A null profile means none came back, while a non-null one that fails isValid gets
            // different error texts; showError tells the two apart.
            if (profile == null || !profile.isValid()) {
                showError(profile);
            } else {
                showProfile(profile);
            }
        }
    }
    private void showError(UpdateProfile profile) {
        if (profile == null) {
            errorTitleText.setText(R.string.load_profile_error_title);
            errorMessageText.setText(R.string.load_profile_error_message);
        } else {
            errorTitleText.setText(R.string.profile_invalid_title);
            errorMessageText.setText(R.string.profile_invalid_message);
        }
        // Labels for the two generic action buttons are set here; ActionClickListener maps
        // actionButton1 to the welcome screen and actionButton2 to the recommendation menu.
        cancelButton.setText(R.string.back_to_intro);
        recommendButton.setText(R.string.recommend_other_apps);
        animator.setDisplayedChild(2);
        recommendButton.requestFocus();
    }

    private void showProfile(UpdateProfile profile) {
        // Stored before display so the install button's listener can pass it on. Description lines
        // are joined with CRLF, so two lines "a" and "b" become "a\r\nb\r\n".
        this.profile = profile;
        titleText.setText(profile.title);
        List <String> description = profile.description;
        StringBuilder builder = new StringBuilder();
        for (String item : description) {
            builder.append(item).append("\r\n");
        }
        descriptionText.setText(builder.toString());
        animator.setDisplayedChild(1);
        installButton.requestFocus();
    }
}
