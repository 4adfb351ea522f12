/*
 * Background service that turns action intents into handler messages for InstallerHandler and
 * holds the state that the handler and tasks share. The codes are: requestRoot 1, checkOnlineRom
 * 3, downloadRom 5, cancel 8, installRecovery 9, rebootInstall 10 and offlineRomSearch 11. Every
 * code except 5 is dropped while the same code is already pending. Clients can also bind and reach
 * the service through InstallerBinder and getService. The package-visible fields give other
 * classes in the package the broadcast manager, the cache paths and the running tasks.
 */
package com.garlator.updater.installer;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;

import com.evvario.shell.RootUtils;
import com.evvario.shell.exceptions.RootDeniedException;
import com.evvario.shell.execution.Shell;
import com.evvario.shell.execution.ShellCommand;
import com.garlator.updater.config.GlobalFlags;
import com.garlator.updater.util.Logger;
import com.garlator.updater.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class InstallerService extends Service implements ServiceProvider {
    private final IBinder binder = new InstallerBinder(this);
    LocalBroadcastManager broadcastManager;
    private Handler handler = new InstallerHandler(this);
    Shell rootShell;
    String updatePath;
    private String recoveryPath;
    RequestRootTask rootRequestTask;
    OfflineRomSearchTask romSearchTask;
    private RecoveryFlashTask flashTask;

    @Override
    public void onCreate() {
        // In the debug build, the thread policy only logs. The VM policy also kills the process on
        // a leaked SQLite object or closeable.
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
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Loads the system property cache that SystemUtils.getProp needs before anything reads it.
        SystemUtils.init();
        // Both files live in the app cache directory, and RecoveryFlashTask receives these two
        // paths.
        recoveryPath = getCacheDir() + File.separator + "recovery.img";
        updatePath = getCacheDir() + File.separator + "update.zip";
        // Clears the download cache each time the service is created.
        RomDownloadManager.getInstance(this).cleanCache();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted sticky service may receive a null intent, which is ignored here.
        if (intent != null) {
            Logger.debug("Installer", "cmd received : " + intent.getAction());
            String action = intent.getAction();
            if ("com.garlator.updater.requestRoot".equals(action)) {
                sendEmptyIfIdle(1);
            } else if ("com.garlator.updater.checkOnlineRom".equals(action)) {
                sendEmptyIfIdle(3);
            } else if ("com.garlator.updater.downloadRom".equals(action)) {
                // Download requests are queued even when another is pending, so several tasks can
                // wait at once, each carrying its DownloadSpec.
                Message message = newMessage();
                message.what = 5;
                message.obj = intent.getSerializableExtra("task");
                sendMessage(message);
            } else if ("com.garlator.updater.downloadRom.cancel".equals(action)) {
                Message message = newMessage();
                message.what = 8;
                message.obj = intent.getStringExtra("task_id");
                sendIfIdle(message);
            } else if ("com.garlator.updater.installRecovery".equals(action)) {
                sendEmptyIfIdle(9);
            } else if ("com.garlator.updater.rebootInstall".equals(action)) {
                sendEmptyIfIdle(10);
            } else if ("com.garlator.updater.offlineRomSearch".equals(action)) {
                sendEmptyIfIdle(11);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    protected Message newMessage() {
        return handler.obtainMessage();
    }

    protected boolean sendIfIdle(Message message) {
        // Example: a second requestRoot intent that arrives while message 1 is still queued is
        // dropped and returns false. Once the handler has taken the message, a new one is
        // accepted.
        return !handler.hasMessages(message.what) && handler.sendMessage(message);
    }

    protected boolean sendEmptyIfIdle(int code) {
        return !handler.hasMessages(code) && handler.sendEmptyMessage(code);
    }

    protected boolean sendMessage(Message message) {
        return handler.sendMessage(message);
    }

    @Override
    public InstallerService getService() {
        return this;
    }

    final void startRecoveryFlash() {
        // A new RecoveryFlashTask is made only when none exists or the last one has finished,
        // because an AsyncTask instance runs only once. A pending or running flash blocks a second
        // one.
        if (flashTask == null || flashTask.getStatus() == AsyncTask.Status.FINISHED) {
            flashTask = new RecoveryFlashTask(this, updatePath, recoveryPath);
            flashTask.execute();
        }
    }

    /**
     * Static, so ids keep counting across service instances; the first id handed out is 0.
     */
    private static int nextId = 0;

    private int nextId() {
        return nextId++;
    }

    void runRootCommand(String path) throws RootDeniedException, IOException, TimeoutException {
        // Queues the path as a command, with a fresh id, on the shell returned by
        // RootUtils.getShell(true). Denial, I/O failure and timeout propagate to the caller.
        RootUtils
                .getShell(true)
                .add(new ShellCommand(nextId(), true, path));
    }
}
