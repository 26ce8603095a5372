/*
 * Handles source errors. By default it does not retry, and once the limit is passed it shows an
 * error view, passing true as the last argument.
 */
package com.zalriria.android.tvmedia.handleerror.handler;

import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.handleerror.GarvoTraPlayerError;

public class SrcErrorHandle extends BaseErrorHandle {

    @Override
    public int getMaxRetryTimes(GarvoTraPlayerError garvoTraPlayerError) {
        if (garvoTraPlayerError != null) {
            // only non-live videos failing with -110 get one retry
            return Math.max((!garvoTraPlayerError.isLiveVideo()
                    && garvoTraPlayerError.getErrorCode() == -110)?1:0
                    ,garvoTraPlayerError.getRetryTimes());
        }
        return 0;
    }

    @Override
    protected void handlePlayControl(GarvoTraPlayerError error) {
        if (controller != null) {
            TVMediaView tvMediaView = controller.getCrtMediaView();
            if (tvMediaView != null) {
                tvMediaView.getCrtMediaData().isLive();
                controller.showErrorView(garvoTraPlayerError.getPlayHash(), "播放失败\n即将播放下一个节目", true);
            }
        }
    }

    @Override
    public long delayTryTime(GarvoTraPlayerError garvoTraPlayerError) {
        // This uses the same condition as the retry limit, so the extra -110 replay waits 1000 ms
        // while other codes replay at once.
        if(!garvoTraPlayerError.isLiveVideo()
                && garvoTraPlayerError.getErrorCode() == -110){
            return 1000;
        }else{
            return 0;
        }
    }
}
