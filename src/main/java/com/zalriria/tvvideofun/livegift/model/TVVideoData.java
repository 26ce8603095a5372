/*
 * Serializable container for one video data result: the current channel, its video items, a
 * channel list, a refresh flag and a station id. Serializing it works only if the referenced
 * TVVideoChannel and TVVideoItem objects are serializable too. Accessors store and return the
 * lists as given.
 */
package com.zalriria.tvvideofun.livegift.model;

import com.zalriria.android.tvvideokit.model.TVVideoChannel;
import com.zalriria.android.tvvideokit.model.TVVideoItem;

import java.io.Serializable;
import java.util.List;

public class TVVideoData implements Serializable {
    private TVVideoChannel channelInfo;
    private List<TVVideoItem> list;
    private List<TVVideoChannel> channelList;
    /**
     * Defaults to false until setRefresh is called.
     */
    private boolean isRefresh;
    private String stationId;

    public TVVideoChannel getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(TVVideoChannel channelInfo) {
        this.channelInfo = channelInfo;
    }

    public List<TVVideoItem> getList() {
        return list;
    }

    public void setList(List<TVVideoItem> list) {
        this.list = list;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public List<TVVideoChannel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<TVVideoChannel> channelList) {
        this.channelList = channelList;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }
}
