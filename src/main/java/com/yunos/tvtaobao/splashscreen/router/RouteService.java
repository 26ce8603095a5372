package com.yunos.tvtaobao.splashscreen.router;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.IBinder;

import com.ixravan.dev.android.logger.ZpLogger;

/**
 * Opens the page of a link handed over as a service start (the router's fallback for links it
 * can't route itself, e.g. zalriria://home?module=...): the link is viewed inside this app, in a
 * new task, and the service stops once it is passed on.
 */
public class RouteService extends Service {
    private static final String TAG = "RouteService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getData() != null) {
            Intent view = new Intent(Intent.ACTION_VIEW, intent.getData());
            view.setPackage(getPackageName());
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(view);
            } catch (ActivityNotFoundException e) {
                ZpLogger.e(TAG, "no page for " + intent.getData());
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
