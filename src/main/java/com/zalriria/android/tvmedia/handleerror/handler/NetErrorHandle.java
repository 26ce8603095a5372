/*
 * Handles network errors: it retries at least once after a 1000 ms delay, then shows an error view
 * with a message to check the network.
 */
package com.zalriria.android.tvmedia.handleerror.handler;

import com.zalriria.android.tvmedia.handleerror.GarvoTraPlayerError;

public class NetErrorHandle extends BaseErrorHandle {
    @Override
    protected void handlePlayControl(GarvoTraPlayerError error) {
        if (controller != null) {
            String desc = "网络错误\n请检测网络后重试";
            if(controller.getCrtMediaView() != null){
                controller.showErrorView(error.getPlayHash(),  desc, false);
            }
        }
    }

    @Override
    public int getMaxRetryTimes(GarvoTraPlayerError garvoTraPlayerError) {
        if (garvoTraPlayerError != null) {
            // Floors the limit at 1, so the default retryTimes of 0 still allows one replay.
            return Math.max(1,garvoTraPlayerError.getRetryTimes());
        }
        return 1;
    }

    @Override
    public long delayTryTime(GarvoTraPlayerError garvoTraPlayerError) {
        return 1000;
    }
}
