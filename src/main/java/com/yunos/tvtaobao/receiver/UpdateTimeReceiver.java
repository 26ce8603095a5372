/*
 * A deprecated broadcast receiver that does nothing with any broadcast it receives.
 */
package com.yunos.tvtaobao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@Deprecated
public class UpdateTimeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
