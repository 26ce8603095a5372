/*
 * Defines the contract for the live screen's views. A parent view holds the view state and a
 * GarvoTraVideosCollection, and hands out child views by integer id. Each view receives data
 * through setData with an ACTION_ code. The interface also provides the tag keys and LEFT_ level
 * values that views store with setTag.
 */
package com.zalriria.tvshortvideo.live.view.contract;

import android.view.View;

import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.model.ChannelInfo;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;

import java.util.List;

import rca.rc.zalriria.R;

public interface LiveView {
    /**
     * Action codes passed as the first argument of setData.
     */
    int ACTION_ALL = 1;
    int ACTION_CHANNEL_UPDATE = 2;
    int ACTION_VIDEO_LIST_UPDATE = 3;
    int ACTION_DAREN_UPDATE = 4;
    int ACTION_BUY_UPDATE = 5;
    int ACTION_VIDEO_UPDATE = 6;
    int ACTION_LIVE_GOOD_UPDATE = 7;
    int ACTION_ITEM_GOOD_UPDATE = 8;
    /**
     * Level values stored under LEVEL_KEY; the channel list adapter tags its rows with LEFT_1.
     */
    int LEFT_X = 20007;
    int LEFT_6 = 20006;
    int LEFT_5 = 20005;
    int LEFT_4 = 20004;
    int LEFT_3 = 20003;
    int LEFT_2 = 20002;
    int LEFT_1 = 20001;
    int LEFT_m1 = 20000;

    /**
     * Each key is a resource id obtained through a static method, suitable for View.setTag(int,
     * Object).
     */
    int LEVEL_KEY = levelKey();
    int VIEW_STATE_KEY = viewStateKey();

    static int levelKey() {
        return R.id.level_tag_key;
    }

    static int viewStateKey() {
        return R.id.view_state_key;
    }

    /**
     * Ids of the child views, used with getChild and hasChild. These fields share names with the
     * nested interfaces, which Java keeps in separate namespaces.
     */
    int ChannelListView = 10086;
    int VideoListView = 10087;
    int DarenView = 10088;
    int BuyView = 10089;
    int LivePLayer = 10090;
    int TotalBackground = 10091;
    /**
     * Lists all six child view ids in one array.
     */
    int[] LiveSubViews = new int[]{ChannelListView, VideoListView, DarenView, BuyView, LivePLayer, TotalBackground};

    View findFocus();

    LiveParentView getParent();

    void setData(int action, GarvoTraVideosCollection data);


    /**
     * The parent of the other views: it owns the screen state and the shared data, and looks up
     * children by id.
     */
    interface LiveParentView extends LiveView {
        LiveViewState getViewState();

        void updateViewState(LiveViewState state);

        LiveView getChild(int viewId);

        boolean hasChild(int viewId);

        GarvoTraVideosCollection getData();
    }

    interface LiveTotalBackground extends LiveView {

    }

    interface LivePLayer extends LiveView {
        void playVideo(GetVideoContentResult.VideoItem videoItem);
    }

    interface BuyView extends LiveView {

        boolean isShowingAndHandleBackPress();

        void setupShortVideo();

        void setupLive(List<GoodItem> data);
    }

    interface DarenView extends LiveView {
        void setDaren(DarenHeader daren);
    }

    interface ChannelListView extends LiveView {
        void setCurrentChannel(ChannelInfo currentChannel);
    }

    interface VideoListView extends LiveView {
        void setCurrentVideo(GetVideoContentResult.VideoItem videoItem);

        void setVideos(List<GetVideoContentResult.VideoItem> channelVideoList);
    }
}
