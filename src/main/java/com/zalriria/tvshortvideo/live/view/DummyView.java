/*
 * Implements the live parent view and its five child views with log-only behaviour. setData routes
 * each action code to one child, which logs the collection's contents; the channel and video
 * children also write a default selection into the shared LiveViewState. Choosing a channel comes
 * back through the channel listener, which hands that channel's videos to the video list, and the
 * video list picks the first video if none is current. Children reach the state only through their
 * parent, so the parent's state object is the one store they share.
 */
package com.zalriria.tvshortvideo.live.view;

import android.view.View;

import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.model.ChannelInfo;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;

import java.util.List;

/**
 * Each child is created once with this instance as its parent, and getChild and hasChild expose
 * the children by the same five ids.
 */
public class DummyView implements LiveView.LiveParentView {

    /**
     * Can be replaced by updateViewState; children read it through getViewState each time, so they
     * follow the swap.
     */
    LiveViewState state = new LiveViewState();
    /**
     * Holds the last collection passed to setData, whatever the action, and getData returns it.
     */
    GarvoTraVideosCollection cache;
    DummyChannelList channelList = new DummyChannelList(this);
    DummyVideoList videoList = new DummyVideoList(this);
    DummyDaren daren = new DummyDaren(this);
    DummyPlayer player = new DummyPlayer(this);
    DummyBuyView buyView = new DummyBuyView(this);

    /**
     * Only CHANNEL_CHANGE is handled: the video list receives the new current channel's videos,
     * which may in turn select a default video.
     */
    private final LiveViewState.OnViewStateChangeListener channelListener = new LiveViewState.OnViewStateChangeListener() {
        @Override
        public void onViewStateChange(int changeWhat, LiveViewState state) {
            if (changeWhat == LiveViewState.CHANNEL_CHANGE) {
                videoList.setVideos(state.getCurrentChannel().getVideos());
            }
        }
    };

    public DummyView() {
        // Registers on the initial state; updateViewState repeats this for any replacement state.
        state.addViewStateChangeListeners(channelListener);
    }

    @Override
    public void setData(int action, GarvoTraVideosCollection data) {
        cache = data;
        // toString(0) runs on every call, so data must be non-null even for actions that no child
        // handles.
        TvBuyLog.d("DummyView", "parent  setData    action:" + action + "  " + data.toString(0));
        // Actions 2, 4, 6 and 7 each go to exactly one child, and any other action is only cached
        // and logged. The video list gets no action here; the channel listener feeds it instead.
        if (action == 2) {
            channelList.setData(action, data);
        }
        if (action == 4) {
            daren.setData(action, data);
        }
        if (action == 6) {
            player.setData(action, data);
        }
        if (action == 7) {
            buyView.setData(action, data);
        }
    }

    @Override
    public void updateViewState(LiveViewState state) {
        // Swaps the whole state object and adds the channel listener to the new instance.
        if (this.state != state) {
            // The same instance is skipped so the listener is not added to it a second time; the
            // old state is left as it is.
            state.addViewStateChangeListeners(channelListener);
        }
        this.state = state;
    }

    @Override
    public LiveViewState getViewState() {
        return state;
    }

    @Override
    public GarvoTraVideosCollection getData() {
        return cache;
    }

    @Override
    public LiveView getChild(int id) {
        // hasChild accepts exactly these five ids, so getChild never returns null for an id that
        // hasChild approves.
        if (id == 10086) {
            return channelList;
        }
        if (id == 10087) {
            return videoList;
        }
        if (id == 10088) {
            return daren;
        }
        if (id == 10090) {
            return player;
        }
        if (id == 10089) {
            return buyView;
        }
        return null;
    }

    @Override
    public boolean hasChild(int id) {
        if (id == 10086) {
            return true;
        }
        if (id == 10087) {
            return true;
        }
        if (id == 10088) {
            return true;
        }
        if (id == 10090) {
            return true;
        }
        if (id == 10089) {
            return true;
        }
        return false;
    }


    @Override
    public View findFocus() {
        return null;
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return this;
    }

    public static class DummyDaren implements LiveView.DarenView {
        DummyView parent;

        public DummyDaren(DummyView parent) {
            this.parent = parent;
        }

        @Override
        public DummyView getParent() {
            return parent;
        }

        @Override
        public void setDaren(DarenHeader daren) {
            TvBuyLog.d("DummyView", "setDaren:" + daren.getName());
        }

        @Override
        public void setData(int action, GarvoTraVideosCollection data) {
            if (action == 4) {
                // Only action 4 is acted on, and the header is fetched by a fixed key rather than
                // from the current video.
                setDaren(data.getHeader("dummy"));
            }
        }

