/*
 * Base for the installer screens. It inflates the shared installer layout, swaps content fragments
 * with slide animations, wraps local broadcast registration, and offers enable calls for the three
 * step indicators. Subclasses supply the title, the working mode and handleFragmentAction, which
 * fragments and their listeners call when a step is done. The title view is rewritten on every
 * window focus change, so it shows whatever getTitleResId returns at that moment.
 */
package com.garlator.updater.installer;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.garlator.updater.R;
import com.garlator.updater.WelcomeActivity2;
import com.garlator.updater.config.GlobalFlags;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

public abstract class InstallerBaseActivity extends RoboFragmentActivity {

	private FragmentManager fragmentManager;
	private LocalBroadcastManager broadcastManager;

	@InjectView(R.id.text_title)
	TextView titleView;
	@InjectView(R.id.text_step_1_title)
	TextView stepOneView;
	@InjectView(R.id.text_step_2_title)
	TextView stepTwoView;
	@InjectView(R.id.text_step_3_title)
	TextView stepThreeView;

	@InjectView(R.id.text_box_1)
	TextView stepOneButton;
	@InjectView(R.id.text_box_2)
	TextView stepTwoButton;
	@InjectView(R.id.text_box_3)
	TextView stepThreeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// While GlobalFlags.enabled is set, thread-policy violations are logged, and a leaked
		// SQLite or closable object kills the process.
		if (GlobalFlags.enabled) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectAll()
					.detectDiskReads()
					.detectDiskWrites()
					.detectNetwork()
					.penaltyLog()
					.build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects()
					.detectLeakedClosableObjects()
					.penaltyLog()
					.penaltyDeath()
					.build());
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installer);

		// Both managers are assigned only after the layout is set; the receiver helpers below do
		// nothing while broadcastManager is still null.
		fragmentManager = this.getSupportFragmentManager();
		broadcastManager = LocalBroadcastManager.getInstance(this);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs both when focus is gained and when it is lost; the text is simply set again
		// each time.
		this.titleView.setText(getTitleResId());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private FragmentTransaction beginTransaction() {
		return fragmentManager.beginTransaction().setCustomAnimations(R.anim.translate_left_in,
				R.anim.translate_left_out);
	}

	/**
	 * Replaces the content fragment using an animated transaction.
	 */
	public int replaceFragment(Fragment fragment) {
		// Returns commit's value, which is negative here because nothing is added to the back
		// stack; the replacement itself runs asynchronously.
		return beginTransaction().replace(R.id.content_container, fragment).commit();

	}

	protected void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
		if (this.broadcastManager != null) {
			this.broadcastManager.registerReceiver(receiver, intentFilter);
		}
	}

	protected void unregisterLocalReceiver(BroadcastReceiver receiver) {
		if (this.broadcastManager != null) {
			this.broadcastManager.unregisterReceiver(receiver);
		}
	}

	public abstract void handleFragmentAction(final BaseFragment fragment, final Bundle params);

	public void openWelcome() {
		Intent intent = new Intent(this, WelcomeActivity2.class);
		this.startActivity(intent);
	}

	protected abstract int getTitleResId();

	public abstract int getWorkingMode();
	
	/**
	 * Each enable call turns on both the numbered box and its title so the pair looks active
	 * together; nothing here disables them again.
	 */
	protected void enableStepOne() {
		this.stepOneButton.setEnabled(true);
		this.stepOneView.setEnabled(true);
	}
	protected void enableStepTwo() {
		this.stepTwoButton.setEnabled(true);
		this.stepTwoView.setEnabled(true);
	}
	protected void enableStepThree() {
		this.stepThreeButton.setEnabled(true);
		this.stepThreeView.setEnabled(true);
	}
}
