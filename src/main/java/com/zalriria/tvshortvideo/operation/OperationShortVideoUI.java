/*
 * Acts as the per-context entry point that builds the short-video view and feeds it data as a
 * ShortVideoFragment.DataSource. Instances live in a static registry keyed by the context's simple
 * class name plus its hash code, while the display config and the daren header cache are static
 * and shared by every instance. The fragment's list comes from scene or channel pages kept in
 * channelVideoListMap while currentContent is set, or else from daren feed pages kept in
 * currentFeeds. Callers run init and initView before showing videos or cards, report playback
 * through notifyPlayStart, and call onDestroy so the instance leaves the registry.
 */
package com.zalriria.tvshortvideo.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;
import com.zalriria.android.tvcommon.util.NetworkManager;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.ShortVideoConfig;
import com.zalriria.tvshortvideo.bean.VideoBean;
import com.zalriria.tvshortvideo.bean.daren.DarenData;
import com.zalriria.tvshortvideo.bean.daren.DarenFeed;
import com.zalriria.tvshortvideo.bean.daren.DarenFeedData;
import com.zalriria.tvshortvideo.bean.daren.DarenFeeds;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.bean.daren.DarenResult;
import com.zalriria.tvshortvideo.fragments.ShortVideoFragment;
import com.zalriria.tvshortvideo.presenter.LiveModel;
import com.zalriria.tvshortvideo.request.GetDarenFeedRequest;
import com.zalriria.tvshortvideo.request.GetVideoContentRequest;
import com.zalriria.tvshortvideo.request.GetVideoRowNew2Request;
import com.zalriria.tvshortvideo.request.LiveStatusRequest;
import com.zalriria.tvshortvideo.request.RemoveFollowRequest;
import com.zalriria.tvshortvideo.request.RequestGetActivity;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rca.rc.zalriria.R;

/**
 * 短视频SDK入口类<br/>
 * 在Activity onDestroy中调用{@link #onDestroy()}，以释放资源。
 */
public class OperationShortVideoUI extends OperationShortVideo  implements ShortVideoFragment.DataSource {

    /**
     * Marks an offline video; showGoodsCard's offline variant sets currentPosition to -1, and
     * getCurrentVideo and the online showGoodsCard test for that same value.
     */
    public static final int OFF_LINE_POS = -1;
    private static final String TAG = "OperationShortVideoUI";
    /**
     * One config shared by every instance; after the first setGlobalConfig call the object is kept
     * and only its fields are overwritten.
     */
    private static ShortVideoConfig sConfig;
    /**
     * Holds paging caches under two kinds of key in one map: the scene id for VIDEO_LIST content
     * stored by getVideos, and channel ids for pages stored by resolveChannelVideos.
     */
    private Map<String, CacheItem> channelVideoListMap = new HashMap<>();
    /**
     * Set by resolveChannelVideos to the page it is about to request, and also passed as the page
     * for the first daren feed request in resolveDarenInfo.
     */
    private int currentPage = 1;
    private int pageSize = 30;
    /**
     * True while a channel page request is in flight; further resolveChannelVideos calls only
     * queue their callback until the response resets it.
     */
    private boolean requesting = false;
    private ShortVideoFragment shortVideoFragment;
    /**
     * A non-empty value puts the instance in daren mode (isDarenVideo), and with no scene content
     * loaded it makes getContentType report DAREN_FEEDS.
     */
    private String darenId;
    private int screenMode = 1;
    /**
     * Guards loadMoreDarenFeeds so at most one feed page request runs at a time.
     */
    private boolean requestingDaren = false;
    private String desktopType;
    /**
     * Package-visible so AddFollowListener can reach it; onDestroy sets it to null after using it
     * to leave the registry.
     */
    Context context;
    /**
     * Callbacks waiting for the in-flight channel request; each response hands its result to every
     * queued callback and empties the queue.
     */
    private List<ShortVideoFragment.GetVideoListCallback> callbacks = new LinkedList<>();
    private static final String SHORT_VIDEO_FRAG_KEY = "SHORT_VIDEO_FRAG_KEY";
    LiveModel liveModal;
    OnBannedListener listener;
    /**
     * Log tag for the goods-card and activity lookup paths.
     */
    private String BENE_TAG = "alibenefit";
    private ShortVideoController controller;

    /**
     * Paging snapshot for one list: page counters plus the accumulated items, whose positions are
     * renumbered to their list index whenever the list is built from a response or extended.
     */
    private static class CacheItem {
        int pageCount = 0;
        int pageNo = 0;
        int pageSize = 0;
        int totalCount = 0;
        List<ShortVideoItem> list;
        int currentPosition = 0;

        /**
         * Wraps an already-loaded feed list; pageCount stays 0 and item positions are left as
         * given, and a page number of 0 is stored as 1.
         */
        CacheItem(List<DarenFeeds> feedsList, int currentPageNo) {
            list = new ArrayList<>();
            list.addAll(feedsList);
            pageNo = currentPageNo;
            if (pageNo == 0) {
                pageNo = 1;
            }
        }

