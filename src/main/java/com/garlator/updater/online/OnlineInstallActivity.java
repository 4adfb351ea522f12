/*
 * Runs the online install flow as a fixed chain: root check, online ROM check, download, then
 * install. Each fragment reports completion through handleFragmentAction, which picks the next
 * fragment by the type of the one that finished, marks the matching step and passes its arguments
 * along; the online check passes the chosen update profile.
 */
package com.garlator.updater.online;

import android.os.Bundle;

import com.garlator.updater.R;
import com.garlator.updater.installer.BaseFragment;
import com.garlator.updater.installer.CheckRootFragment;
import com.garlator.updater.installer.DownloadRomFragment;
import com.garlator.updater.installer.InstallRomFragment;
import com.garlator.updater.installer.InstallerBaseActivity;
import com.umeng.analytics.MobclickAgent;

public class OnlineInstallActivity extends InstallerBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragment(new CheckRootFragment());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OnlineInstallPage");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OnlineInstallPage");
        MobclickAgent.onPause(this);
    }
    @Override
    protected int getTitleResId() {
        return R.string.install_title_online;
    }

    @Override
    public int getWorkingMode() {
        // Returns mode 1, where OfflineInstallActivity returns 0.
        return 1;
    }

    @Override
    public void handleFragmentAction(BaseFragment fragment, Bundle args) {
        BaseFragment nextFragment = null;
        if (fragment instanceof CheckRootFragment) {
            nextFragment = new CheckOnlineRomFragment();
			enableStepOne();
        } else if (fragment instanceof CheckOnlineRomFragment) {
            nextFragment = new DownloadRomFragment();
			enableStepTwo();
        } else if (fragment instanceof DownloadRomFragment) {
            nextFragment = new InstallRomFragment();
			enableStepThree();
        }
        // Nothing follows an InstallRomFragment or any other type, so the call is then ignored;
        // null args leave the next fragment without arguments.
        if (nextFragment != null) {
            if (args != null) {
                nextFragment.setArguments(args);
            }
            replaceFragment(nextFragment);
        }
    }
}
