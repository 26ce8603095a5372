/*
 * Handles run-environment errors. Before each retry it flips a decoder or render setting in the
 * current config, depending on the code. It allows at least one retry with no delay. Once retries
 * run out it shows a failure view for every code except -10001.
 */
package com.zalriria.android.tvmedia.handleerror.handler;

import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.handleerror.GarvoTraPlayerError;

public class RunEnvErrorHandle extends BaseErrorHandle {
    @Override
    protected void handlePlayControl(GarvoTraPlayerError error) {
        if (controller != null) {
            if(error.getErrorCode() == -10001){
                return;
            }
            String desc = "播放失败\n换个视频试试";
            if(controller.getCrtMediaView() != null){
                controller.showErrorView(error.getPlayHash(),  desc, false);
            }
        }
    }

    @Override
    protected void changeMediaConfig(TVMediaConfig tvMediaConfig) {
        if (garvoTraPlayerError == null) {
            return;
        }
        int errorCode = garvoTraPlayerError.getErrorCode();
        if (tvMediaConfig != null) {
            // For -10006, decodeTypeH264 only ever moves from 0 to 1; any other value is left as
            // it is.
            if (errorCode == -10006) {
                if(tvMediaConfig.getDecodeTypeH264() == 0){
                    tvMediaConfig.setDecodeTypeH264(1);
                }
            } else if (errorCode == -10001 || errorCode == -10002 || errorCode == -10004) {
                if(tvMediaConfig.getDecodeTypeH264() == 0){
                    tvMediaConfig.setDecodeTypeH264(1);
                }else{
                    tvMediaConfig.setDecodeTypeH264(0);
                }
            } else if (errorCode == -10008 || errorCode == -10009 || errorCode == -10003) {
                if(tvMediaConfig.getRenderType() == 0){
                    tvMediaConfig.setRenderType(1);
                }else{
                    tvMediaConfig.setRenderType(0);
                }
            }

        }

    }

    @Override
    public int getMaxRetryTimes(GarvoTraPlayerError garvoTraPlayerError) {
        if (garvoTraPlayerError != null) {
            return Math.max(1,garvoTraPlayerError.getRetryTimes());
        }
        return 1;
    }
}
