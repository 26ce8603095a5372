/*
 * Fetches short-video and live content through the SDK request delegate and keeps every result in
 * one shared GarvoTraVideosCollection. Each stage is reported by passing an action code and that
 * collection to a single OnVideosLoaded callback. getAllVideosAsync loads page one. A video-list
 * reply fills one channel directly; a channel-list reply starts a chain of per-channel first-page
 * requests on a one-thread scheduled executor. Picking a video with setCurrentDisplayVideoItem
 * fetches its author header and then either subscribes to live goods or looks up a shop coupon.
 * The two-argument constructor must be used, since the no-argument one leaves the collection,
 * executor and handler null; removeOnVideoLoadedCbAndClean ends the session.
 */
package com.zalriria.tvshortvideo.live.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.garvotra.user.dclib.ZPDevice;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvdetail.bean.DetailPanelData;
import com.zalriria.android.tvdetail.bean.ShopCoupon;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.daren.DarenData;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.bean.daren.DarenResult;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.presenter.LiveContract;
import com.zalriria.tvshortvideo.presenter.LiveModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCenter {
    /**
     * Action codes passed by triggerLoaded as the first argument of OnVideosLoaded.onload;
     * receivers switch on these values.
     */
    public static final int ACTION_SHOW_LOADING = 48;
    public static final int ACTION_INIT_FAIL = 49;
    public static final int ACTION_ALL_CHANNELS_LOADED = 53;
    public static final int ACTION_ALL_VIDEO_LOADED = 54;
    public static final int ACTION_DAREN_LOADED = 55;
    public static final int ACTION_VIDEO_LOADED = 56;
    public static final int ACTION_LIVE_GOODS_LOADED = 57;
    @SuppressWarnings("WeakerAccess")
    public static final int ACTION_GOOD_DETAIL_OBTAINED = 58;
    public static final int ACTION_VIDEO_NEXT_PAGE = 59;
    public static final int ACTION_ADD_FAV_FAIL = 64;
    public static final int HUA_SHU_CHECK = 65;
    public static final int LIVE_STATE_REQUEST = 61;
    public static final int LIVE_STATE_RETURN = 62;
    public static final int VIDEOS_EMPTY = 68;

    /**
     * Compared against the "code" field of the validCheck reply; CODE_TRY_AGAIN makes that check
     * retry once.
     */
    private static final String CODE_SUCCESS = "0";
    private static final String CODE_TRY_AGAIN = "1";

    /**
     * Compared against the "status" field of the validCheck reply; 403, 404 and 500 are handled
     * like CODE_TRY_AGAIN.
     */
    private static final String STATUS_SUCCESS = "200";
    private static final String STATUS_403 = "403";
    private static final String STATUS_404 = "404";
    private static final String STATUS_500 = "500";

    String TAG = "LiveDataCenter";
    /**
     * Single-thread pool created in the two-argument constructor and used only to schedule
     * per-channel first-page requests. shutdownNow in removeOnVideoLoadedCbAndClean cancels
     * requests that are scheduled but not yet started.
     */
    ScheduledExecutorService executor;

    /**
     * Main-looper handler that delivers ACTION_GOOD_DETAIL_OBTAINED; its pending posts are dropped
     * on clean-up.
     */
    Handler mainHander;
    /**
     * Shared state written by every response callback and handed unchanged to the loaded callback
     * with each action.
     */
    GarvoTraVideosCollection garvoTraVideosCollection;

    /**
     * Extra request parameters merged only into the first-page getVideoContent request. They are
     * added after the defaults, so a key such as "pageSize" here replaces the "30" set there.
     */
    private Map<String, String> extParamMap = null;
    public interface OnVideosLoaded {
        void onload(int action, GarvoTraVideosCollection garvoTraVideosCollection);
    }

    /**
     * When null, triggerLoaded still logs the action but nobody receives it; responses keep
     * updating the collection.
     */
    OnVideosLoaded loadedCallback;

    /**
     * Starts at 1 and is never reset. The first retryable validCheck reply raises it to 2 and
     * sends the request again. The next retryable reply finds it at 2 and stops, so each instance
     * retries at most once.
     */
    private int requestHuaShuLiveValidCheckFailCount = 1;
    boolean print = true;
    /**
     * Per-channel in-flight flag keyed by channelId, so a load-more for a channel is ignored while
     * one is already pending.
     */
    private HashMap<String, Boolean> loadMoreRequestingMap = new HashMap<>();
    /**
     * Checked by getDarenHeaderAsync before any request; a non-null entry for the user id makes it
     * reuse the header already held in the collection.
     */
    private HashMap<String, DarenHeader> darenCache = new HashMap<>();
    /**
     * Set from outside. When true, setCurrentDisplayVideoItem skips the coupon lookup for items
     * that are not TAOBAO_WEBCAST.
     */
    private boolean isLive ;

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public DataCenter() {
    }

    /**
     * sceneCode becomes the configId sent with every video request; touchScreen makes
     * getDarenHeaderAsync report immediately without fetching anything.
     */
    public DataCenter(String sceneCode, boolean touchScreen) {
        this.garvoTraVideosCollection = new GarvoTraVideosCollection(sceneCode);
        executor = new ScheduledThreadPoolExecutor(1);
        mainHander = new Handler(Looper.getMainLooper());
        this.touchScreen = touchScreen;
    }

    public GarvoTraVideosCollection getGarvoTraVideosCollection() {
        return garvoTraVideosCollection;
    }

    /**
     * Sends the validCheck request and records the outcome as vality 1 or -1, then fires
     * HUA_SHU_CHECK. No videos are loaded here; what to do next is left to whoever receives that
     * action.
     */
    public void liveValidCheckAndLoadDataIfValid(String bizExtParams) {
        // Without a delegate the method returns without firing any action.
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("bizExtParams", bizExtParams);

        SdkDelegateConfig
                .getRequestDelegate()
                .mtopRequest("mtop.taobao.garvotra.tvtaoliveservice.validCheck", "1.0", params, false, new RequestDelegate.MtopRequestListener() {
                    @Override
                    public void onSuccess(int code, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            String responseCode = jsonObject.optString("code");

                            // Retryable replies. After the single retry a second retryable reply
                            // sets vality to 1, not -1, before firing HUA_SHU_CHECK. So status
                            // "500" twice in a row ends as valid.
                            if (STATUS_403.equals(status) || STATUS_404.equals(status) || STATUS_500.equals(status) || CODE_TRY_AGAIN.equals(responseCode)) {
                                if (requestHuaShuLiveValidCheckFailCount >= 2) {
                                    garvoTraVideosCollection.setVality(1);
                                    triggerLoaded(HUA_SHU_CHECK);
                                } else {
                                    requestHuaShuLiveValidCheckFailCount++;
                                    liveValidCheckAndLoadDataIfValid(bizExtParams);
                                }

                                return;
                            }

                            // Both fields must match. For example, status "200" with code "2"
                            // falls through to vality -1.
                            if (STATUS_SUCCESS.equals(status) && CODE_SUCCESS.equals(responseCode)) {
                                garvoTraVideosCollection.setVality(1);
                                triggerLoaded(HUA_SHU_CHECK);
                            } else {
                                garvoTraVideosCollection.setVality(-1);
                                triggerLoaded(HUA_SHU_CHECK);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String errCode, String msg) {
                        garvoTraVideosCollection.setVality(-1);
                        triggerLoaded(HUA_SHU_CHECK);
                    }
                });
    }

    public void setExtParamMap(Map<String, String> extParamMap) {
        this.extParamMap = extParamMap;
    }

    @SuppressWarnings("WeakerAccess")
    public void getAllVideosAsync() {//首次拉数据
        TvBuyLog.d(TAG,"getAllVideosAsync");
        triggerLoaded(ACTION_SHOW_LOADING);
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("configId", garvoTraVideosCollection.getSceneCode());
            params.put("pageNo", "1");
            params.put("pageSize", "30");

            if(extParamMap != null) {
                TvBuyLog.d(TAG,"extParamMap:" + extParamMap.size());

                params.putAll(extParamMap);
            }
            // The same API answers either with a video list for a single channel or with a list of
            // channels; onSuccess2 branches on getContentType.
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.TvLive.sdk.getVideoContent", "1.0", params, false,
                    new RequestDelegate.MtopRequestListener2<GetVideoContentResult>() {

                        @Override
                        public GetVideoContentResult parse(String response) {
                            GetVideoContentResult data = JSON.parseObject(response, GetVideoContentResult.class);
                            if (data == null) return null;
                            data.parseList();
                            return data;
                        }

                        @Override
                        public void onSuccess2(int code, GetVideoContentResult data) {
                            // Stored even when null. getMoreVideosForChannelAsync later uses a
                            // null stationId to choose the stationless paging path.
                            garvoTraVideosCollection.setStationId(data.stationId);
                            if (data.getContentType().equals(OperationShortVideoUI.ContentType.VIDEO_LIST)) {
                                TvBuyLog.d(TAG,"getAllVideosAsync " + " videos obtained  stationID:" + data.stationId);

                                // Single-channel reply: the channel comes from the reply's channel
                                // info, or is ChannelItem.DEFAULT when there is none. Either way
                                // exactly one channel is registered and given this page of videos.
                                if( data.getChannelInfo() != null) {
                                    List<GetVideoContentResult.ChannelItem> channels = new ArrayList<>();
                                    GetVideoContentResult.ChannelItem item = new GetVideoContentResult.ChannelItem();
                                    item.channelId = data.getChannelInfo().channelId;
                                    item.name = data.getChannelInfo().name;

                                    TvBuyLog.d(TAG,"getAllVideosAsync " + " --  channelId:" + data.getChannelInfo().channelId+"   name:"+data.getChannelInfo().name + "  videos:"+data.getVideoItemList().size());
                                    channels.add(item);

                                    garvoTraVideosCollection.addChannel(channels);
                                    garvoTraVideosCollection.addVideos(new ChannelInfo(item), data.getVideoItemList());
                                }else{
                                    TvBuyLog.d(TAG,"getAllVideosAsync " + " --  no channel info");

                                    List<GetVideoContentResult.ChannelItem> channels = new ArrayList<>();
                                    channels.add(GetVideoContentResult.ChannelItem.DEFAULT);
                                    garvoTraVideosCollection.addChannel(channels);
                                    garvoTraVideosCollection.addVideos(new ChannelInfo(GetVideoContentResult.ChannelItem.DEFAULT), data.getVideoItemList());
                                }

                                // Reads back the first registered channel and its videos. An empty
                                // video list ends the load with VIDEOS_EMPTY, and none of the
                                // later actions fire.
                                GetVideoContentResult.ChannelItem channelItem = garvoTraVideosCollection.getChannelItemList().get(0);
                                List<GetVideoContentResult.VideoItem> videoItems = garvoTraVideosCollection.getChannelInfo(channelItem).getVideos();
                                if(garvoTraVideosCollection != null && garvoTraVideosCollection.getChannelItemList() != null
                                        && channelItem != null && garvoTraVideosCollection.getChannelInfo(channelItem) != null
                                        && videoItems != null && videoItems.size() != 0){
                                }else{
                                    triggerLoaded(VIDEOS_EMPTY);
                                    return;
                                }
                                // If this channel still has pages, ACTION_ALL_CHANNELS_LOADED lets
                                // the UI start with what it has. If the collection as a whole has
                                // nothing more to fetch, videosLoaded sends
                                // ACTION_ALL_VIDEO_LOADED instead.
                                if (garvoTraVideosCollection.hasMoreVideo(channelItem)) {
                                    TvBuyLog.d(TAG,"getAllVideosAsync " + " --  hasMoreVideo:");

                                    triggerLoaded(ACTION_ALL_CHANNELS_LOADED);
                                } else if (!garvoTraVideosCollection.hasMoreVideo()) {
                                    videosLoaded(garvoTraVideosCollection);
                                }
                            } else {
                                // Channel-list reply: only the channels are stored here, and their
                                // videos come from the per-channel chain started next.
                                TvBuyLog.d(TAG,"getAllVideosAsync " + " channels obtained  stationID:" + data.stationId);

                                garvoTraVideosCollection.addChannel(data.getChannelList());
                                getFirstPageVideosForAllChannelsAsnc();
                            }
                        }

                        @Override
                        public void onError(int code, String apiName, String reason) {
                            // The failure reason is kept in the collection for the receiver of
                            // ACTION_INIT_FAIL to read.
                            TvBuyLog.d(TAG,"getAllVideosAsync " + " sceneId:" +  garvoTraVideosCollection.getSceneCode() + "  onError:" + reason);
                            garvoTraVideosCollection.setInitErrMsg(reason);
                            triggerLoaded(ACTION_INIT_FAIL);
                        }

                        @Override
                        public void onSuccess(int code, String s) {

                        }
                    });
        }
    }

    /**
     * Load-more path used when there is no stationId. It asks getVideoContent for the channel's
     * next page number and appends any video-list reply to that channel.
     */
    private void getMoreVideosForDefaultChannelAsync(final ChannelInfo channelInfo){
        final String channelId = channelInfo.getChannel().channelId;

        // Returns while an earlier load-more for the same channel is still pending.
        if (loadMoreRequestingMap.containsKey(channelId) && loadMoreRequestingMap.get(channelId)) return;
        TvBuyLog.d(TAG,"loadmore " + "  getVideosForDefaultChannelAsync " + "  nextp:"+channelInfo.getNextPage());

        loadMoreRequestingMap.put(channelId, true);
        if (!channelInfo.hasMore()) return;
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("configId", garvoTraVideosCollection.getSceneCode());
        params.put("pageNo", "" + channelInfo.getNextPage());
        params.put("pageSize", "30");

        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.TvLive.sdk.getVideoContent", "1.0", params, false,
                new RequestDelegate.MtopRequestListener2<GetVideoContentResult>() {

                    @Override
                    public GetVideoContentResult parse(String response) {
                        GetVideoContentResult data = JSON.parseObject(response, GetVideoContentResult.class);
                        if (data == null) return null;
                        data.parseList();
                        return data;
                    }

                    @Override
                    public void onSuccess2(int code, GetVideoContentResult data) {
                        // The flag is cleared before the callbacks run, so a receiver may start
                        // the next load-more from inside them.
                        loadMoreRequestingMap.put(channelId, false);
                        // Only video-list replies add videos. ACTION_ALL_CHANNELS_LOADED fires
                        // only once the collection reports that every channel has videos or has
                        // reached its end.
                        if (data != null && data.getContentType().equals(OperationShortVideoUI.ContentType.VIDEO_LIST) ) {
                            garvoTraVideosCollection.addVideos(channelInfo, data.getVideoItemList());

                            if (garvoTraVideosCollection.allChannelsHasVideosOrReachedEnd()) {
                                triggerLoaded(ACTION_ALL_CHANNELS_LOADED);
                            }
                        }
                        // Runs for any reply, including non-list content, so the completion check
                        // is not skipped.
                        if (!garvoTraVideosCollection.hasMoreVideo()) videosLoaded(garvoTraVideosCollection);
                    }

                    @Override
                    public void onError(int code, String apiName, String reason) {
                        // The flag is cleared, but unlike the station path this error does not
                        // mark the channel as ended.
                        loadMoreRequestingMap.put(channelId, false);
                        TvBuyLog.d(TAG,"getVideosForDefaultChannelAsync:" + channelInfo.getChannel().channelId + "   fail:" + reason);

                        if(!garvoTraVideosCollection.hasMoreVideo()){
                            videosLoaded(garvoTraVideosCollection);
                        }
                    }

                    @Override
                    public void onSuccess(int code, String s) {

                    }
                });
    }

    /**
     * Starts the chain that fetches the first page of each channel, one channel at a time.
     */
    private void getFirstPageVideosForAllChannelsAsnc() {
        findNextIncompleteChannelAndRequestVideos(1);
    }

    @SuppressWarnings("WeakerAccess")
    private void findNextIncompleteChannelAndRequestVideos(int pageSize) {
        ChannelInfo channelInfo = garvoTraVideosCollection.findIncompleteChannel(pageSize);
        if (channelInfo == null || !channelInfo.hasMore()) return;
        submitGetVideosForChanneltoPool(channelInfo, 30);
    }

    @SuppressWarnings("WeakerAccess")
    private void submitGetVideosForChanneltoPool(final ChannelInfo channelInfo, int delayMillis) {
        if (executor.isShutdown()) return;
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                getVideosForChannelAsync(channelInfo);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    @SuppressWarnings("WeakerAccess")
    private void getVideosForChannelAsync(final ChannelInfo channelInfo) {
        if (!channelInfo.hasMore()) return;
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("configId", garvoTraVideosCollection.getSceneCode());
        params.put("stationId", garvoTraVideosCollection.getStationId());
        params.put("channelId", channelInfo.getChannel().channelId);
        params.put("pageNo", "" + channelInfo.getNextPage());
        params.put("pageSize", "30");

        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.TvLive.sdk.getVideoList", "1.0", params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                GetVideoContentResult getVideoContentResult = JSON.parseObject(data, GetVideoContentResult.class);
                // An unparsable reply goes through onError, which marks the channel ended and
                // moves on down the chain.
                if (getVideoContentResult == null) {
                    onError(code, "mtop.taobao.garvotra.TvLive.sdk.getVideoList", "empty response");
                    return;
                }
                // Page info is stored before the videos, so hasMore and getNextPage for this
                // channel reflect the reply just received.
                channelInfo.setPageInfo(getVideoContentResult.pageInfo);
                try {
                    getVideoContentResult.parseList();
                    TvBuyLog.d(TAG,"GarvoTraVideos:" + garvoTraVideosCollection.toString(1));

                    garvoTraVideosCollection.addVideos(channelInfo, getVideoContentResult.getVideoItemList());

                    // Fires after every channel page so the UI can refresh, then continues the
                    // chain with the next incomplete channel.
                    triggerLoaded(ACTION_ALL_CHANNELS_LOADED);
                    findNextIncompleteChannelAndRequestVideos(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!garvoTraVideosCollection.hasMoreVideo()) videosLoaded(garvoTraVideosCollection);
            }

            @Override
            public void onError(int code, String apiName, String reason) {
                TvBuyLog.d(TAG,"getVideosForChannelAsync" + "   channel:" + channelInfo.getChannel().channelId + "   fail:" + reason);
                garvoTraVideosCollection.setNoMoreVideosForChannel(channelInfo.getChannel());
                if (!garvoTraVideosCollection.hasMoreVideo()) {
                    videosLoaded(garvoTraVideosCollection);
                } else {
                    findNextIncompleteChannelAndRequestVideos(1);
                }
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    public void getMoreVideosForChannelAsync(final ChannelInfo channelInfo) {
        if(garvoTraVideosCollection.getStationId() == null){
            getMoreVideosForDefaultChannelAsync(channelInfo);
            return;
        }

        TvBuyLog.d(TAG,"loadmore " + "    getMoreVideosForChannelAsync:");

        // Here hasMore is checked before the in-flight flag is set, so an exhausted channel never
        // gets a flag entry.
        if (!channelInfo.hasMore()) return;
        final String channelId = channelInfo.getChannel().channelId;

        if (loadMoreRequestingMap.containsKey(channelId) && loadMoreRequestingMap.get(channelId)) return;
        loadMoreRequestingMap.put(channelId, true);
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("configId", garvoTraVideosCollection.getSceneCode());
        params.put("stationId", garvoTraVideosCollection.getStationId());
        params.put("channelId", channelInfo.getChannel().channelId);
        params.put("pageNo", "" + channelInfo.getNextPage());
        params.put("pageSize", "30");

        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.TvLive.sdk.getVideoList", "1.0", params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                GetVideoContentResult getVideoContentResult = JSON.parseObject(data, GetVideoContentResult.class);
                if (getVideoContentResult == null) {
                    onError(code, "mtop.taobao.garvotra.TvLive.sdk.getVideoList", "empty response");
                    return;
                }
                // On success the order is: page info, videos, ACTION_VIDEO_NEXT_PAGE, then
                // ACTION_ALL_CHANNELS_LOADED, then the completion check.
                channelInfo.setPageInfo(getVideoContentResult.pageInfo);
                try {
                    getVideoContentResult.parseList();
                    garvoTraVideosCollection.addVideos(channelInfo, getVideoContentResult.getVideoItemList());
                    TvBuyLog.d(TAG,"loadmore   GarvoTraVideos:" + garvoTraVideosCollection.toString(1));
                    triggerLoaded(ACTION_VIDEO_NEXT_PAGE);

                    triggerLoaded(ACTION_ALL_CHANNELS_LOADED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!garvoTraVideosCollection.hasMoreVideo()) videosLoaded(garvoTraVideosCollection);
                // The flag is cleared only after all callbacks have run. A load-more for the same
                // channel started from inside ACTION_VIDEO_NEXT_PAGE is therefore ignored by the
                // guard above.
                loadMoreRequestingMap.put(channelId, false);
            }

            @Override
            public void onError(int code, String apiName, String reason) {
                TvBuyLog.d(TAG,"channel:" + channelInfo.getChannel().channelId + "   fail:" + reason);
                // A failed page marks the channel ended, so later load-more calls for it return at
                // the hasMore check.
                garvoTraVideosCollection.setNoMoreVideosForChannel(channelInfo.getChannel());
                if (!garvoTraVideosCollection.hasMoreVideo()) videosLoaded(garvoTraVideosCollection);
                loadMoreRequestingMap.put(channelId, false);
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    private void videosLoaded(GarvoTraVideosCollection garvoTraVideosCollection) {
        if (garvoTraVideosCollection == null) {
            TvBuyLog.d(TAG,"load fail!");
            triggerLoaded(ACTION_INIT_FAIL);
        } else if (!garvoTraVideosCollection.hasMoreVideo()) {
            TvBuyLog.d(TAG,"get all videos complete:" + garvoTraVideosCollection.toString(0));
            triggerLoaded(ACTION_ALL_VIDEO_LOADED);
        }

    }

    /**
     * Delivers on whatever thread calls it; only ACTION_GOOD_DETAIL_OBTAINED is posted to the main
     * looper first.
     */
    private void triggerLoaded(int action) {
        TvBuyLog.d(TAG,"triggerLoaded:" + action);
        // The extra log reads the current display item, which setCurrentDisplayVideoItem stores
        // before firing this action.
        if(action == ACTION_VIDEO_LOADED){
            TvBuyLog.d(TAG,"triggerLoaded:" + action +"   type:"+garvoTraVideosCollection.getCurrentDisplayVideoItem().videoType+" id:"+garvoTraVideosCollection.getCurrentDisplayVideoItem().getId()+"  title:"+garvoTraVideosCollection.getCurrentDisplayVideoItem().getTitle());
        }

        if (loadedCallback != null) loadedCallback.onload(action, garvoTraVideosCollection);
    }

    public void setOnVideosLoadedCb(OnVideosLoaded onVideosLoadedCb) {
        this.loadedCallback = onVideosLoadedCb;
    }

    /**
     * Releases the live goods model, stops notifications and cancels any scheduled channel fetch
     * and pending main-thread post. Requests already sent may still update the collection, but no
     * action reaches a receiver.
     */
    public void removeOnVideoLoadedCbAndClean() {
        LiveModel.clearInstance();
        loadedCallback = null;
        if (executor != null) executor.shutdownNow();

        if(mainHander != null) mainHander.removeCallbacksAndMessages(null);
    }

    /**
     * Steps run in order: release the previous live model, store the item, fire
     * ACTION_VIDEO_LOADED (whose log reads that item), load the author header, then start either
     * the live goods subscription or the coupon lookup.
     */
    public void setCurrentDisplayVideoItem(GetVideoContentResult.VideoItem videoItem) {
        LiveModel.clearInstance();
        garvoTraVideosCollection.setCurrentDisplayVideoItem(videoItem);
        triggerLoaded(ACTION_VIDEO_LOADED);

        // Without a user id, an empty header is stored and ACTION_DAREN_LOADED fires at once, so
        // the UI is never left waiting for a header.
        if (!TextUtils.isEmpty(videoItem.getUserId())) {
            getDarenHeaderAsync(videoItem.getUserId(), false);
        } else {
            garvoTraVideosCollection.setHeader("", null);
            triggerLoaded(ACTION_DAREN_LOADED);
        }
        // Live broadcasts get a goods listener instead of a coupon. When isLive is true, other
        // item types get neither.
        if ("TAOBAO_WEBCAST".equals(videoItem.videoType)) {
            setupLiveCallback(videoItem.getId());
            return;
        } else if(!isLive()){
            appendGoodDetail(videoItem);
        }
    }

    boolean touchScreen;

    /**
     * Loads the author header for userId and fires ACTION_DAREN_LOADED. With touchScreen set, it
     * fires without fetching and leaves the stored header unchanged. showAnim is copied onto the
     * header so the receiver can play the follow animation.
     */
    public void getDarenHeaderAsync(final String userId, final boolean showAnim) {
        if(touchScreen){
            triggerLoaded(ACTION_DAREN_LOADED);
            return;
        }
        if (darenCache.get(userId) != null) {
            TvBuyLog.d(TAG,"getDarenHeaderAsync" + "   userId:" + userId + "  cache hit");

            // Cache hit: the header already in the collection gets its follow state refreshed and
            // the new showAnim flag, then is stored again.
            DarenHeader darenHeader = garvoTraVideosCollection.getHeader(userId);
            DarenHeader.getCache().resetDarenHeaderFollowState(userId, darenHeader);
            darenHeader.setShowAddFavAnim(showAnim);
            garvoTraVideosCollection.setHeader(userId, darenHeader);
            triggerLoaded(ACTION_DAREN_LOADED);
            return;
        }

        // Without a delegate no action fires for this header.
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        params.put("source", "darenHome");
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.maserati.darenhome.main", "1.0", params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                DarenData darenData = JSON.parseObject(data, DarenData.class);
                // A reply that parses to nothing, or lacks a header, returns without firing
                // ACTION_DAREN_LOADED, whereas a request error does fire it with a null header.
                if (darenData == null) return;
                DarenResult result = darenData.getResult();
                if (result == null || result.getData() == null || result.getData().getHeader() == null) {
                    return;
                }

                DarenHeader darenHeader = result.getData().getHeader();
                // Follow state comes from DarenHeader's shared cache, so a follow recorded through
                // onFollowSuccess shows even if the server header lags behind.
                DarenHeader.getCache().resetDarenHeaderFollowState(userId, darenHeader);
                darenHeader.setUserId(userId);
                darenHeader.setShowAddFavAnim(showAnim);
                garvoTraVideosCollection.setHeader(userId, darenHeader);
                triggerLoaded(ACTION_DAREN_LOADED);
            }

            @Override
            public void onError(int code, String apiName, String reason) {
                garvoTraVideosCollection.setHeader(userId, null);
                triggerLoaded(ACTION_DAREN_LOADED);
            }
        });
    }

    /**
     * Releases any previous live model and starts a fresh goods list, then registers a listener
     * for the broadcast's goods. Both the listener and the list are kept in fields.
     */
    public void setupLiveCallback(String liveVideoId) {
        LiveModel.clearInstance();
        goods = new ArrayList<>();
        //直播开始
        final LiveModel model = LiveModel.getInstance(liveVideoId);

        model.registerNewGoodsListener(liveVideoId, listener = new LiveContract.OnGoodsListener() {
            @Override
            public void onSuccess(List<GoodItem> items, Map<String, Object> exts) {
                // Expects exts to carry Boolean values under both keys; the casts unbox them.
                boolean banned = (boolean) exts.get("VIDEO_BANNED_KEY");
                boolean sceneBanned = (boolean) exts.get("SCENE_BANNED_KEY");
                TvBuyLog.d(TAG,"live goods success " + "    liveVideoId:" + liveVideoId + "   banned:" + banned + "   sceneBanned:" + sceneBanned);
                // Each push is merged into the same list, so goods build up across pushes until
                // the next setupLiveCallback replaces the list.
                GoodItem.merge(goods, items);
                garvoTraVideosCollection.setGoods(goods);
                garvoTraVideosCollection.setLiveBanned(liveVideoId, banned);
                garvoTraVideosCollection.setSceneBanned(sceneBanned);
                triggerLoaded(ACTION_LIVE_GOODS_LOADED);
                // A scene ban also marks the content invalid, and fires HUA_SHU_CHECK right after
                // ACTION_LIVE_GOODS_LOADED.
                if(garvoTraVideosCollection.isSceneBanned()){
                    garvoTraVideosCollection.setVality(-1);
                    triggerLoaded(HUA_SHU_CHECK);
                }
            }

            @Override
            public void onError(String msg) {
                // Failures are only logged, and no action reaches the receiver.
                TvBuyLog.d(TAG,"live goods fail " +  "    liveVideoId:" + liveVideoId);
            }
        });
    }
    LiveContract.OnGoodsListener listener;
    List<GoodItem> goods;

    /**
     * Returns the live map itself, not a copy. Values are a TBOpenDetailResult after success, the
     * marker "qry_doing" while a request is pending, or a Pair after a failure.
     */
    public HashMap<String, Object> getGoodsDetailCache() {
        return goodsDetailCache;
    }

    private HashMap<String, Object> goodsDetailCache = new HashMap<>();

    /**
     * An item without an item id or picture URL clears the stored item and coupon.
     * ACTION_GOOD_DETAIL_OBTAINED still fires, so the UI can hide the goods panel.
     */
    private void appendGoodDetail(GetVideoContentResult.VideoItem item) {
        if (TextUtils.isEmpty(item.getItemId())) {
            TvBuyLog.d(TAG,"requestGoodDetail  empty  itemId:");
            onGoodsDetailOpenObtained(null, null);
            return;
        }

        if (TextUtils.isEmpty(item.getPicUrl())) {
            onGoodsDetailOpenObtained(null, null);
            return;
        }

        queryCoupon(item);
    }

    /**
     * Finds a shop coupon for the item's seller and hands the item and chosen coupon to
     * onGoodsDetailOpenObtained. With no seller id the item is shown without a coupon; with no
     * delegate nothing fires.
     */
    private void queryCoupon(final GetVideoContentResult.VideoItem detail) {
        if(detail == null) return;
        String sellerId = detail.getSellerId();
        if (TextUtils.isEmpty(sellerId)) {
            onGoodsDetailOpenObtained(detail, null);
            return;
        }
        if (SdkDelegateConfig.getRequestDelegate() == null) return;
        HashMap<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(sellerId))
            params.put("sellerId", sellerId);
        params.put("userId", UserManager.getUserId());

        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.shop.querybuyerbonus", "2.0", params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    // The "result" field holds a JSON array of coupons as a string.
                    String resultJson = jsonObject.optString("result");
                    if (!StringUtil.isEmpty(resultJson)) {
                        List<ShopCoupon> listShopCoupon = JSON.parseArray(resultJson, ShopCoupon.class);
                        // The price comes from itemDiscount, and a range uses its lower bound:
                        // "19.90-29.90" becomes 19.90. A missing or unparsable price leaves 0.0,
                        // so then only coupons with a start fee of 0 or less qualify.
                        String itemPrice = null;
                        if (!TextUtils.isEmpty(detail.getItemDiscount())) {
                            itemPrice = detail.getItemDiscount();
                        }
                        if (itemPrice != null && itemPrice.contains("-")) {
                            String[] prices = itemPrice.split("-");
                            if (prices.length > 0) {
                                itemPrice = prices[0];
                            }
                        }
                        double itemPriceDouble = 0.0;
                        try {
                            itemPriceDouble = Double.parseDouble(itemPrice);
                        } catch (Exception e) {
                        }
                        if (listShopCoupon != null && listShopCoupon.size() > 0) {
                            // Coupons are scanned in list order, and the first whose start fee is
                            // at or below the price wins at once; coupons whose fee does not parse
                            // are skipped. With price 50 and fees 100 then 30, the second is
                            // chosen. If none qualify, the coupon with the lowest fee seen is
                            // used: with price 20, the one at 30.
                            ShopCoupon shopCouponMaxStartFree = listShopCoupon.get(0);
                            for (ShopCoupon shopCoupon : listShopCoupon) {
                                double startFreeDouble = 0.0;
                                double startFreeMax = 0.0;
                                try {
                                    startFreeDouble = Double.parseDouble(shopCoupon.getStartFee());
                                    startFreeMax = Double.parseDouble(shopCouponMaxStartFree.getStartFee());
                                    if ((startFreeMax - startFreeDouble) > 0.001) {
                                        startFreeMax = startFreeDouble;
                                        shopCouponMaxStartFree = shopCoupon;
                                    }
                                    if (startFreeDouble <= itemPriceDouble) {
                                        onGoodsDetailOpenObtained(detail, shopCoupon);
                                        return;
                                    }
                                } catch (Exception e) {
                                }
                            }
                            //全价低于最小的
                            onGoodsDetailOpenObtained(detail, shopCouponMaxStartFree);
                            return;
                        }
                    }
                }

                // Bad JSON, an empty result or an empty coupon list all end with the item shown
                // without a coupon.
                onGoodsDetailOpenObtained(detail, null);
            }

            @Override
            public void onError(int code, String apiName, String reason) {
                onGoodsDetailOpenObtained(detail, null);
            }
        });
    }

    /**
     * Fetches full item detail, caching successes by item id. Only a cached TBOpenDetailResult
     * short-circuits, so an item that is pending or has failed is requested again. With no
     * delegate the callback is never invoked and the "qry_doing" marker stays.
     */
    public void requestGoodDetail(final String itemId, final OnGetDetailCallback callback) {
        if (TextUtils.isEmpty(itemId)) {
            TvBuyLog.d(TAG,"requestGoodDetail  empty  itemId:" + itemId);
            if (callback != null) callback.onError();
            return;
        }

        if (goodsDetailCache.get(itemId) instanceof TBOpenDetailResult) {
            TvBuyLog.d(TAG,"requestGoodDetail  is  already request");
            if (callback != null) {
                callback.onSuccess((TBOpenDetailResult) goodsDetailCache.get(itemId));
            }
            return;
        }

        goodsDetailCache.put(itemId, "qry_doing");
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("accessKey", "121212");

        // buyerId is the logged-in user's id. Otherwise it is a device-derived id if one is
        // available, and any failure getting it just leaves buyerId out.
        if (UserManager.isLogin()) {
            params.put("buyerId", UserManager.getUserId());
        } else {
            try {
                final String augurTbUid = ZPDevice.getAugurTbUid(null);
                if (!TextUtils.isEmpty(augurTbUid))
                    params.put("buyerId", augurTbUid);
            } catch (Exception e) {

            }
        }

        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.alibaba.detail.open.getdetail", "1.0", params, false,
                new RequestDelegate.MtopRequestListener2<TBOpenDetailResult>() {

                    @Override
                    public TBOpenDetailResult parse(String response) {
                        return TaoBaoOpenDetailResolve.resolveTBDetailResultOpen(response);
                    }

                    @Override
                    public void onSuccess2(int code, TBOpenDetailResult tbDetailV6) {
                        if (tbDetailV6 != null) {
                            // The panel data is attached to the result either way. Success
                            // requires it to be non-null, and only then is the result cached and
                            // passed to the callback.
                            DetailPanelData detailData = TaoBaoOpenDetailResolve.onHandlerDetailV6(tbDetailV6);
                            tbDetailV6.setParsedDetailPanelData(detailData);

                            if (detailData != null) {
                                goodsDetailCache.put(itemId, tbDetailV6);
                                if (callback != null)
                                    callback.onSuccess(tbDetailV6);
                            } else {
                                // The failure Pair replaces the "qry_doing" marker. It is not a
                                // TBOpenDetailResult, so a later call requests the item again.
                                goodsDetailCache.put(itemId, Pair.create(code + "", "data error"));
                                if (callback != null) callback.onError();
                            }
                        } else {
                            // A null parse result reports an error but leaves the "qry_doing"
                            // marker in the cache.
                            if (callback != null) callback.onError();
                        }
                    }

                    @Override
                    public void onError(int code, String apiName, String reason) {
                        TvBuyLog.d(TAG,"requestGoodDetail  onFailure  " + "  errorMsg: " + reason + " code: " + code + " errorCode: " + apiName);
                        goodsDetailCache.put(itemId, Pair.create(-1, "IO Exception"));
                        if (callback != null) callback.onError();
                    }

                    @Override
                    public void onSuccess(int code, String s) {

                    }
                });
    }

    public interface OnGetDetailCallback {
        void onSuccess(TBOpenDetailResult result);

        void onError();
    }

    /**
     * Stores the item and coupon, either of which may be null. ACTION_GOOD_DETAIL_OBTAINED is then
     * posted to the main looper 1 ms later, so the receiver gets it on the main thread. Clean-up
     * drops the post if it has not run yet.
     */
    void onGoodsDetailOpenObtained(GetVideoContentResult.VideoItem detail, ShopCoupon coupon) {
        garvoTraVideosCollection.setGoodItem(detail);
        garvoTraVideosCollection.setCoupon(coupon);

        TvBuyLog.d(TAG,"requestGoodDetail  onGoodsDetailObtained" + "        " + "detail null:" + (detail == null) + "   coupon null:" + (coupon == null));
        mainHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                triggerLoaded(ACTION_GOOD_DETAIL_OBTAINED);
            }
        }, 1);
    }

    /**
     * Follows userId. On success, DarenHeader's cache records the follow and the header is
     * reloaded with showAnim true, so the UI can animate the change. On failure, the message is
     * stored under "64", matching ACTION_ADD_FAV_FAIL, before that action fires.
     */
    public void addFavAsync(String userId) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        TvBuyLog.d(TAG,"addFavAsync " + "---- " + "  :" + userId);
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(userId)){
            params.put("followedId", userId);
        }
        params.put("originBiz", "zalriria");
        params.put("type", "1");

        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.social.follow.weitao.add", "3.2", params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                TvBuyLog.d(TAG,"addFavAsync " + "success");

                DarenHeader.getCache().onFollowSuccess(userId);
                getDarenHeaderAsync(userId, true);
            }

            @Override
            public void onError(int code, String errCode, String msg) {
                TvBuyLog.d(TAG,"addFavAsync " + "fail:" + msg);
                garvoTraVideosCollection.setErrorMsg("64", msg);
                triggerLoaded(ACTION_ADD_FAV_FAIL);
            }
        });
    }

    /**
     * Looks up a live broadcast's state and stores it under liveID. LIVE_STATE_RETURN fires for
     * every reply, including errors.
     */
    public void getLiveStateAsync(final String liveID) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        TvBuyLog.v(TAG,"checkLiveState" +"  liveID:" + liveID);

        HashMap<String, String> params = new HashMap<>();
        params.put("liveId", liveID);

        SdkDelegateConfig.getRequestDelegate().
                mtopRequest("mtop.taobao.garvotra.liveservice.getlivedetail", "1.0",
                        params, false, new RequestDelegate.MtopRequestListener() {

                    @Override
                    public void onSuccess(int code, String response) {
                        TvBuyLog.i(TAG,"checkLiveState" + " success :" + response);
                        String status = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            status = jsonObject.optString("status");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A missing status, or a reply that is not JSON, is stored as "no-value";
                        // on error the reason text is stored as the state instead.
                        if (TextUtils.isEmpty(status))
                            garvoTraVideosCollection.setLiveState(liveID, "no-value");
                        else
                            garvoTraVideosCollection.setLiveState(liveID, status);

                        triggerLoaded(LIVE_STATE_RETURN);
                    }

                    @Override
                    public void onError(int code, String apiName, String reason) {
                        TvBuyLog.i(TAG,"checkLiveState" + " err :" + reason);
                        garvoTraVideosCollection.setLiveState(liveID, reason);
                        triggerLoaded(LIVE_STATE_RETURN);
                    }
                });
    }
}
