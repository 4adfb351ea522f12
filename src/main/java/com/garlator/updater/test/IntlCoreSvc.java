/*
 * A started, unbound service that only logs when it receives its start action. It does no work and
 * returns START_NOT_STICKY, so Android does not recreate it after killing it.
 */
package com.garlator.updater.test;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garlator.updater.util.Logger;

/**
 * Started by the welcome screen with "com.garlator.updater.test.start".
 */
public class IntlCoreSvc extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.garlator.updater.test.start".equals(intent.getAction())) {
            Logger.debug("IntlCoreSvc", "started");
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused.
        return null;
    }
}
