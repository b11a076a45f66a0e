/*
 * Service with no work of its own: onStartCommand only returns START_STICKY, and binding is
 * refused.
 */
package com.synero.module.upush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started and stopped by push messages whose custom topic is "appName:startService" or
 * "appName:stopService" (see MyPushIntentService). While started it keeps the app's process
 * running, so later messages reach the app at once; the system restarts it if it is killed.
 */
public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind; the service is only ever started.
        return null;
    }
}
