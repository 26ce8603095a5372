package com.zalriria.android.puppet.framework.safe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stands in for a plugin service whose class failed to load: it stops at once and binds nothing.
 */
public class AirService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
