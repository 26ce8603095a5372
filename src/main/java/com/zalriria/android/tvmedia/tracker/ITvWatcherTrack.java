package com.zalriria.android.tvmedia.tracker;

import org.json.JSONObject;

/**
 * 性能监控消息追踪器
 */
public interface ITvWatcherTrack {

    /**
     * Values for onTracker's errorType. Implementations receive only the string, so renaming a
     * value changes what every implementation sees.
     */
    String ERROR_TYPE_SYS   =    "player_sys_error";    // 系统异常
    String ERROR_TYPE_FIRST_FRAME  =    "player_first_frame";   // 首帧未展示
    String ERROR_TYPE_ENV   =    "player_env_error";    // 播放器环境异常
    String ERROR_TYPE_SRC   =    "player_src_error";    // 资源加载异常
    String ERROR_TYPE_NET   =    "player_net_error";    // 网络异常
    String ERROR_TYPE_FPS_LOW   =    "player_fps_low";    // 帧率过低

    /**
     * 监控消息Track
     * @param errorType {@link #ERROR_TYPE_SYS} 等
     * @param errorMsg
     * @param errData
     */
    void onTracker(String errorType, String errorMsg, JSONObject errData);

}