        /**
         * Parses the string paging fields of a feed response; a null feed or any parse failure
         * leaves the remaining fields at their defaults, and list stays null if the failure comes
         * before it is created.
         */
        CacheItem(DarenFeed feed) {
            if (feed == null) {
                return;
            }
            try {
                totalCount = Integer.parseInt(feed.getTotal());
                pageNo = Integer.parseInt(feed.getCurrentPage());
                if (pageNo == 0) {
                    pageNo = 1;
                }
                pageSize = Integer.parseInt(feed.getPageSize());
                list = new ArrayList<>();
                list.addAll(feed.getFeeds());
                //重新赋值position
                for (int i = 0; i < list.size(); i++) {
                    ShortVideoItem item = list.get(i);
                    item.setPosition(i);
                }

                // A page size of 0 or less gives pageCount 0, which loadMoreDarenFeeds treats as
                // no known last page; otherwise it rounds up, e.g. total 45 with size 20 gives
                // 2.25 and so 3 pages.
                if (pageSize <= 0) {
                    pageCount = 0;
                } else {
                    double t = totalCount;
                    double v = pageSize;
                    double quotient = t / v;
                    try {
                        pageCount = (int) Math.ceil(quotient);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {

            }
        }

        /**
         * Copies paging only when pageInfo is present; otherwise every counter stays 0 and list
         * stays null.
         */
        CacheItem(GetVideoContentResult item) {
            if (item != null && item.pageInfo != null) {
                pageCount = item.pageInfo.pageCount;
                pageNo = item.pageInfo.pageNo;
                pageSize = item.pageInfo.pageSize;
                totalCount = item.pageInfo.totalCount;
                list = new ArrayList<>();
                list.addAll(item.videoItemList);
                //重新赋值position
                for (int i = 0; i < list.size(); i++) {
                    ShortVideoItem videoItem = list.get(i);
                    videoItem.setPosition(i);
                }
            }
        }

        /**
         * Advances pageNo by one per appended response and renumbers every item so positions keep
         * matching list indexes after the append.
         */
        void appendList(DarenFeed feed) {
            try {
                int newPageNo = Integer.parseInt(feed.getCurrentPage());
                pageNo++;
                list.addAll(feed.getFeeds());
                //重新赋值position
                for (int i = 0; i < list.size(); i++) {
                    ShortVideoItem item = list.get(i);
                    item.setPosition(i);
                }
            } catch (Exception e) {

            }
        }

        /**
         * Accepts only the page right after the cached one: with pageNo 2, a page 3 response is
         * appended and its paging copied, while a repeated page 2 or a skipped page 4 is dropped
         * unchanged.
         */
        void appendList(GetVideoContentResult content) {
            if (content.pageInfo == null) {
                return;
            }
            if (content.pageInfo.pageNo == pageNo + 1) {
                pageCount = content.pageInfo.pageCount;
                pageNo = content.pageInfo.pageNo;
                pageSize = content.pageInfo.pageSize;
                totalCount = content.pageInfo.totalCount;
                list.addAll(content.videoItemList);
                //重新赋值position
                for (int i = 0; i < list.size(); i++) {
                    ShortVideoItem item = list.get(i);
                    item.setPosition(i);
                }
            }
        }
    }

    /**
     * Index of the playing item in getVideoList, or -1 when an offline item from showGoodsCard is
     * current.
     */
    private int currentPosition;
    private GetVideoContentResult.ChannelItem currentChannel;
    /**
     * Scene id set by getChannels and the scene getVideos; used as the cache key for VIDEO_LIST
     * content and sent with channel and activity requests.
     */
    private String currentScene;
    /**
     * Station id recorded by getChannels; getVideos for a channel throws while it is null.
     */
    private String currentStation;
    private VideoBean currentOnlineVideoItem;
    private GetVideoContentResult.VideoItem currentOfflineVideoItem;
    /**
     * Last scene response from getVideos; while it is null the data source falls back to the daren
     * feed cache.
     */
    private GetVideoContentResult currentContent;
    private CacheItem currentFeeds;
    private ViewGroup sdkView;
    /**
     * Built once on first use, so later changes to desktopType or currentScene do not show up in
     * it.
     */
    Map<String, String> trackingInfo;

    /**
     * Static LRU of at most 10 daren headers keyed by user id, shared by every instance;
     * follow-state changes are written into the cached header objects in place.
     */
    private static LruCache<String, DarenHeader> darenCache = new LruCache<>(10);

    /**
     * Keys of the daren_home_params map; resolveDarenInfo reads it with the same literal strings.
     */
    public static final String KEY_DAREN_USER_ID = "darenId";
    public static final String KEY_DAREN_VIDEOS = "videos";
    private static final String KEY_DAREN_CURRENT_PAGE = "currentPage";
    private static final String KEY_DAREN_CURRENT_POSITION = "currentPosition";
    private static final String KEY_DAREN_HEADER = "darenHeader";

    DarenInitializor darenInitializor;
    /**
     * Registry of live instances keyed by context simple class name plus hash code, filled by
     * getInstance(Context) and emptied by removeOperationInstance.
     */
    private static Hashtable<String, OperationShortVideoUI> instanceMap = new Hashtable<>();
    /**
     * When true, getInstance(Context) returns null instead of finding or creating an instance.
     */
    public static boolean DISABLED = false;

    public interface LoadMoreListener<T extends ShortVideoItem> {
        public void onLoadMoreResult(boolean success, List<T> content);
    }

    /**
     * Tells the fragment which list the data source is serving; getVideoList uses it to choose
     * between the scene cache, the channel cache and the daren feed cache.
     */
    public static enum ContentType {
        VIDEO_LIST(0, "videos"), DAREN_FEEDS(1, "feeds"), CHANNEL_LIST(2, "channels");
        private int ordial;
        private String name;

        ContentType(int ordial, String name) {
            this.ordial = ordial;
            this.name = name;
        }
    }

    public interface OnBannedListener {
        public void onVideoBanned(String videoId);
    }

    public interface LiveStateCallback {
        void getState(String liveState);
    }

    /**
     * Lowercases the desktop type and checks for a fixed substring; a null desktop type gives
     * false.
     */
    public boolean isKangJia() {
        if (desktopType == null) {
            return false;
        }
        if (desktopType.toLowerCase().contains("kangjia")) {
            return true;
        }
        return false;
    }

    /**
     * Only the desktop type is lowercased, not the argument, so a desktop type "Foo-Box" matches
     * isType("box") but not isType("Box"); null desktop type gives false.
     */
    public boolean isType(String type) {
        if (desktopType == null) {
            return false;
        }
        if (desktopType.toLowerCase().contains(type)) {
            return true;
        }
        return false;
    }

    public static ShortVideoConfig getGlobalConfig() {
        return sConfig;
    }

    /**
     * The first call stores the given object; later calls copy seven display flags into the
     * existing object so anything still holding the old reference sees the new values.
     */
    public static void setGlobalConfig(ShortVideoConfig config) {
        if (null == sConfig) {
            sConfig = config;
        } else {
            //避免Config被重新new，同时刷新本地数据
            sConfig.showIcon = config.showIcon;
            sConfig.showLeftDialog = config.showLeftDialog;
            sConfig.showItemCard = config.showItemCard;
            sConfig.showItemDetail = config.showItemDetail;
            sConfig.setShowVideoTitle(config.showVideoTitle);
            sConfig.setShowSwitchHint(config.showSwitchHint);
            sConfig.setWillRequestFocus(config.willRequestFocus);
        }

    }

    public String getDesktopType() {
        return desktopType;
    }

    /**
     * Also writes the value into the shared tracking parameter map so later tracking events carry
     * it.
     */
    public void setDesktopType(String desktopType) {
        this.desktopType = desktopType;
        TvBuyLog.d(TAG, "setDesktopType   --desktopType:" + desktopType + "  b:" + getBuildTag());
        UTAnalyUtils.getLiveUtParams().put("desktop_type", desktopType);
    }

    /**
     * Replaces the whole cache only with a newer page: with a cached pageNo of 2, a call for page
     * 2 is ignored and a call for page 3 swaps in the given list.
     */
    public void storeCurrentFeedList(String userId, List<DarenFeeds> feedsList, int currentPage) {
        if (currentFeeds != null && currentFeeds.pageNo >= currentPage) {
            return;
        }
        currentFeeds = new CacheItem(feedsList, currentPage);
    }

    /**
     * Returns false when no fragment exists; otherwise the fragment decides.
     */
    public boolean toZalriRiaDetail(int action) {
        if (shortVideoFragment == null) {
            return false;
        }
        return shortVideoFragment.toZalriRiaDetail(action);
    }

    /**
     * 当前视频流内容类型
     *
     * @return
     */
    @Override
    public ContentType getContentType() {
        // currentContent is private and never reset to null in this class, so once getVideos has
        // stored content a daren id no longer selects DAREN_FEEDS; with nothing loaded the type
        // defaults to VIDEO_LIST.
        if (currentContent == null && darenId != null) {
            return ContentType.DAREN_FEEDS;
        } else {
            return currentContent == null ? ContentType.VIDEO_LIST : currentContent.getContentType();
        }
    }

    @Override
    public GetVideoContentResult.ChannelItem getCurrentChannel() {
        return currentChannel;
    }

    @Override
    public List<GetVideoContentResult.ChannelItem> getChannelData() {
        return currentContent == null ? null : currentContent.channelList;
    }

    /**
     * 当前视频浏览阶段的视频列表
     *
     * @return
     */
    @Override
    public List<? extends ShortVideoItem> getVideoList() {
        // Without scene content the daren feed list is returned (null if none); VIDEO_LIST reads
        // the scene cache, CHANNEL_LIST the current channel's cache, and DAREN_FEEDS inside scene
        // content yields null.
        if (currentContent == null) {
            return currentFeeds == null ? null : currentFeeds.list;
        } else {
            return currentContent.getContentType().equals(ContentType.VIDEO_LIST) ? getCurrentVideoList() : (
                currentContent.getContentType().equals(ContentType.CHANNEL_LIST) ?
                    getCurrentChannelVideoList() : null);
        }
    }

    /**
     * Expects getVideos to have cached VIDEO_LIST content under currentScene; the list comes
     * straight from that cache entry.
     */
    public List getCurrentVideoList() {
        CacheItem item = channelVideoListMap.get(currentScene);
        return item.list;
    }

    /**
     * Returns null until scene content, a current channel and a cached page for that channel all
     * exist.
     */
    public List getCurrentChannelVideoList() {
        if (currentContent == null) {
            return null;
        }
        CacheItem item = currentChannel != null && channelVideoListMap != null ?
            channelVideoListMap.get(currentChannel.channelId) : null;
        return item != null ? item.list : null;
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public ShortVideoConfig getConfig() {
        return sConfig;
    }

    @Override
    public String getUserId() {
        return darenId;
    }

    @Override
    public String getChannelId() {
        return currentContent == null || currentChannel == null ? null : currentChannel.channelId;
    }

    @Override
    public String getStationId() {
        return currentContent == null ? null : currentContent.stationId;
    }

    @Override
    public boolean switchToChannel(GetVideoContentResult.ChannelItem channel) {
        // Reselecting the current channel returns false and sends nothing; the argument must be
        // non-null because its id is read first.
        if (currentChannel != null && channel.channelId.equals(currentChannel.channelId)) {
            return false;
        }
        // The channel is switched before requesting so resolveChannelVideos pages the new channel,
        // or, if a request is already running, so its completion handler sees the change and
        // follows up.
        currentChannel = channel;
        resolveChannelVideos();
        return true;
    }

    @Override
    public void getChannelVideoList(ShortVideoFragment.GetVideoListCallback callback) {
        resolveChannelVideos(callback);
    }

    /**
     * 获取视频信息
     *
     * @return
     */
    @Override
    public VideoBean getCurrentVideo() {
        // The offline item is converted again on every call while the position is -1; otherwise
        // the last bean passed to notifyPlayStart or set by the daren paths is returned.
        return getCurrentPosition() == -1 ? VideoBean.convert(currentOfflineVideoItem) : currentOnlineVideoItem;
    }

    @Override
    public boolean loadMore(LoadMoreListener listener) {
        // Only daren feeds page through here; every other content type reports false without a
        // request.
        if (getContentType() == ContentType.DAREN_FEEDS) {
            return loadMoreDarenFeeds(listener);
        } else {
            return false;
        }
    }

    @Override
    public Map<String, String> getTrackingInfo() {
        if (trackingInfo == null) {
            trackingInfo = new HashMap<>();
            trackingInfo.put("desktopType", getDesktopType());
            trackingInfo.put("currentScene", this.currentScene);
        }
        return trackingInfo;
    }

    /**
     * 初始化
     *
     * @param screenMode 分辨率模式 横屏 or 横竖屏
     * @param desktopType 投屏来源
     */
    public void init(int screenMode, String desktopType) {
        TvBuyLog.d(TAG, "init screen mode  screenMode:" + screenMode + "   --desktopType" + desktopType + getBuildTag());
        setScreenMode(screenMode);
        setDesktopType(desktopType);
        // Desktop types containing either listed substring get a preset differing from the default
        // in its first two constructor flags, and only the second substring turns on focus
        // requests; both presets go through setGlobalConfig so an existing config is updated in
        // place.
        if (desktopType != null && (desktopType.toLowerCase().contains("kangjia") || desktopType.toLowerCase().contains("tcl"))) {
            TvBuyLog.d(TAG, "init screen mode --  "+desktopType.toLowerCase());
            ShortVideoConfig config = new ShortVideoConfig("false", "false", "true", "true");
            config.setWillRequestFocus(desktopType.toLowerCase().contains("tcl") ? "true" : "false");
            config.setShowSwitchHint("false");
            config.setShowVideoTitle("false");
            setGlobalConfig(config);
        }
        else {
            TvBuyLog.d(TAG, "init screen mode  non --  default");
            ShortVideoConfig config2 = new ShortVideoConfig("true", "true", "true", "true");
            config2.setWillRequestFocus("false");
            config2.setShowSwitchHint("false");
            config2.setShowVideoTitle("false");
            setGlobalConfig(config2);
        }

    }

    private void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
    }

    /**
     * 获取分辨率模式
     *
     * @return
     */
    @Override
    public int getScreenMode() {
        return screenMode;
    }

    public static OperationShortVideoUI getInstance() {
        return null;
    }

    /**
     * 获取短视频实例
     *
     * @param context 获取context用
     * @return
     */
    public static OperationShortVideoUI getInstance(Context context) {
        // Builds the key from the context's simple class name and hash code, e.g. "MainActivity"
        // and 12345 give "MainActivity12345", and creates one instance per key on first request.
        if (DISABLED) {
            return null;
        }
        if (instanceMap == null) {
            instanceMap = new Hashtable<>();
        }
        String origKey = context.getClass().getSimpleName() + context.hashCode();
        TvBuyLog.d(TAG, "getInstance  key:" + origKey);
        OperationShortVideoUI instance = instanceMap.get(origKey);
        if (instance == null) {
            synchronized (instanceMap) {
                // The new instance keeps the context, which AddFollowListener and onDestroy later
                // read.
                instance =new OperationShortVideoUI();
                instance.context = context;
                instanceMap.put(context.getClass().getSimpleName() + context.hashCode(), instance);
            }

        }
        TvBuyLog.d(TAG, "getInstance  instanceMap size:" + instanceMap.size());
        return instance;
    }

    /**
     * The id must be in the registry key format built by getInstance(Context); a null id or
     * unknown key gives null.
     */
    public static OperationShortVideoUI getInstance(String ActivityId) {
        if (instanceMap != null && ActivityId != null) {
            return instanceMap.get(ActivityId);
        } else {
            return null;
        }
    }

    /**
     * 移除短视频实例
     *
     * @param context 获取context用
     */
    public void removeOperationInstance(Context context) {
        // Rebuilds the same class-name-plus-hash key as getInstance(Context); only the registry
        // entry is dropped, the instance's state is left as is.
        TvBuyLog.d(TAG, "removeOperationInstance");
        if (instanceMap == null) {
            return;
        }
        instanceMap.remove(context.getClass().getSimpleName() + context.hashCode());
        TvBuyLog.d(TAG, "removeOperationInstance   key:" + context.getClass().getSimpleName() + context.hashCode());
    }

    public void setController(ShortVideoController controller){
        TvBuyLog.d(TAG, "setController");
        this.controller = controller;
    }
    public ShortVideoController getController(){
        return this.controller;
    }

    public DarenInitializor getDarenInitializor() {
        return darenInitializor;
    }

    public void setDarenInitializor(DarenInitializor darenInitializor) {
        TvBuyLog.d(TAG, "setDarenInitializor");
        this.darenInitializor = darenInitializor;
    }

    /**
     * 初始化视频UI
     *
     * @param context 容器activity
     * @param sdkView 短视频容器
     * @param onUIStatusListener 视频流页状态回调类
     */
    @Override
    public void initView(final Context context, final ViewGroup sdkView, final GarvoTraUIStatusListener onUIStatusListener) {
        TvBuyLog.d(TAG, "initView");
        // Wraps the caller's listener so every event is forwarded when a listener was given, and a
        // dismiss with a true result additionally restores the fragment's saved view states.
        super.initView(context, sdkView, new GarvoTraUIStatusListener() {
            @Override
            public void onError(int code, String msg) {
                if (onUIStatusListener != null) {
                    onUIStatusListener.onError(code, msg);
                }
            }

            @Override
            public void onClosed(int count, Bundle bundle) {
                if (onUIStatusListener != null) {
                    onUIStatusListener.onClosed(count, bundle);
                }
            }

            @Override
            public void onShow(int count) {
                if (onUIStatusListener != null) {
                    onUIStatusListener.onShow(count);
                }
            }

            @Override
            public void onDismiss(int count, boolean isResult) {
                if (onUIStatusListener != null) {
                    onUIStatusListener.onDismiss(count, isResult);
                }

                Log.i("DDDD", "恢复状态 " + isResult);
                if (isResult) {
                    restoreLastViewStates();
                }

            }

        });

        this.sdkView = sdkView;
        // The new fragment reads all its data back from this instance through setDataSource.
        shortVideoFragment = ShortVideoFragment.newInstance(context);
        shortVideoFragment.setDataSource(this);
        // The tag lets removePreviousShortVideoFragments find fragments added by earlier initView
        // calls on the same container.
        shortVideoFragment.setTag(R.layout.tvshortvideo_main_fragment_fs, SHORT_VIDEO_FRAG_KEY);
        // Old fragments are removed before the new one is added, so the new fragment is not caught
        // by the tag scan.
        removePreviousShortVideoFragments(sdkView);
        // Both -1 values are ViewGroup.LayoutParams.MATCH_PARENT, so the fragment fills the
        // container.
        this.sdkView.addView(shortVideoFragment, -1, -1);
    }

    /**
     * Collects tagged children first and removes them afterwards, because removing during the
     * index loop would shift later children and skip some.
     */
    private void removePreviousShortVideoFragments(ViewGroup sdkView) {
        if (sdkView != null && sdkView.getChildCount() != 0) {
            int count = sdkView.getChildCount();
            List<View> num2remove = new ArrayList<>();

            for(int i = 0; i < count; ++i) {
                View v = sdkView.getChildAt(i);
                Object tag = v.getTag(R.layout.tvshortvideo_main_fragment_fs);
                if (tag instanceof String && "SHORT_VIDEO_FRAG_KEY".equals((String)tag)) {
                    num2remove.add(v);
                }
            }

            TvBuyLog.d(TAG, "num2remove:" + num2remove.size());
            if (num2remove.size() > 0) {
                Iterator iterator = num2remove.iterator();

                while(iterator.hasNext()) {
                    View v = (View)iterator.next();
                    sdkView.removeView(v);
                }
            }

        }
    }

    /**
     * 直播占比resize
     *
     * @param percentage 直播占比 0-1
     */
    public void resetSize(float percentage) {
        // Does nothing until initView has created the fragment.
        if (shortVideoFragment != null) {
            shortVideoFragment.resetSize(percentage);
        }

    }

    /**
     * 设置淘宝UI出现时，SDK是否需要消失
     * @param disappear
     */
    public void setDisappear(boolean disappear) {
        TvBuyLog.d(TAG, "setDisappear:" + disappear);
        tvShortVideoWrapper.setDisappear(disappear);
    }

    public String getCurrentScene() {
        return currentScene;
    }

    /**
     * 播放相应达人的视频
     * @param darenId 达人ID
     */
    public void showDarenVideos(String darenId) {
        // A different daren id drops the cached feed list so resolveDarenInfo starts fresh; the
        // same id keeps the cache and its page counters.
        if (!TextUtils.equals(this.darenId, darenId)) {
            currentFeeds = null;
        }
        this.darenId = darenId;
        resolveDarenInfo();
    }

    final boolean isDarenVideo() {
        return !TextUtils.isEmpty(darenId);
    }

    /**
     * 加关注
     */
    public void addFav(final String userId) {
        // Not logged in opens the auth page with mType -100, no network shows a toast, and a
        // missing request delegate returns silently; only then is the follow request sent.
        if (!UserManager.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("mType", -100);
            tvShortVideoWrapper.showAuthTaoBaoPage(bundle, -1);
        } else if (!NetworkManager.isNetworkAvailable(context)) {
            Toast.makeText(context, "系统开小差了", Toast.LENGTH_LONG).show();
        } else {
            if (SdkDelegateConfig.getRequestDelegate()==null){
                return;
            }
            HashMap<String, String> map = new HashMap();
            // An empty user id leaves followedId out of the request.
            if (!TextUtils.isEmpty(userId)) {
                map.put("followedId", userId);
            }
            map.put("originBiz", "zalriria");
            map.put("type", "1");
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.social.follow.weitao.add", "3.2", map, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int code, String jsonData) {
                    // Updates the follow state in the DarenHeader cache and, further down, in this
                    // class's darenCache before broadcasting, so both caches already reflect the
                    // follow when receivers run.
                    DarenHeader.getCache().onFollowSuccess(userId);
                    Intent payIntent = new Intent("fav.action");
                    payIntent.putExtra("type", "add");
                    payIntent.putExtra("userId", userId);
                    if (isDarenVideo()) {
                        payIntent.putExtra("fromPage", "daren");
                    }

                    OperationShortVideoUI.getInstance(context);
                    OperationShortVideoUI.updateLocalDarenFollowingStatus(userId, true);
                    context.sendBroadcast(payIntent);
                }

                @Override
                public void onError(int code, String ret, String msg) {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * 取关
     * @param userId 用户ID
     */
    public void unfollow(final String userId) {
        // Not logged in opens the auth page; otherwise the remove-follow request is sent through
        // AlibcMtop directly rather than through the request delegate.
        if (!UserManager.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("mType", -100);
            tvShortVideoWrapper.showAuthTaoBaoPage(bundle, -1);
        } else {
            RemoveFollowRequest removeFollowRequest = new RemoveFollowRequest(userId);
            AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
                @Override
                public void onSuccess(int reqId, NetworkResponse response) {
                    // Same broadcast as a follow but with type "remove", and the cached header is
                    // marked as not followed first.
                    Intent payIntent = new Intent("fav.action");
                    payIntent.putExtra("type", "remove");
                    payIntent.putExtra("userId", userId);
                    if (isDarenVideo()) {
                        payIntent.putExtra("fromPage", "daren");
                    }

                    OperationShortVideoUI.getInstance(context);
                    OperationShortVideoUI.updateLocalDarenFollowingStatus(userId, false);
                    context.sendBroadcast(payIntent);

                }

                @Override
                public void onError(int errCode, NetworkResponse response) {
                }
            }, removeFollowRequest);
        }

    }

    /**
     * 更新达人关注状态
     * @param userId 达人ID
     * @param value 关注状态
     */
    public static void updateLocalDarenFollowingStatus(String userId, boolean value) {
        // Only a header already in darenCache is changed; an uncached user id is a no-op, and the
        // status is stored as the string "true" or "false".
        DarenHeader header = darenCache.get(userId);
        if (header != null) {
            header.setFollowing(value ? "true" : "false");
        }

    }

    public void resolveDarenHeader(final String userId, final ShortVideoFragment.ResolveDarenHeaderCallback callback) {
        TvBuyLog.d(TAG, "resolveDarenHeader userId:" + userId);
        // A cached header is returned synchronously without a request; cache misses go to the
        // network.
        if (darenCache.get(userId) != null) {
            if (callback != null) {
                TvBuyLog.d(TAG, "resolveDarenHeader userId:" + userId + "   cache hit");
                callback.onDarenHeaderResult(true, darenCache.get(userId));
            }

        } else {
            // With no request delegate the callback is never invoked.
            if (SdkDelegateConfig.getRequestDelegate() == null) {
                return;
            }
            HashMap<String, String> map = new HashMap();
            if (!TextUtils.isEmpty(userId)) {
                map.put("userId", userId);
            }
            map.put("source", "darenHome");
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.maserati.darenhome.main", "1.0", map, false, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int code, String jsonData) {
                    TvBuyLog.d(TAG, "resolveDarenHeader userId:" + userId + "   onSuccess:");
                    DarenData data = JSON.parseObject(jsonData, DarenData.class);
                    if (data != null) {
                        DarenResult result1 = data.getResult();
                        if (result1 != null && result1.getData() != null) {
                            // The header gets the requested user id and its follow state
                            // reconciled with the DarenHeader cache before it is cached and handed
                            // to the callback; a response without result data invokes no callback.
                            DarenHeader header = result1.getData().getHeader();
                            header.setUserId(userId);
                            DarenHeader.getCache().resetDarenHeaderFollowState(userId, header);
                            darenCache.put(userId, header);
                            if (callback != null) {
                                callback.onDarenHeaderResult(true, header);
                            }
                        }
                    }

                }

                @Override
                public void onError(int code, String ret, String msg) {
                    TvBuyLog.d(TAG, "resolveDarenHeader userId:" + userId + "   onError  errorMsg:" + msg);
                    if (callback != null) {
                        callback.onDarenHeaderResult(false, null);
                    }

                }
            });
        }
    }

