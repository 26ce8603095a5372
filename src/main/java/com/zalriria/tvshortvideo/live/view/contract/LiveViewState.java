/*
 * Holds the shared UI state of a live and short-video screen and broadcasts changes as integer
 * codes to registered listeners. The setters for channel and video record the previous value,
 * recompute derived state such as the playing video's channel and the screen mode, and then fire a
 * fixed sequence of codes. Listeners can therefore save focus before a switch and restore it
 * after. The scroll, top-offset and focus positions are kept per channel in maps keyed by the
 * current channel's id, so currentChannel must be set before any of them is read or written.
 * Navigation helpers check and perform moves within the playing channel's video list and across
 * the collection's channel list.
 */
package com.zalriria.tvshortvideo.live.view.contract;

import android.text.TextUtils;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.model.ChannelInfo;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveViewState {

    String TAG = "LiveView";
    /**
     * Maps a channel id to its ChannelInfo. findChannelOfCurrentVideo uses it to resolve the
     * video's channel id, so it must be set before any video is set.
     */
    Map<String, ChannelInfo> videoListMap;

    /**
     * Holds the channel that owns the playing video, which can differ from currentChannel, the
     * channel selected in the list. The playing-channel and focus-channel methods read these two
     * fields separately for that reason.
     */
    ChannelInfo channelOfCurrentVideo;
    ChannelInfo currentChannel;
    GetVideoContentResult.VideoItem currentVideo;

    GarvoTraVideosCollection videosCollection;

    ChannelInfo preChannel;
    GetVideoContentResult.VideoItem preVideo;

    /**
     * Each of these three maps is keyed by channel id, so each channel keeps its own list
     * position. A channel with no stored entry reads back as 0.
     */
    HashMap<String, Integer> videoListTopOffsetMap = new HashMap<>();
    HashMap<String, Integer> videoListScrollMap = new HashMap<>();
    HashMap<String, Integer> videoListFocusMap = new HashMap<>();

    private int sdkType;
    private String initChannelID = "";
    private String initVideoID = "";
    private String pendingRemoveVideoId;
    private DarenHeader currentDisplayDarenHeader;
    private String scene;

    /**
     * These are the codes passed to notifyChange and compared by listeners, so each value only has
     * to be distinct among the codes it is compared against. Some of them are also stored as state
     * values, such as the expansion state, the screen mode and the SDK type.
     */
    public static int LIVE_VIEW_CLEAR = 120;
    public static int BUY_VIEW_DISMISSED = 113;
    public static int BUY_VIEW_SHOW = 131;
    public static int CHANNEL_LIST_HIDE = -1;
    public static int CHANNEL_LIST_CONTRACTED = 1;
    public static int CHANNEL_LIST_EXPANDED = 2;
    public static int CHANNEL_LIST_CONTRACTED_HALF = 3;
    public static int HALF_SCREEN = 35;
    public static int FULL_SCREEN = 36;
    public static int SHORT_VIDEO_CHANNELS_SHOW = 135;
    public static int SHORT_VIDEO_CHANNELS_HIDE = 136;
    public static int CHANNEL_CHANGE = 110;
    public static int VIDEO_CHANGE = 111;
    public static int CHANNEL_EXPANSION_CHANGE = 112;
    public static int DAREN_FOCUSED_CHANGE = 114;
    public static int SCREEN_MODE_CHANGE = 115;
    public static int VIDEO_CHANGE_BY_UP_DOWN_KEY = 116;
    public static int CHANNEL_CHANGE_BY_UP_DOWN_KEY = 128;
    public static int CHANNEL_CHANGE_BY_UP_KEY = 129;
    public static int CHANNEL_CHANGE_BY_DOWN_KEY = 130;
    public static int ADD_FAV_DAREN = 117;
    public static int SHOW_LOGIN_IN_BUY_VIEW = 118;
    public static int VIDEO_LIST_VISIT_CHANGE = 119;
    public static int DAREN_HEADER_REFRESH = 121;
    public static int FOCUS_SAVE = 122;
    public static int FOCUS_RESTORE = 123;
    public static int PLAYER_FOCUSED_CHANGE = 144;
    public static int LOAD_MORE_VIDEO = 300;
    public static int SDK_TYPE_LIVE = 1;
    public static int SDK_TYPE_SHORT_VIDEO = 2;
    public static int SHORT_VIDEO_END_PLAY_NEXT = 133;
    public static int SHORT_VIDEO_REPLAY_CURRENT = 134;
    public static int DAREN_ICON_POS1 = 137;
    public static int DAREN_ICON_POS2 = 138;

    public static int FOCUS_ON_VIDEO_LIST_FROM_DAREN_ICON_EVENT = 200;
    public static int FOCUS_ON_VIDEO_LIST_FROM_CHANNEL_RETURN_EVENT = 201;
    public static int FOCUS_ON_TVBUY_EVENT = 204;
    public static int TO_FOCUS_ON_CHANNEL_LIST = 206;
    public static int TO_FOCUS_ON_DAREN_ICON = 205;
    public static int TO_FOCUS_ON_DETAIL_BTN = 207;
    public static int FOCUS_ON_VIDEO_LIST = 208;
    public static int FOCUS_LEAVE_VIDEO_LIST = 209;
    public static int FOCUS_LEAVE_CHANNEL_LIST = 216;
    public static int REMOVE_VIDEO = 211;
    public static int TO_FOCUS_ON_PLAYER = 212;
    // Lifecycle of the hosting activity, passed on by GarvoTraLive and ActionHelper.
    public static int HOST_ACTIVITY_PAUSE = 400;
    public static int HOST_ACTIVITY_STOP = 401;
    public static int HOST_ACTIVITY_RESUME = 402;
    public static int HOST_ACTIVITY_BACK = 403;
    public static int HOST_ACTIVITY_BACK_INTERCEPT = 404;
    public static int HOST_ACTIVITY_LOADING_START = 405;
    public static int HOST_ACTIVITY_LOADING_END = 406;

    public static final String DAREN_STATE_MIGHT_HAVE_CHANGED_KEY = "DAREN_STATE_MIGHT_HAVE_CHANGED";
    /**
     * This field starts contracted. resetChannalListExpansion leaves it unchanged once it equals
     * CHANNEL_LIST_HIDE.
     */
    int channelListExpandState = CHANNEL_LIST_CONTRACTED;
    boolean darenIconFocused = true;
    boolean livePLayerFocused = true;
    int screenMode = HALF_SCREEN;
    private boolean requestAddFavAfterLogin = false;
    int videoListVisitedCount = 0;

    /**
     * Requires a current channel with a channel object. Without one, the key lookup throws before
     * anything is stored.
     */
    public void updateVideoListTopOffsetMap(int offset){
        String key = getCurrentChannel().getChannel().channelId;
        videoListTopOffsetMap.put(key,offset);
        TvBuyLog.d(TAG,"update  topmap:"+videoListTopOffsetMap);
    }

    public void setGarvoTraVideosCollection(GarvoTraVideosCollection videosCollection) {
        this.videosCollection = videosCollection;
    }

    /**
     * Channels never passed through updateVideoListTopOffsetMap read as 0, so an unseen channel
     * opens at the top.
     */
    public int getVideoListTopOffset(){

        String key = getCurrentChannel().getChannel().channelId;
        TvBuyLog.d(TAG,"read  topMap    key:"+key+"  map:"+videoListTopOffsetMap);
        if(!videoListTopOffsetMap.containsKey(key)){
            return 0;
        }
        return videoListTopOffsetMap.get(key);
    }

    public void updateVideoListScrollMap(int scroll){

        String key = getCurrentChannel().getChannel().channelId;

        videoListScrollMap.put(key,scroll);
        TvBuyLog.d(TAG,"update  scrollmap:"+videoListScrollMap);
    }

    public int getVideoListScroll(){
        String key = getCurrentChannel().getChannel().channelId;
        TvBuyLog.d(TAG,"read  scrollMap    key:"+key+"  map:"+videoListScrollMap);
        if(!videoListScrollMap.containsKey(key)){
            return 0;
        }
        return videoListScrollMap.get(key);
    }

    /**
     * The load-more check runs first, with the new focus position compared against the current
     * channel's loaded size. The position is stored afterwards.
     */
    public void updateVideoListFocusMap(int focus){

        attempToLoadMoreVideo(focus);

        String key = getCurrentChannel().getChannel().channelId;

        videoListFocusMap.put(key,focus);
        TvBuyLog.d(TAG,"update  focusMap:"+videoListFocusMap);
    }

    /**
     * Returns 0 for a channel with no saved focus, which means the first item.
     */
    public int getVideoListFocus(){
        String key = getCurrentChannel().getChannel().channelId;
        TvBuyLog.d(TAG,"read  focusMap    key:"+key+"  map:"+videoListFocusMap);
        if(!videoListFocusMap.containsKey(key)){
            return 0;
        }
        return videoListFocusMap.get(key);
    }

    public ChannelInfo getChannelOfCurrentVideo() {
        return channelOfCurrentVideo;
    }

    public ChannelInfo getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Resolves the channel through the video's own channel id. It returns null when that id is not
     * in videoListMap. It requires both currentVideo and videoListMap to be non-null.
     */
    private ChannelInfo findChannelOfCurrentVideo(){
        String currentChannel = currentVideo.getChannelId();
        return videoListMap.get(currentChannel);
    }

    public Map<String, ChannelInfo> getVideoListMap() {
        return videoListMap;
    }

    public void setVideoListMap(Map<String, ChannelInfo> videoListMap) {
        this.videoListMap = videoListMap;
    }

    /**
     * preChannel is captured before the swap and before the notification, so listeners on
     * CHANNEL_CHANGE can compare the old and new channels.
     */
    public void setCurrentChannel(ChannelInfo currentChannel) {

        preChannel = this.currentChannel;

        this.currentChannel = currentChannel;
        notifyChange(CHANNEL_CHANGE);

    }

    public GetVideoContentResult.VideoItem getCurrentVideo() {
        return currentVideo;
    }

    /**
     * The order matters. FOCUS_SAVE fires while the old video is still current, so listeners save
     * focus against it. Then the fields swap, the owning channel is re-resolved, and the screen
     * mode follows the video's full-screen flag, notifying only if it actually changed.
     * VIDEO_CHANGE and FOCUS_RESTORE come last. A null argument throws at the first log call.
     */
    public void setCurrentVideo(GetVideoContentResult.VideoItem currentVideo) {
        TvBuyLog.d("TvLiveUt","pre---setCurrentVideo---:"+currentVideo.getTitle()+"  id:"+currentVideo.getId());
        notifyChange(FOCUS_SAVE);

        preVideo = this.currentVideo;
        this.currentVideo = currentVideo;

        TvBuyLog.d("TvLiveUt","afer---setCurrentVideo--- currentVideo:"+this.currentVideo.getTitle()+"  id:"+this.currentVideo.getId());
        TvBuyLog.d("TvLiveUt","afer---setCurrentVideo--- preVideo:"+(preVideo==null?"null":preVideo.getTitle())+"  id:"+(preVideo==null?"null":preVideo.getId()));

        channelOfCurrentVideo = findChannelOfCurrentVideo();
        if(currentVideo.isFullScreen()){
            setScreenModeAndNotify(FULL_SCREEN);
        }else{
            setScreenModeAndNotify(HALF_SCREEN);
        }
        notifyChange(VIDEO_CHANGE);
        notifyChange(FOCUS_RESTORE);
    }

    /**
     * Finds the current video by id with a linear scan; if it is not found, the index stays 0. For
     * example, with 5 videos and the current one at index 4, an offset of +1 gives target 5, which
     * is not below 5, so the result is false. An offset of -1 gives 3, so the result is true.
     */
    public boolean canSwitchVideoBy(int offset){

        ChannelInfo channelInfo = getChannelOfCurrentVideo();
        if(channelInfo==null){
            return false;
        }

        GetVideoContentResult.VideoItem videoItem = getCurrentVideo();
        int size = channelInfo.getVideos().size();
        int indexOfCurrentVideo = 0;
        for (int i = 0; i < size; i++) {
            if (videoItem.getId().equals(channelInfo.getVideos().get(i).getId())) {
                indexOfCurrentVideo = i;
                break;
            }
        }
        int targetIndex = indexOfCurrentVideo + offset;
        if (targetIndex >= 0 && targetIndex < size) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Locates the playing video's channel in the collection's channel list with indexOf. Fewer
     * than two channels, or an offset of 0, yields false. For example, with 3 channels and index
     * 2, +1 fails because 2 < 2 is false, while -1 passes because 2 > 0.
     */
    public boolean canSwitchPlayingChannel(int offset){
        if(channelOfCurrentVideo==null||channelOfCurrentVideo.getChannel()==null||videosCollection==null||videosCollection.getChannelItemList()==null||videosCollection.getChannelItemList().size()<=1){
            return false;
        }else{
            int indexOfChannel =videosCollection.getChannelItemList().indexOf(channelOfCurrentVideo.getChannel());
                if(offset>0){
                return (indexOfChannel<videosCollection.getChannelItemList().size()-1)?true:false;
                }else if(offset<0){
                return (indexOfChannel>0)?true:false;
                }
        }
        return false;
    }

    /**
     * Uses the same bounds as canSwitchPlayingChannel but measures from currentChannel, the
     * channel selected in the list.
     */
    public boolean canSwitchFocusChannel(int offset){
        if(currentChannel==null||currentChannel.getChannel()==null||videosCollection==null||videosCollection.getChannelItemList()==null||videosCollection.getChannelItemList().size()<=1){
            return false;
        }else{
            int indexOfChannel =videosCollection.getChannelItemList().indexOf(currentChannel.getChannel());
            if(offset>0){
                return (indexOfChannel<videosCollection.getChannelItemList().size()-1)?true:false;
            }else if(offset<0){
                return (indexOfChannel>0)?true:false;
            }
        }
        return false;
    }

    /**
     * A target channel with no loaded videos is skipped, leaving the state unchanged.
     * channelOfCurrentVideo is cleared before the channel switch, and setCurrentVideo then
     * re-resolves it. Only the sign of offset picks the entry video: moving down starts at the
     * first video, and moving up starts at the last. For example, with offset -1 into a channel of
     * 6 videos, playback starts at index 5.
     */
    public void switchPlayingChannelBy(int offset){
        if(channelOfCurrentVideo==null||channelOfCurrentVideo.getChannel()==null||videosCollection==null||videosCollection.getChannelItemList()==null||videosCollection.getChannelItemList().size()<=1){
            return;
        }else{
            int indexOfChannel =videosCollection.getChannelItemList().indexOf(channelOfCurrentVideo.getChannel());
            int targetIndex = indexOfChannel + offset;
            if (targetIndex >= 0 && targetIndex < videosCollection.getChannelItemList().size()) {
                ChannelInfo channelInfo = videosCollection.getChannelInfo(targetIndex);
                if(channelInfo==null||channelInfo.getVideos()==null||channelInfo.getVideos().isEmpty()){return;}
                channelOfCurrentVideo = null;
                setCurrentChannel(channelInfo);
                setCurrentVideo(channelInfo.getVideos().get(offset>0?0:channelInfo.getVideos().size()-1));
                notifyChange(CHANNEL_CHANGE_BY_UP_DOWN_KEY);
            }
        }
    }

    /**
     * Changes only the selected channel; the playing video and its channel stay as they are. An
     * offset of 0 re-sets the same channel and posts CHANNEL_CHANGE_BY_UP_KEY, because only offset
     * > 0 chooses the down code.
     */
    public void switchFocusChannelBy(int offset){
        if(currentChannel==null||currentChannel.getChannel()==null||videosCollection==null||videosCollection.getChannelItemList()==null||videosCollection.getChannelItemList().size()<=1){
            return;
        }else{
            int indexOfChannel =videosCollection.getChannelItemList().indexOf(currentChannel.getChannel());
            int targetIndex = indexOfChannel + offset;
            if (targetIndex >= 0 && targetIndex < videosCollection.getChannelItemList().size()) {
                setCurrentChannel(videosCollection.getChannelInfo(targetIndex));
                notifyChange(offset>0?CHANNEL_CHANGE_BY_DOWN_KEY:CHANNEL_CHANGE_BY_UP_KEY);
            }
        }
    }

    /**
     * Expects getChannelOfCurrentVideo to be non-null. canSwitchVideoBy applies the same bounds
     * and returns false for a null channel. The load-more check runs only when moving forward, and
     * it measures against currentChannel's size rather than the playing channel's size.
     */
    public boolean switchVideoBy(int offset) {
        TvBuyLog.i("aaa1", "---switchVideoBy---");
        ChannelInfo channelInfo = getChannelOfCurrentVideo();
        GetVideoContentResult.VideoItem videoItem = getCurrentVideo();

        int size = channelInfo.getVideos().size();

        int indexOfCurrentVideo = 0;
        for (int i = 0; i < size; i++) {
            if (videoItem.getId().equals(channelInfo.getVideos().get(i).getId())) {
                indexOfCurrentVideo = i;
                break;
            }
        }

        int targetIndex = indexOfCurrentVideo + offset;
        if (targetIndex >= 0 && targetIndex < size) {
            if(offset>0){
                attempToLoadMoreVideo(targetIndex);
            }

            setCurrentVideo(channelInfo.getVideos().get(targetIndex));
            notifyChange(VIDEO_CHANGE_BY_UP_DOWN_KEY);
            return true;
        } else {
            return false;
        }
    }

    public ChannelInfo getPreChannel() {
        return preChannel;
    }

    public void setPreChannel(ChannelInfo preChannel) {
        this.preChannel = preChannel;
    }

    public GetVideoContentResult.VideoItem getPreVideo() {
        return preVideo;
    }

    public void setPreVideo(GetVideoContentResult.VideoItem preVideo) {
        this.preVideo = preVideo;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    /**
     * Any other value, including the default 0 before setSdkType is called, counts as not short
     * video.
     */
    public boolean isSdkTypeShortVideo(){
        return sdkType==SDK_TYPE_SHORT_VIDEO;
    }

    public String getInitChannelID() {
        return initChannelID;
    }

    /**
     * Null and empty input are both stored as an empty string, so getInitChannelID never returns
     * null.
     */
    public void setInitChannelID(String initChannelID) {
        if(TextUtils.isEmpty(initChannelID)){
            this.initChannelID = "";
            return;
        }
        this.initChannelID = initChannelID;
    }

    public String getInitVideoID() {
        return initVideoID;
    }

    /**
     * Normalises input the same way as setInitChannelID, so getInitVideoID never returns null.
     */
    public void setInitVideoID(String initVideoID) {
        if(TextUtils.isEmpty(initVideoID)){
            this.initVideoID = "";
            return;
        }
        this.initVideoID = initVideoID;
    }

    public String getPendingRemoveVideoId() {
        return pendingRemoveVideoId;
    }

    public void setPendingRemoveVideoId(String pendingRemoveVideoId) {
        this.pendingRemoveVideoId = pendingRemoveVideoId;
    }

    public interface OnViewStateChangeListener {
        void onViewStateChange(int state, LiveViewState viewState);
    }

    /**
     * Listeners are notified in the order they were added. addViewStateChangeListeners skips a
     * listener that is already present according to equals.
     */
    ArrayList<OnViewStateChangeListener> viewStateChangeListeners = new ArrayList<>();

    public void addViewStateChangeListeners(OnViewStateChangeListener listener) {
        if(!viewStateChangeListeners.contains(listener)){viewStateChangeListeners.add(listener);}
    }

    /**
     * -1 means no buy-view code has passed through notifyChange yet, so isBuyViewShowing reports
     * false until BUY_VIEW_SHOW is sent.
     */
    private int currentBuyViewState = -1;

    public boolean isBuyViewShowing(){
            return currentBuyViewState == BUY_VIEW_SHOW;
    }


    /**
     * Tracks visibility the same way as currentBuyViewState, so it stays -1 and reports hidden
     * until a channels code is sent.
     */
    private int channelsState = -1;
    public boolean isChannelsShowing() {
        return channelsState == SHORT_VIDEO_CHANNELS_SHOW;
    }

    /**
     * The buy-view and channel-panel states are recorded before the listeners run, so a listener
     * that queries isBuyViewShowing or isChannelsShowing already sees the new value. Every other
     * code only passes through to the listeners.
     */
    public void notifyChange(int state) {

        TvBuyLog.i(TAG, "notifyChange:" + state);

        if(state==BUY_VIEW_DISMISSED||state==BUY_VIEW_SHOW){
            currentBuyViewState = state;
        }

        if(state==SHORT_VIDEO_CHANNELS_SHOW||state==SHORT_VIDEO_CHANNELS_HIDE){
            channelsState = state;
        }

        for (OnViewStateChangeListener listener : viewStateChangeListeners) {
            listener.onViewStateChange(state, this);
        }
    }

    /**
     * LIVE_VIEW_CLEAR goes to the listeners still registered, giving each of them a last notice
     * before the list is replaced with an empty one.
     */
    public void clearViewStateChangeListeners() {
        notifyChange(LIVE_VIEW_CLEAR);
        viewStateChangeListeners = new ArrayList<>();
    }

    public int getChannelListExpandState() {
        return channelListExpandState;
    }

    /**
     * This method does nothing once the list is hidden. Otherwise it stores the new state and
     * notifies, even when the state is unchanged.
     */
    public void resetChannalListExpansion(int state) {

        if(channelListExpandState==CHANNEL_LIST_HIDE){
            return;
        }

        channelListExpandState = state;
        notifyChange(CHANNEL_EXPANSION_CHANGE);
    }

    public boolean isDarenIconFocused() {
        return darenIconFocused;
    }

    public void setDarenFocusStateAndNotify(boolean darenIconFocused) {
        this.darenIconFocused = darenIconFocused;
        notifyChange(DAREN_FOCUSED_CHANGE);
    }


    public boolean isPlayerFocused() {
        return livePLayerFocused;
    }

    public void setPlayerFocusStateAndNotify(boolean playerFocused) {
        this.livePLayerFocused = playerFocused;
        notifyChange(PLAYER_FOCUSED_CHANGE);
    }


    public int getScreenMode() {
        return screenMode;
    }

    /**
     * Notifies only on an actual change. That is why setCurrentVideo can call this on every switch
     * without repeating SCREEN_MODE_CHANGE.
     */
    public void setScreenModeAndNotify(int screenMode) {
        if (this.screenMode != screenMode) {
            this.screenMode = screenMode;
            notifyChange(SCREEN_MODE_CHANGE);
        }
    }

    public void setRequestAddFavAfterLogin(boolean requestAddFavAfterLogin) {
        this.requestAddFavAfterLogin = requestAddFavAfterLogin;
    }

    public boolean shouldRequestFavAfterLogin() {
        return requestAddFavAfterLogin;
    }

    public void setCurrentDisplayDarenHeader(DarenHeader currentDisplayDarenHeader) {
        this.currentDisplayDarenHeader = currentDisplayDarenHeader;
    }

    /**
     * Returns true only when the header's following value is exactly the string "false". A missing
     * header, a null value or any other text gives false.
     */
    public boolean darenIconShowingFav() {

        if(currentDisplayDarenHeader==null){return false;}
        if(currentDisplayDarenHeader.getFollowing()==null){return false;}

        return "false".equals(currentDisplayDarenHeader.getFollowing());

    }

    public DarenHeader getCurrentDisplayDarenHeader() {
        return currentDisplayDarenHeader;
    }

    /**
     * Posts ADD_FAV_DAREN only when a header is displayed. The header itself is not modified here.
     */
    public void addFavDarenId() {
        if (currentDisplayDarenHeader == null) {
            return;
        }

        notifyChange(ADD_FAV_DAREN);
    }

    public void incrementVideoListVisitedCount() {
        videoListVisitedCount = videoListVisitedCount + 1;
        notifyChange(VIDEO_LIST_VISIT_CHANGE);
    }

    /**
     * The hint shows until the first call to incrementVideoListVisitedCount, and never while the
     * channel list is hidden.
     */
    public boolean showChannelsHint(){
        return videoListVisitedCount==0&&channelListExpandState!=CHANNEL_LIST_HIDE;
    }

    /**
     * Requests more videos once the position is within 24 items of the loaded end and the channel
     * reports more. For example, with 30 loaded videos, position 7 gives 31 > 30, so
     * LOAD_MORE_VIDEO is sent; position 6 gives 30 > 30, so nothing is sent. The request fires
     * again for each later position within that range.
     */
    private void attempToLoadMoreVideo(int position){
        ChannelInfo channelInfo = getCurrentChannel();
        int currentChannelSize = channelInfo.getVideos().size();

        TvBuyLog.d(TAG,"loadmore attempToLoadMoreVideo:"+position+"   hasMore:"+channelInfo.hasMore()+"  currentChannelSize:"+currentChannelSize+"   >:"+(position+15>currentChannelSize));
        if(channelInfo.hasMore()&&position+24>currentChannelSize){
            notifyChange(LOAD_MORE_VIDEO);
        }
    }

    /**
     * Stored and returned as given, with nothing in this class reading it.
     */
    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
