/*
 * Bundles a channel, its TVVideoItem list, a channel list, a station id, a refresh flag and an
 * ElementConfigBean into one Serializable bean with plain accessors.
 */
package com.zalriria.android.tvvideokit.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field. Any non-null TVVideoChannel, TVVideoItem or
 * list reached here must itself be Serializable, or writing fails with NotSerializableException.
 * No serialVersionUID is declared, so the runtime computes one from the class shape, and adding or
 * removing fields stops earlier serialized streams from being read.
 */
public class TVVideoData implements Serializable {

    private ElementConfigBean elementConfig;
    private TVVideoChannel channelInfo;
    private List<com.zalriria.android.tvvideokit.model.TVVideoItem> list;
    private boolean isRefresh;
    private List<TVVideoChannel> channelList;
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

    public ElementConfigBean getElementConfig() {
        return elementConfig;
    }

    public void setElementConfig(ElementConfigBean elementConfig) {
        this.elementConfig = elementConfig;
    }

    /**
     * Also marked Serializable, so a non-null elementConfig does not block serialization of the
     * outer object.
     */
    public static class ElementConfigBean implements Serializable {

        private String pkRenderTexture;

        public String getPkRenderTexture() {
            return pkRenderTexture;
        }

        public void setPkRenderTexture(String pkRenderTexture) {
            this.pkRenderTexture = pkRenderTexture;
        }
    }
}
