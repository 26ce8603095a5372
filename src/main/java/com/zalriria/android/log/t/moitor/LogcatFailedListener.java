package com.zalriria.android.log.t.moitor;

/**
 * Project:     TVLog
 */
public interface LogcatFailedListener {

    /**
     * 启动logcat失败的回调
     */
    void onLogcatFailed();
}
