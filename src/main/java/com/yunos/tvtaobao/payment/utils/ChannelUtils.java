package com.yunos.tvtaobao.payment.utils;

import com.yunos.tv.core.config.Config;

/**
 * Which channel (the TV maker or carrier the build is for) the app runs on. A channel's name is
 * its tag followed by the rest, e.g. HY_xx, so a tag names a group of channels.
 */
public class ChannelUtils {

    public static boolean isThisChannel(String channel) {
        return channel != null && channel.equalsIgnoreCase(Config.getChannelName());
    }

    public static boolean isThisTag(String tag) {
        String name = Config.getChannelName();
        return tag != null && name != null && name.toUpperCase().startsWith(tag.toUpperCase());
    }
}
