/*
 * On a click it disables the install button, shows a recovery confirmation dialog that can't be
 * cancelled, and asks the installer service to reboot and install.
 */
package com.garlator.updater.installer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.garlator.updater.R;

class InstallRomClickListener implements View.OnClickListener {

	final InstallRomFragment fragment;

	InstallRomClickListener(InstallRomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Disabling the button first keeps a second tap from sending another reboot request.
		fragment.installButton.setEnabled(false);

		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		LayoutInflater inflater = (LayoutInflater) fragment.getInstallerActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View rebootView = inflater.inflate(R.layout.recovery_confirm, null);
		// With cancelable set to false, back-key presses leave the dialog showing while the
		// service works.
		builder.setView(rebootView).setCancelable(false);

		AlertDialog bootDialog = builder.create();
		bootDialog.show();

		Intent intent = new Intent("com.garlator.updater.rebootInstall");
		fragment.getActivity().startService(intent);
	}
}
