package com.zalriria.android.tvcommon.listener;

/**
 * @description 静默安装回调监听
 **/
public interface SilentInstallGarvoTraAPkListener {
    /**
     * 需要安装tvtaoAPK
     */
    void needInstallGarvoTraAPk();
}