    /**
     * Returns true only when a feed request is already in flight; every other path, including
     * starting a new request, returns false and reports results through the listener.
     */
    private boolean loadMoreDarenFeeds(final LoadMoreListener listener) {
        if (requestingDaren) {
            return true;
        } else if (currentFeeds == null) {
            return false;
        } else if (currentFeeds.pageCount > 0 && currentFeeds.pageNo >= currentFeeds.pageCount) {
            return false;
        } else {
            // Set before the request and reset in both callbacks and in the no-delegate branch, so
            // a failed or skipped request does not lock out later calls.
            requestingDaren = true;
            if (SdkDelegateConfig.getRequestDelegate() != null) {
                HashMap<String, String> map = new HashMap();
                if (!TextUtils.isEmpty(darenId)) {
                    map.put("userId", darenId);
                }
                map.put("tab", "10003");
                // Asks for the page after the cached one, e.g. pageNo 2 sends "3"; a result below
                // 1 is sent as "1".
                int page = currentFeeds.pageNo + 1;
                if (page < 1) {
                    map.put("page", "1");
                } else {
                    map.put("page", page + "");
                }
                map.put("source", "darenHome");
                SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.maserati.darenhome.feed", "1.0", map, false, new RequestDelegate.MtopRequestListener() {
                    @Override
                    public void onSuccess(int code, String jsonData) {
                        DarenFeedData result = JSON.parseObject(jsonData, DarenFeedData.class);
                        // An empty or missing feed list leaves the cache unchanged and does not
                        // call the listener, though the in-flight flag is still cleared.
                        if (result.getResult()!=null&&result.getResult().getData()!=null&&result.getResult().getData().getFeeds()!=null&&result.getResult().getData().getFeeds().size() > 0) {
                            DarenFeed feed = result.getResult().getData();
                            if (currentFeeds == null) {
                                currentFeeds = new CacheItem(feed);
                            } else {
                                currentFeeds.appendList(feed);
                            }

                            if (listener != null) {
                                listener.onLoadMoreResult(true, feed.getFeeds());
                            }
                        }

                        requestingDaren = false;
                    }

                    @Override
                    public void onError(int code, String ret, String msg) {
                        if (listener != null) {
                            listener.onLoadMoreResult(false, null);
                        }

                        requestingDaren = false;
                    }
                });
                return false;
            } else {
                requestingDaren = false;
                return false;
            }
        }
    }

    /**
     * Uses preloaded daren_home_params from RtEnv when they belong to the current daren, attaching
     * the fragment without any request; otherwise requests the first feed page and attaches the
     * fragment when it arrives.
     */
    private void resolveDarenInfo() {
        TvBuyLog.d(TAG, "resolveDarenInfo:" + this.darenId);
        if (RtEnv.get("daren_home_params") != null) {
            // The casts expect currentPage and currentPosition as Integer, darenId as String and
            // videos as a list of DarenFeeds.
            HashMap<String, Object> params = (HashMap)RtEnv.get("daren_home_params");
            int currentPage = (Integer)params.get("currentPage");
            String darenId = (String)params.get("darenId");
            List<DarenFeeds> feedsList = (List)params.get("videos");

            for (DarenFeeds feeds : feedsList) {
                TvBuyLog.d(TAG, "resolveDarenInfo   feedsList   itemid:" + feeds.getItemId() + "   title:" + feeds.getTitle());
            }
            int currentPositionParam = ((Integer)params.get("currentPosition")).intValue();
            // Compares the field set by showDarenVideos against the preloaded id; a mismatch falls
            // through to the network request.
            if (this.darenId.equals(darenId)) {
                storeCurrentFeedList(this.darenId, feedsList, currentPage);
                currentPosition = currentPositionParam;
                currentOnlineVideoItem = getVideoAt(currentPosition);
                if (shortVideoFragment == null) {
                    shortVideoFragment = ShortVideoFragment.newInstance(context);
                    shortVideoFragment.setDarenPage(true);
                    shortVideoFragment.setDataSource(this);
                    // Adding the fragment here relies on initView having stored sdkView.
                    sdkView.addView(shortVideoFragment, -1, -1);
                } else {
                    shortVideoFragment.setDarenPage(true);
                    shortVideoFragment.setDataSource(this);
                }

                return;
            }
        }

        // The page comes from the shared currentPage field.
        GetDarenFeedRequest request = new GetDarenFeedRequest(darenId, "10003", currentPage);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int code, NetworkResponse response) {
                DarenFeedData result = JSON.parseObject(response.jsonData,
                    DarenFeedData.class);
                TvBuyLog.d(TAG, "resolveDarenInfo success");
                if (result.getResult()!=null&&result.getResult().getData()!=null&&result.getResult().getData().getFeeds()!=null&&result.getResult().getData().getFeeds().size() > 0) {
                    DarenFeed feed = result.getResult().getData();
                    feed.getPageSize();
                    feed.getFeeds();
                    // An existing cache for the same daren is kept rather than replaced, while
                    // playback always restarts at position 0.
                    if (currentFeeds == null) {
                        currentFeeds = new CacheItem(feed);
                    }
                    currentPosition = 0;
                    currentOnlineVideoItem = getVideoAt(currentPosition);
                    TvBuyLog.d(TAG, "resolveDarenInfo success --->  sdkView.addView");
                    if (shortVideoFragment == null) {
                        shortVideoFragment = ShortVideoFragment.newInstance(context);
                        shortVideoFragment.setDarenPage(true);
                        shortVideoFragment.setDataSource(OperationShortVideoUI.this);
                        sdkView.addView(shortVideoFragment, -1, -1);
                    } else {
                        shortVideoFragment.setDarenPage(true);
                        shortVideoFragment.setDataSource(OperationShortVideoUI.this);
                    }
                }

            }

            @Override
            public void onError(int errCode, NetworkResponse response) {
                TvBuyLog.d(TAG, "resolveDarenInfo fail");
            }
        }, request);
    }

    /**
     * 首页根据sceneId获取相关视频内容
     * @param sceneId 场景代码
     * @param page 页码
     * @param pageSize 页大小
     * @param callBack 获取后结果回调
     */
    @Override
    @Deprecated
    public void getShortVideos(String sceneId, int page, int pageSize, getShortVideosCallBack callBack) {
        super.getShortVideos(sceneId,page,pageSize,callBack);
    }

    /**
     * Records the scene and station but not currentContent; the callback receives the channel list
     * only for CHANNEL_LIST content and an empty list otherwise, and nothing is called when no
     * request delegate exists.
     */
    public void getChannels(String sceneId, int pageNo, int pageSize, getChannelsCallBack cb) {
        currentScene = sceneId;
        UTAnalyUtils.setSCENE(sceneId);
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("configId", sceneId);
            map.put("pageNo", pageNo + "");
            map.put("pageSize", pageSize + "");
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.TvLive.sdk.getVideoContent", "1.0", map, false, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int code, String jsonData) {
                    GetVideoContentResult result = JSON.parseObject(jsonData, GetVideoContentResult.class);
                    result.parseList();
                    currentStation = result.stationId;
                    if (result.getContentType().equals(ContentType.CHANNEL_LIST)) {
                        if (cb != null) {
                            cb.onSuccess(result.channelList);
                        }
                    } else {
                        if (cb != null) {
                            cb.onSuccess(new ArrayList<GetVideoContentResult.ChannelItem>());
                        }
                    }

                }

                @Override
                public void onError(int code, String ret, String msg) {
                    if (cb != null) {
                        cb.onError(ret, msg);
                    }
                }
            });
        }

    }

    /**
     * 根据频道获取视频
     * @param channelItem 频道详情
     * @param pageNo 页码
     * @param pageSize 页大小
     * @param cb 先获取后结果回调
     */
    public void getVideos(GetVideoContentResult.ChannelItem channelItem, int pageNo, int pageSize, getShortVideosCallBack cb) {
        // getChannels must have succeeded first, since its response supplies the station id; a
        // null channel also throws.
        if (currentStation == null || currentScene == null) {
            throw new RuntimeException("请先获取频道列表");
        }
        if (channelItem == null) {
            throw new RuntimeException("频道不能为空");
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("configId", currentScene);
        map.put("stationId", currentStation);
        map.put("channelId", channelItem.channelId);
        map.put("pageNo", pageNo + "");
        map.put("pageSize", pageSize + "");
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.TvLive.sdk.getVideoList", "1.0", map, false, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int code, String jsonData) {
                    GetVideoContentResult result = JSON.parseObject(jsonData, GetVideoContentResult.class);
                    result.parseList();
                    // The converted list goes only to the callback; nothing is cached or stored as
                    // current content.
                    List<VideoBean> list = VideoBean.convert(result.getVideoItemList());
                    if (cb != null) {
                        cb.onSuccess(list);
                    }

                }

                @Override
                public void onError(int code, String ret, String msg) {
                    if (cb != null) {
                        cb.onError(ret, msg);
                    }

                }
            });
        }

    }

    /**
     * 首页根据sceneId获取相关视频内容
     * @param sceneId 场景代码
     * @param pageSize 页大小
     * @param page 页码
     * @param callBack 获取后结果回调
     */
    public void getVideos(String sceneId, String channelId, int page, int pageSize, getShortVideosCallBack callBack) {
        TvBuyLog.d(TAG, "getVideos sceneId:" + sceneId + "   pageSize:" + pageSize + "   pageNo:" + page);
        currentScene = sceneId;
        UTAnalyUtils.setSCENE(sceneId);
        GetVideoContentRequest request = new GetVideoContentRequest(sceneId, page, pageSize);
        TvBuyLog.d(TAG, "getVideos req:"+request.toString());
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int reqId, NetworkResponse response) {
                // The response replaces currentContent for every content type, switching the data
                // source away from daren feeds.
                GetVideoContentResult result = JSON.parseObject(response.jsonData, GetVideoContentResult.class);
                String type = result.type;
                result.parseList();
                currentContent = result;
                // A bad or missing config is logged and skipped so the video list is still
                // delivered.
                try {
                    setGlobalConfig(currentContent.config);
                    TvBuyLog.d(TAG, "getVideos config:" + GetVideoContentResult.getConfigPrint(currentContent.config));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reads the first item's dspReport only for logging; an empty or missing list logs
                // "null".
                GetVideoContentResult.VideoItem.DspReport dspReport = currentContent.videoItemList != null && currentContent.videoItemList.size() > 0 ? currentContent.videoItemList.get(0).dspReport : null;
                TvBuyLog.d(TAG, "dspReport 0:" + (dspReport == null ? "null" : dspReport.toString()));
                // Only VIDEO_LIST content is cached, under the scene id, and returned converted;
                // other content types return an empty list.
                if (currentContent.getContentType().equals(ContentType.VIDEO_LIST)) {
                    CacheItem item = new CacheItem(currentContent);
                    channelVideoListMap.put(sceneId, item);
                    List<VideoBean> list = VideoBean.convert(currentContent.videoItemList);
                    if (callBack != null) {
                        callBack.onSuccess(list);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onSuccess(new ArrayList<VideoBean>());
                    }
                }
            }

            @Override
            public void onError(int reqId, NetworkResponse response) {
                TvBuyLog.d(TAG, "getVideos sceneId:" + sceneId + "   error:" + response.errorMsg);
                if (callBack != null) {
                    callBack.onError(response.errorCode, response.errorMsg);
                }
            }
        }, request);
    }

    /**
     * Keeps one channel request in flight: later callers' callbacks join the queue and receive the
     * in-flight channel's result, and the callback carries that channel id so callers can tell.
     */
    private void resolveChannelVideos(ShortVideoFragment.GetVideoListCallback callback) {
        if (requesting) {
            if (callback != null) {
                callbacks.add(callback);
            }
        } else {
            requesting = true;
            if (callback != null) {
                callbacks.add(callback);
            }
            // Needs a current channel, and further down scene content for its station id, before
            // it can build a request.
            final String channelId = currentChannel.channelId;
            CacheItem item = channelVideoListMap.get(channelId);
            // No cache means page 1; otherwise the next page, and a cache already at its last
            // page, e.g. pageNo 2 of pageCount 2, sends nothing and drops this caller's callback.
            if (item == null) {
                currentPage = 1;
            } else {
                if (item.pageNo >= item.pageCount) {
                    requesting = false;
                    callbacks.remove(callback);
                    return;
                }

                currentPage = item.pageNo + 1;
            }
            GetVideoRowNew2Request request = new GetVideoRowNew2Request(currentScene, currentContent.stationId, channelId, currentPage);
            AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
                @Override
                public void onSuccess(int reqId, NetworkResponse response) {
                    GetVideoContentResult result = JSON.parseObject(response.jsonData, GetVideoContentResult.class);

                    try {
                        if (result != null) {
                            result.parseList();
                            // The cache is re-read inside the response and the page is appended or
                            // a new entry created.
                            CacheItem item = channelVideoListMap.get(channelId);
                            if (item == null) {
                                item = new CacheItem(result);
                            } else {
                                item.appendList(result);
                            }
                            channelVideoListMap.put(channelId, item);
                        }

                        // Each queued callback gets this page's items once and is then removed, so
                        // a later request starts with an empty queue.
                        Iterator iterator = callbacks.iterator();
                        while (iterator.hasNext()) {
                            ShortVideoFragment.GetVideoListCallback callback = (ShortVideoFragment.GetVideoListCallback) iterator.next();
                            callback.onVideoListResult(channelId, true, result.videoItemList);
                            iterator.remove();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // If the user switched channels while this request ran, switchToChannel's
                        // own call only saw the busy flag, so the new current channel is fetched
                        // here once the flag is cleared.
                        requesting = false;
                        if (currentChannel != null && !channelId.equals(currentChannel.channelId)) {
                            resolveChannelVideos();
                        }
                    }

                }

                @Override
                public void onError(int reqId, NetworkResponse response) {
                    // Every waiting callback is told of the failure with a null list and removed,
                    // then the same channel-switch follow-up runs.
                    Iterator iterator = callbacks.iterator();

                    while (iterator.hasNext()) {
                        ShortVideoFragment.GetVideoListCallback callback = (ShortVideoFragment.GetVideoListCallback) iterator.next();
                        callback.onVideoListResult(channelId, false, null);
                        iterator.remove();
                    }

                    requesting = false;
                    if (currentChannel != null && !channelId.equals(currentChannel.channelId)) {
                        resolveChannelVideos();
                    }
                }
            }, request);
        }
    }

    private void resolveChannelVideos() {
        resolveChannelVideos(null);
    }

    /**
     * An index at or past the list end gives null and a negative index reads the first item, e.g.
     * -1 returns item 0; the item's stored position is set to the index used.
     */
    public VideoBean getVideoAt(int pos) {
        VideoBean result = null;
        if (getVideoList() == null) {
            return null;
        }
        if (pos >= getVideoList().size()) {
            return null;
        }
        if (pos < 0) {
            pos = 0;
        }
        ShortVideoItem item = getVideoList().get(pos);
        item.setPosition(pos);
        // Scene and channel items are converted, daren feed items are assembled into a bean, and
        // any other item type gives null.
        if (item instanceof GetVideoContentResult.VideoItem) {
            result = VideoBean.convert((GetVideoContentResult.VideoItem)item);
        } else if (item instanceof DarenFeeds) {
            result = VideoBean.assembleVideoBean((DarenFeeds)item);
        }

        return result;
    }

    /**
     * Requires initView first; it records the bean as the current online video and its position,
     * marks the dock mode online and clears any offline quality-effect source before telling the
     * fragment.
     */
    public void notifyPlayStart(VideoBean item) {
        if (shortVideoFragment == null) {
            TvBuyLog.d(TAG, "notifyPlayStart  --- call initview first!");
        } else {
            currentPosition = item.getPosition();
            currentOnlineVideoItem = item;
            UTAnalyUtils.setDockMode("on_line");
            TvBuyLog.d(TAG, "notifyPlayStart   bean type:" + item.getBeanType() + "  pos:" + item.getPosition() + "  id:" + item.getId() + " url:" + item.getPlayUrl());
            UTAnalyUtils.getLiveUtParams().remove("qualityeffect_source");
            UTAnalyUtils.getLiveUtParams().put("desktop_type", desktopType);
            // Daren beans pass their daren data to the fragment; other beans are converted first.
            if ("TYPE_DAREN".equals(item.getBeanType())) {
                shortVideoFragment.onVideoStart(item.getDaren());
            } else {
                shortVideoFragment.onVideoStart(VideoBean.convert(item));
            }
        }

    }

    private void loadMoreChannelVideo(final String key) {
        final CacheItem item = channelVideoListMap.get(key);
        if (item.pageNo != item.pageCount) {
            GetVideoRowNew2Request request = new GetVideoRowNew2Request(currentScene, currentContent.stationId, key, item.pageNo + 1);
            AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
                @Override
                public void onSuccess(int reqId, NetworkResponse response) {
                    GetVideoContentResult result = JSON.parseObject(response.jsonData, GetVideoContentResult.class);
                    try {
                        if (result != null) {
                            result.parseList();
                            CacheItem item = channelVideoListMap.get(key);
                            if (item == null) {
                                item = new CacheItem(result);
                            } else {
                                item.appendList(result);
                            }

                            channelVideoListMap.put(key, item);
                        }

                        Iterator iterator = callbacks.iterator();

                        while (iterator.hasNext()) {
                            ShortVideoFragment.GetVideoListCallback callback = (ShortVideoFragment.GetVideoListCallback) iterator.next();
                            callback.onVideoListResult(currentChannel.channelId, true, result.videoItemList);
                            iterator.remove();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        requesting = false;
                    }

                }

                @Override
                public void onError(int reqId, NetworkResponse response) {
                    Iterator iterator = callbacks.iterator();

                    while (iterator.hasNext()) {
                        ShortVideoFragment.GetVideoListCallback callback = (ShortVideoFragment.GetVideoListCallback) iterator.next();
                        callback.onVideoListResult(currentChannel.channelId, false, null);
                        iterator.remove();
                    }

                    requesting = false;
                }
            }, request);
        }

    }

    /**
     * 在Activity onDestroy调用该方法，清除静态实例
     */
    @Override
    public void onDestroy() {
        TvBuyLog.d(TAG, "onDestroy:");
        // The banned and new-goods listeners are dropped first so no callback reaches this
        // instance during teardown.
        deRegisterVideoBannedListener();
        if (getLiveModel() != null && shortVideoFragment != null && shortVideoFragment.getLiveListener() != null) {
            getLiveModel().deRegisterNewGoodsListener(shortVideoFragment.getLiveListener());
        }

        // Registry removal must come before context is cleared, because the key is rebuilt from
        // the context.
        if (context != null) {
            removeOperationInstance(context);
        }

        context = null;
        // The fragment is cleaned but stays attached to its container, unlike removeAllViews.
        if (shortVideoFragment != null) {
            shortVideoFragment.cleanUp();
            shortVideoFragment.removeAllViews();
        }
        super.onDestroy();
    }

    /**
     * 移除所有视图
     */
    public void removeAllViews() {
        TvBuyLog.d(TAG, "removeAllViews:");
        // Clears the shared LiveModel instance, then detaches and forgets the fragment so a later
        // initView builds a new one.
        LiveModel.clearInstance();
        if (shortVideoFragment != null) {
            shortVideoFragment.cleanUp();
            shortVideoFragment.removeAllViews();
            if (shortVideoFragment.getParent() instanceof ViewGroup) {
                ((ViewGroup)shortVideoFragment.getParent()).removeView(shortVideoFragment);
            }
            shortVideoFragment = null;
        }
        if (tvShortVideoWrapper != null) {
            tvShortVideoWrapper.disappear(false);
        }
        // The superclass teardown runs only when the wrapper exists.
        if (tvShortVideoWrapper != null) {
            super.onDestroy();
        }
    }

    /**
     * 隐藏所有视图
     */
    public void hideAllViews() {
        // Hides both layers; the fragment hides its buttons without saving state, so
        // restoreLastViewStates has nothing new to bring back from this call.
        if (tvShortVideoWrapper != null) {
            tvShortVideoWrapper.disappear(false);
        }

        if (shortVideoFragment != null) {
            shortVideoFragment.hideBtnsWithoutSaveState();
        }
    }

    public boolean isShowing() {
        return shortVideoFragment != null && shortVideoFragment.isShown();
    }

    /**
     * 判断当前是否在淘宝UI中
     * @return
     */
    public boolean isShowingTaobaoUI() {
        return tvShortVideoWrapper.isShowing();
    }

    /**
     * 显示扫码卡片
     * @param itemId 商品ID
     * @param itemLink 商品Link
     * @param videoId 视频ID
     * @param videoName 视频名字
     * @param desktyType 投屏来源
     * @param onlyShowCard 仅显示卡片
     * @param requestFocus 请求焦点
     * @param showCard 显示卡片的回调
     */
    public void showGoodsCard(final String itemId, final String itemLink, final String videoId, final String videoName, final String desktyType, final boolean onlyShowCard, final boolean requestFocus, final Runnable showCard) {
        // Needs initView first; an offline current item (position -1) runs showCard directly,
        // while an online one hides the wrapper and looks up an activity for the video.
        if (tvShortVideoWrapper == null) {
            Log.e(TAG, "OperationShortVideo.getInstance().initView() first!!");
        } else {
            TvBuyLog.i(BENE_TAG, "itemId:" + itemId);
            TvBuyLog.i(BENE_TAG, "itemLink:" + itemLink);
            TvBuyLog.i(BENE_TAG, "videoId:" + videoId);
            TvBuyLog.i(BENE_TAG, "videoName:" + videoName);
            TvBuyLog.i(BENE_TAG, "desktopType:" + desktyType);
            if (this.currentPosition == -1) {
                TvBuyLog.i(BENE_TAG, "show card 线下:");
                showCard.run();
            } else {
                TvBuyLog.i(BENE_TAG, "show card 线上:");
                tvShortVideoWrapper.disappear(false);
                this.getActivityForVideoId(itemId, itemLink, videoId, videoName, desktyType, onlyShowCard, requestFocus, showCard);
            }
        }

    }

    /**
     * A successful lookup passes the raw response JSON and all card arguments to
     * showViewForVideoId, while a failed one falls back to running showCard.
     */
    private void getActivityForVideoId(final String itemId, final String itemLink, final String videoId, final String videoName, final String desktyType, final boolean onlyShowCard, final boolean requestFocus, final Runnable showCard) {
        RequestGetActivity requestGetActivity = new RequestGetActivity(videoId, this.currentScene);
        TvBuyLog.v(this.BENE_TAG, "requestGetActivity currentScene:" + this.currentScene + "   request = " + requestGetActivity.toString());
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int reqId, NetworkResponse response) {
                String jsonData = response.jsonData;
                TvBuyLog.i(OperationShortVideoUI.this.BENE_TAG, "requestGetActivity response : " + jsonData);
                OperationShortVideoUI.this.showViewForVideoId(jsonData, itemId, itemLink, videoId, videoName, desktyType, onlyShowCard, requestFocus, showCard);
            }

            @Override
            public void onError(int errCode, NetworkResponse response) {
                TvBuyLog.i(OperationShortVideoUI.this.BENE_TAG, "requestGetActivity error : errorCode :" + response.errorCode + ", errorMsg :" + response.errorMsg);
                showCard.run();
            }
        }, requestGetActivity);
    }

    @Override
    public LiveModel getLiveModel() {
        return this.liveModal;
    }

    @Override
    public void setLiveModel(LiveModel liveModal) {
        this.liveModal = liveModal;
    }

    /**
     * 展示商品详情
     */
    @Override
    public void showGoodsDetailView() {
        TvBuyLog.d(TAG, "---showGoodsDetailView---");
        // Focusability is enabled before navigating so the detail view can take focus; the
        // fragment must exist.
        this.shortVideoFragment.updateFocusability(true);
        this.shortVideoFragment.toDetail();
    }

    public void registerVideoBannedListener(OnBannedListener listener) {
        // Holds one listener; a new registration replaces the old one, and onDestroy clears it.
        this.listener = listener;
    }

    private void deRegisterVideoBannedListener() {
        this.listener = null;
    }

    public void notifyBanned(String videoId) {
        if (this.listener != null) {
            this.listener.onVideoBanned(videoId);
        }

    }

    /**
     *  线下逻辑，显示商品卡片
     * @param itemId 商品ID
     * @param itemLink 商品Link
     * @param videoId  视频ID
     * @param videoName 视频名字
     * @param userId 达人ID
     * @param desktopType 投屏来源
     */
    public void showGoodsCard(String itemId, String itemLink, String videoId, String videoName, String userId, String desktopType, String qualityEffectSource) {
        TvBuyLog.d(TAG, "showGoodsCard  itemId:" + itemId + "   itemLink:" + itemLink + "   videoId:" + videoId + " videoName:" + videoName + "   userId:" + userId + "   desktopType:" + desktopType);
        TvBuyLog.d("UT_TAG", "showGoodsCard  itemId:" + itemId + "   itemLink:" + itemLink + "   videoId:" + videoId + " videoName:" + videoName + "   userId:" + userId + "   desktopType:" + desktopType);
        // Stores the desktop type and writes it to the tracking map so the offline card's events
        // carry it.
        this.desktopType = desktopType;
        UTAnalyUtils.getLiveUtParams().put("desktop_type", desktopType);
        GetVideoContentResult.VideoItem item = new GetVideoContentResult.VideoItem();
        // Position -1 makes getCurrentVideo return the offline item built below.
        this.currentPosition = -1;
        UTAnalyUtils.setDockMode("off_line");
        // A non-empty source is put into the tracking map, an empty one removed, before
        // TvLiveUt.addParams reads the map for this item.
        if (!TextUtils.isEmpty(qualityEffectSource)) {
            UTAnalyUtils.getLiveUtParams().put("qualityeffect_source", qualityEffectSource);
        } else {
            UTAnalyUtils.getLiveUtParams().remove("qualityeffect_source");
        }

        TvLiveUt.addParams(UTAnalyUtils.getLiveUtParams(), item);
        item.itemId = itemId;
        item.itemLink = itemLink;
        // An empty item id selects the first video type, any other id the second.
        if (TextUtils.isEmpty(itemId)) {
            item.videoType = "TAOBAO_WEBCAST";
        } else {
            item.videoType = "VIDEO_SOURCE_CPP";
        }

        item.id = videoId;
        item.title = videoName;
        item.userId = userId;
        item.setPosition(-1);
        // The synthetic item becomes the current offline video and playback starts on it, which
        // needs the fragment from initView.
        this.currentOfflineVideoItem = item;
        tvShortVideoWrapper.disappear(false);
        this.shortVideoFragment.onVideoStart(item);
    }

    /**
     * 检查直播状态
     * @param videoId
     * @param cb 直播状态回调
     */
    public void checkLiveState(String videoId, final LiveStateCallback cb) {
        // The callback always gets a state string: the response's status field, "empty" when that
        // field is missing or the JSON fails to parse, or the error message on failure; the
        // callback must be non-null.
        LiveStatusRequest req = new LiveStatusRequest(videoId);
        TvBuyLog.v(TAG, "checkLiveState  liveID:" + videoId);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int reqId, NetworkResponse response) {
                TvBuyLog.i(OperationShortVideoUI.TAG, "checkLiveState success :" + response.jsonData);
                JSONObject jsonObject = null;
                String status = null;

                try {
                    jsonObject = new JSONObject(response.jsonData);
                    status = jsonObject.optString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(status)) {
                    cb.getState(status);
                } else {
                    cb.getState("empty");
                }

            }

            @Override
            public void onError(int errCode, NetworkResponse response) {
                TvBuyLog.i(OperationShortVideoUI.TAG, "checkLiveState error : errorCode :" + response.errorCode + ", errorMsg :" + response.errorMsg);
                cb.getState(response.errorMsg);
            }
        }, req);
    }

    /**
     * 恢复Fragment的可见性<br/>
     * 一般在淘宝UI页消失时，SDK生效是调用该方法
     */
    public void restoreLastViewStates() {
        // Does nothing until the fragment exists.
        if (this.shortVideoFragment != null) {
            this.shortVideoFragment.restoreLastViewStates();
        }

    }

    public static interface ConfigurationSetListener {
        void onConfigurationSet();
    }
    /**
     * Fixed tag appended to init and desktop-type log lines.
     */
    private static String getBuildTag() {
        return "202012014-5";
    }

}
