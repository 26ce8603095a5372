/*
 * Handles any code found in none of ErrorConst's lists. It always allows exactly one retry with no
 * delay, ignoring the error's retryTimes, then shows a failure view.
 */
package com.zalriria.android.tvmedia.handleerror.handler;

import com.zalriria.android.tvmedia.handleerror.GarvoTraPlayerError;

public class SysErrorHandle extends BaseErrorHandle {
    @Override
    protected void handlePlayControl(GarvoTraPlayerError error) {
        if (controller != null) {
            if (controller.getCrtMediaView() != null) {
                controller.showErrorView(garvoTraPlayerError.getPlayHash(),"视频播放失败\n换个视频试试",false);
            }
        }
    }

    @Override
    public int getMaxRetryTimes(GarvoTraPlayerError garvoTraPlayerError) {
        return 1;
    }
}
