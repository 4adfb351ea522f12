/*
 * Download page that starts fetching or copying a ROM package as soon as its views exist. Working
 * mode 0 takes a local path from the selected_rom argument; any other mode reads an UpdateProfile
 * from update_profile. startDownload wraps the source in a DownloadSpec, keeps its uuid as taskId
 * and sends it to the service as a downloadRom intent. The service answers with broadcasts:
 * progress updates raise the bar, an error status shows the second page, and a completed status
 * enables the start button. onDestroy always asks the service to cancel taskId.
 */
package com.garlator.updater.installer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlator.updater.R;
import com.garlator.updater.client.UpdateProfile;
import com.garlator.updater.detect.DeviceFactory;
import com.garlator.updater.detect.UpdateDevice;
import com.garlator.updater.util.Logger;
import com.umeng.analytics.MobclickAgent;

public class DownloadRomFragment extends BaseFragment {
    private static final String TAG = DownloadRomFragment.class.getSimpleName();
    private TextView statusText;
    private Button startButton;
    private ProgressBar progressBar;
    private Button cancelButton;
    private DownloadRomClickListener clickListener;

    private String romPath;
    private UpdateProfile profile;
    private int mode;
    private String taskId;

    TaskStatus result;
    private View contentView;
    private View downloadView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // The hosting activity tells the working mode.
        mode = getInstallerActivity().getWorkingMode();
        // mode 0: rom from local disk, otherwise: rom from the update profile
        if (mode == 0) {
            // A missing selected_rom argument leaves romPath null, and the spec is still built
            // with it.
            romPath = getArguments().getString("selected_rom", null);
        } else {
            profile = (UpdateProfile) getArguments().getSerializable("update_profile");
        }
        clickListener = new DownloadRomClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        contentView = addPage(R.layout.download_rom_begin, 0);
        downloadView = addPage(R.layout.download_rom_download, 1);

        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        startButton = (Button) contentView.findViewById(R.id.startButton);
        startButton.setOnClickListener(clickListener);
        cancelButton = (Button) downloadView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(clickListener);
        statusText = (TextView) downloadView.findViewById(R.id.status);

        startDownload();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DownloadRom");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DownloadRom");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent on every destroy. taskId is null if no spec was dispatched, and the service drops
        // this cancel while another cancel is still queued.
        Intent intent = new Intent("com.garlator.updater.downloadRom.cancel");
        intent.putExtra("task_id", taskId);
        getInstallerActivity().startService(intent);
    }

    final void startDownload() {
        progressBar.setProgress(1);
        // The start button takes focus but stays disabled until a completed status arrives in
        // onReceiveBroadcast.
        startButton.requestFocus();
        startButton.setEnabled(false);
        animator.setDisplayedChild(0);

        // build task and dispatch it
        Logger.debug(TAG, "working mode " + mode);
        DownloadSpec spec = null;
        UpdateDevice device = DeviceFactory.getDevice();
        // Modes other than 0 and 1 build no spec, so nothing is dispatched and taskId stays null.
        if (mode == 0) {
            spec = new DownloadSpec(getActivity(),
                    romPath,
                    device.getPackageFileName(),
                    InstallTarget.ROM,
                    SourceType.FROM_LOCAL_DISK);
        } else if (mode == 1) {
            if (profile != null) {
                spec = new DownloadSpec(getActivity(), profile.pkgUrl,
                        device.getPackageFileName(),
                        InstallTarget.ROM,
                        SourceType.FROM_REMOTE_SERVER);
            } else {
                // A null profile in mode 1 only logs, leaving spec null, so no download starts.
                Logger.error(TAG, "profile is null, why?");
            }
        }
        if (spec != null) {
            // The uuid is kept so the cancel sent from onDestroy names this task.
            taskId = spec.getUuid();
            Intent job = new Intent("com.garlator.updater.downloadRom");
            job.putExtra("task", spec);
            getActivity().startService(job);
        }
    }

    private void showError(TaskStatus status) {
        Logger.error(TAG, "download failed " + status.getCode());
        switch (status) {
            case ERROR_REQUIRE_EXT_STORAGE:
                statusText.setText(R.string.nofity_no_ext_no_root);
                break;
            default:
                statusText.setText(R.string.notify_download_fail);
        }
        // Only the first error switches to page 1 and moves focus; later errors just replace the
        // status text.
        if (animator.getDisplayedChild() != 1) {
            cancelButton.requestFocus();
            animator.setDisplayedChild(1);
        }
    }

    @Override
    protected IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garlator.updater.downloadRom.callback");
        filter.addAction("com.garlator.updater.downloadRom.callback.progress");
        return filter;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.garlator.updater.downloadRom.callback".equals(action)) {
            DownloadSpec spec = (DownloadSpec) intent.getSerializableExtra("task");
            result = spec.getStatus();
            // Statuses that are neither errors nor completed change nothing here.
            if (TaskStatus.isError(result)) {
                showError(result);
            } else if (TaskStatus.isCompleted(result)) {
                startButton.setEnabled(true);
            }
        } else if ("com.garlator.updater.downloadRom.callback.progress".equals(action)) {
            int current = progressBar.getProgress();
            int newProgress = intent.getIntExtra("progress", 0);
            // Progress never goes backwards: with the bar at 40, a late broadcast carrying 35
            // leaves it at 40. A missing progress extra reads as 0.
            progressBar.setProgress(Math.max(newProgress, current));
        }
    }
}
