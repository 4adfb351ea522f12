/*
 * Starts the offline install screen from the welcome screen. If the detected device is an
 * OfflineRestrictedDevice, it shows a short toast saying offline install is not supported instead.
 */
package com.garlator.updater;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.garlator.updater.detect.DeviceFactory;
import com.garlator.updater.detect.OfflineRestrictedDevice;
import com.garlator.updater.offline.OfflineInstallActivity;

class OfflineInstallClickListener implements android.view.View.OnClickListener {

	final WelcomeActivity2	activity;
	OfflineInstallClickListener(WelcomeActivity2 activity){
		this.activity = activity;
	}
	
	@Override
    public void onClick( View v )
    {
        // instanceof is false for null, so when no device is detected the install screen still
        // opens.
        if ( DeviceFactory.getDevice( ) instanceof OfflineRestrictedDevice ) {
			Toast.makeText( activity,
					R.string.msg_offline_install_not_supported, Toast.LENGTH_SHORT ).show( );
		} else {
            activity.startActivity( new Intent( activity, OfflineInstallActivity.class ) );
        }
    }

}
