/*
 * A broadcast receiver whose onReceive has an empty body, so each broadcast delivered to it has no
 * effect.
 */
package com.tv.ott.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetWorkStateReceiver extends BroadcastReceiver {

    public NetWorkStateReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
