/*
 * Static getters supply the app version name, channel, build number, device id, and the current
 * user's nick and id. Each delegates to one call on the app's Config, BuildConfig, CloudUUID or
 * User, and the private constructor keeps the class from being instantiated.
 */
package com.ixravan.logger;

import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.uuid.CloudUUID;

import rca.rc.zalriria.BuildConfig;

/**
 * 日志库取宿主信息的地方：写进日志头和日志文件名的应用版本、渠道、构建号、设备号和当前用户，
 * 都从程序自己的配置和登录用户读。
 */
public final class LogManager {

    private LogManager() {
    }

    public static String getAppVersionName() {
        return Config.getVersionName();
    }

    public static String getAppChannel() {
        return Config.getChannel();
    }

    public static String getAppBuildSeq() {
        // The integer version code is returned as text, for example 42 becomes "42".
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    public static String getDeviceId() {
        return CloudUUID.getCloudUUID();
    }

    public static String getUserName() {
        return User.getNick();
    }

    public static String getUserId() {
        return User.getUserId();
    }
}
