package com.zalriria.android.tvvideokit.model;

import java.io.Serializable;

/**
 * One channel of the video list (its id and display name); the list answer names the current one.
 */
public class TVVideoChannel implements Serializable {
    private String channelId;
    private String name;

    public TVVideoChannel() {
    }

    public TVVideoChannel(String channelId, String name) {
        this.channelId = channelId;
        this.name = name;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
