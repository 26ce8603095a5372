package com.zalriria.android.tvvideokit.constants;

/**
 * Description: 通知类型常量类
 */
public class TVSyncTypeConstants {
    /**
     * 直播间信息通知
     */
    public static final int SYNC_MSG_TYPE_VIDEO_INFO = 16;
}
