/*
 * Runs the offline install flow as a fixed chain of fragments: root check, offline ROM search,
 * download, then install. Each fragment reports completion through handleFragmentAction, which
 * picks the next fragment by the type of the one that finished, marks the matching step and passes
 * the given arguments on.
 */
package com.garlator.updater.offline;

import android.os.Bundle;

import com.garlator.updater.R;
import com.garlator.updater.installer.BaseFragment;
import com.garlator.updater.installer.CheckRootFragment;
import com.garlator.updater.installer.DownloadRomFragment;
import com.garlator.updater.installer.InstallRomFragment;
import com.garlator.updater.installer.InstallerBaseActivity;
import com.umeng.analytics.MobclickAgent;

public class OfflineInstallActivity extends InstallerBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragment(new CheckRootFragment());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OfflineInstallPage");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OfflineInstallPage");
        MobclickAgent.onPause(this);
    }
    @Override
    protected int getTitleResId() {
        return R.string.install_title_offline;
    }

    @Override
    public int getWorkingMode() {
        // Returns mode 0, where OnlineInstallActivity returns 1; what the value changes is up to
        // the code that reads getWorkingMode.
        return 0;
    }

    @Override
    public void handleFragmentAction(BaseFragment fragment, Bundle args) {
        BaseFragment nextFragment = null;
        if (fragment instanceof CheckRootFragment) {
            nextFragment = new CheckOfflineRomFragment();
            enableStepOne();
        } else if (fragment instanceof CheckOfflineRomFragment) {
            nextFragment = new DownloadRomFragment();
			enableStepTwo();
        } else if (fragment instanceof DownloadRomFragment) {
            nextFragment = new InstallRomFragment();
			enableStepThree();
        }
        // An InstallRomFragment or any other type leaves nextFragment null, so the flow stops and
        // nothing is replaced; when args is null the next fragment gets no arguments.
        if (nextFragment != null) {
            if (args != null) {
                nextFragment.setArguments(args);
            }
            replaceFragment(nextFragment);
        }
    }
}
