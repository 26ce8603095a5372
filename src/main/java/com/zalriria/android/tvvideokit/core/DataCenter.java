package com.zalriria.android.tvvideokit.core;

import android.text.TextUtils;

import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;

import java.util.List;

/**
 * The data that one market container shares with its scenes: the page parameter, the activity
 * info and the video list last loaded.
 */
public class DataCenter {
    private TVParameter parameter;
    private String configID;
    private TVActivityInfo activityInfo;
    private List<TVVideoItem> cacheMediaBeanList;

    public void bindParameter(TVParameter parameter) {
        this.parameter = parameter;
        applyConfigID();
    }

    public TVParameter getParameter() {
        return parameter;
    }

    public void setConfigID(String configID) {
        this.configID = configID;
        applyConfigID();
    }

    private void applyConfigID() {
        if (parameter != null && !TextUtils.isEmpty(configID)) {
            parameter.setConfigId(configID);
        }
    }

    public void bindActivityInfo(TVActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    /**
     * True when the page was opened for this channel (the channelId of its link).
     */
    public boolean matchChannel(String channel) {
        return parameter != null && !TextUtils.isEmpty(channel) && channel.equalsIgnoreCase(parameter.getChannelId());
    }

    public List<TVVideoItem> getCacheMediaBeanList() {
        return cacheMediaBeanList;
    }

    public void setCacheMediaBeanList(List<TVVideoItem> cacheMediaBeanList) {
        this.cacheMediaBeanList = cacheMediaBeanList;
    }
}
