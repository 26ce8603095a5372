package com.zalriria.android.tvcommon.listener;

import android.os.Bundle;

/**
 * Adds error and closed-with-result callbacks to the show and dismiss ones inherited from
 * GarvoTraUIListener.
 */
public interface GarvoTraUIStatusListener extends GarvoTraUIListener {

    /**
     * 错误回调
     *
     * @param errorCode 错误码
     * @param errorMsg  回调的错误信息
     */
    void onError(int errorCode, String errorMsg);

    /**
     * 关闭回调
     * 传递一个Bundle值，可以携带额外的信息，类似返回值
     *
     * @param resultCode 结果码
     * @param result     回调参数 （可选参数）
     */
    void onClosed(int resultCode, Bundle result);

}