        @Override
        public View findFocus() {
            return null;
        }
    }

    public static class DummyBuyView implements LiveView.BuyView {

        DummyView parent;

        public DummyBuyView(DummyView parent) {
            this.parent = parent;
        }

        @Override
        public DummyView getParent() {
            return parent;
        }

        @Override
        public void setData(int action, GarvoTraVideosCollection data) {
            // The current display video is dereferenced before the action is checked, so it must
            // exist for every action sent here.
            TvBuyLog.d("DummyView", " buyview set data  video:" + data.getCurrentDisplayVideoItem().getId());
            // equals is called on the literal, so a null videoType just fails the check, and other
            // video types get no goods setup.
            if (action == 7 && "TAOBAO_WEBCAST".equals(data.getCurrentDisplayVideoItem().videoType)) {
                setupLive(data.getGoods());
            }
        }

        @Override
        public void setupShortVideo() {

        }

        @Override
        public void setupLive(List<GoodItem> goods) {
            TvBuyLog.d("DummyView", " buyview live goods :" + goods.size());
        }

        @Override
        public View findFocus() {
            return null;
        }

        @Override
        public boolean isShowingAndHandleBackPress() {
            return true;
        }

    }

    public static class DummyPlayer implements LiveView.LivePLayer {

        DummyView parent;

        public DummyPlayer(DummyView parent) {
            this.parent = parent;
        }

        @Override
        public DummyView getParent() {
            return parent;
        }

        @Override
        public void setData(int action, GarvoTraVideosCollection data) {
            if (action == 6) {
                playVideo(data.getCurrentDisplayVideoItem());
            }
        }

        @Override
        public void playVideo(GetVideoContentResult.VideoItem video) {
            TvBuyLog.d("DummyView", "play video  --->" + " title:" + video.getTitle() + "  type:" + video.videoType);
        }

        @Override
        public View findFocus() {
            return null;
        }
    }


    public static class DummyChannelList implements LiveView.ChannelListView {

        DummyView parent;

        public DummyChannelList(DummyView parent) {
            this.parent = parent;
        }

        @Override
        public DummyView getParent() {
            return parent;
        }

        @Override
        public void setData(int action, GarvoTraVideosCollection data) {
            if (action != 2) {
                return;
            }
            TvBuyLog.d("DummyView", "set channelList:" + data.getChannelItemList().size());
            for (GetVideoContentResult.ChannelItem c : data.getChannelItemList()) {
                TvBuyLog.d("DummyView", "channelList:" + c.channelId + "  name:" + c.name);
            }
            // A default is chosen only when no channel is current, so a second action 2 keeps
            // whatever channel is already current. Example: with channels [A, B] and none current,
            // A's ChannelInfo is selected; the list must be non-empty or get(0) throws.
            if (parent.getViewState().getCurrentChannel() == null) {
                setCurrentChannel(data.getChannelInfo(data.getChannelItemList().get(0)));
            }
        }

        @Override
        public void setCurrentChannel(ChannelInfo channelInfo) {
            TvBuyLog.d("DummyView", "current channelList:" + channelInfo.getChannel().channelId + "  name:" + channelInfo.getChannel().name);
            // If the state then reports CHANNEL_CHANGE, the parent's listener passes this
            // channel's videos to the video list.
            parent.getViewState().setCurrentChannel(channelInfo);
        }

        @Override
        public View findFocus() {
            return null;
        }
    }


    public static class DummyVideoList implements LiveView.VideoListView {

        DummyView parent;

        public DummyVideoList(DummyView parent) {
            this.parent = parent;
        }

        @Override
        public DummyView getParent() {
            return parent;
        }

        @Override
        public void setVideos(List<GetVideoContentResult.VideoItem> videos) {
            TvBuyLog.d("DummyView", "set videos:" + videos.size());
            // Uses the same default rule as channels: the first video is taken only when none is
            // current, and an empty list makes get(0) throw.
            if (getParent().getViewState().getCurrentVideo() == null) {
                setCurrentVideo(videos.get(0));
            }
        }

        @Override
        public void setCurrentVideo(GetVideoContentResult.VideoItem videoItem) {
            TvBuyLog.d("DummyView", "set current video:" + videoItem.getTitle() + "  type:" + videoItem.videoType);
            // Stores the selection in the parent's current state, where the state's listeners can
            // observe it.
            getParent().getViewState().setCurrentVideo(videoItem);
        }

        @Override
        public View findFocus() {
            return null;
        }

        /**
         * Does nothing here, because videos arrive through setVideos from the channel listener and
         * not through setData.
         */
        @Override
        public void setData(int action, GarvoTraVideosCollection data) {

        }
    }
}
