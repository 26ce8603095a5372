package com.zalriria.tvvideofun.beans.net;

import com.zalriria.android.tvvideokit.model.TVVideoItem;

import java.io.Serializable;
import java.util.List;

/**
 * The video list of the old video-fun page; isRefresh tells a fresh list from a further page.
 */
public class TVVideoData implements Serializable {
    private List<VideoItemBean> list;
    private boolean isRefresh;

    public List<VideoItemBean> getList() {
        return list;
    }

    public void setList(List<VideoItemBean> list) {
        this.list = list;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    /**
     * One video of the list: the video kit's video item under this page's name.
     */
    public static class VideoItemBean extends TVVideoItem {
    }
}
