/*
 * Shows a row of selectable video entries beside one embedded player, and plays whichever entry is
 * selected. cellInited gets services from the cell and calls requestVideoData. The response goes
 * to refreshUI, which rebuilds the row and selects one entry through showSelectVideo.
 * showSelectVideo then runs playVideo, startVideo and realStartVideo, which may first resolve a
 * redirect. The fields isInited, isDetach, isBackground, visible and isPaused gate playback;
 * lifecycle, window-attach and float-layer callbacks set them. Focus moves schedule a delayed
 * switch, and player callbacks fade out the cover, advance to the next entry or start a countdown.
 * Begin and end analytics events are paired through videoRecordMap.
 */
package com.zalriria.android.venueprotocol.view.voide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmedia.util.URLRedirectUtil;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.BizParamsHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.NumberUtils;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayer;
import com.zalriria.android.venueprotocol.view.videoad.VideoAdUtil;
import com.zalriria.android.venueprotocol.view.voide.model.VideoMO;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.widget.VideoPlayingView;
import com.zalriria.android.venuewares.widget.vringtofront.BringToFrontHelper;
import com.zalriria.tvtangram.tangram.core.LifeCycleListener;
import com.zalriria.tvtangram.tangram.core.protocol.FocusContainer;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.structure.view.IVisibilityRecyclableView;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 视频卡片
 *
 * <pre>
 * 组件逻辑：请求数据、播放视频
 * </pre>
 */
public class VideoCardCell extends ConstraintLayout implements ITangramViewLifeCycle,
        View.OnFocusChangeListener, View.OnClickListener, IVisibilityRecyclableView, LifeCycleListener, FocusContainer {

    /**
     * Fallback avatar that getVideoCardItemView loads whenever a list entry's head image is empty.
     */
    private static final String DEFAULT_HEAD_IMG = "https://gw.alicdn.com/imgextra/i2/O1CN012dqxKC1MsvCdRnxem_!!6000000001491-2-tps-33-33.png";

    /**
     * Static, so one value is shared by every instance. When true, showCoverAndTip uses the
     * watch-count text with the extra leading prefix.
     */
    public static boolean SHOW_TOTAL=false;

    private static final String TAG = "VideoCardCell__";

    /**
     * Player container. showLiveEnd hides it for finished live entries, and showPlayingVideo and
     * showLoadingVideo show it again.
     */
    private ConstraintLayout clVideo;
    /**
     * Focus target over the player area. initView routes its focus changes and clicks to this
     * cell's onFocusChange and onClick.
     */
    private View vVideoFocus;

    /**
     * isLiveType matches videoType against these two values. Live entries skip redirect resolution
     * in startVideo and get the countdown in showLiveEnd.
     */
    public static final String TAOBAO_STREAMER = "TAOBAO_STREAMER";
    public static final String TAOBAO_WEBCAST = "TAOBAO_WEBCAST";

    /**
     * 一排最多多少视频
     */
    private static final int VIDEO_ITEM_MAX_SIZE = 5;
    /**
     * 更多视频最大数量
     */
    private static final int VIDEO_MORE_MAX_SIZE = 8;
    /**
     * 更多视频索引1
     */
    private static final int VIDEO_MORE_ITEM_INDEX_1 = 5;
    /**
     * 更多视频索引2
     */
    private static final int VIDEO_MORE_ITEM_INDEX_2 = 6;
    /**
     * 更多视频索引3
     */
    private static final int VIDEO_MORE_ITEM_INDEX_3 = 7;

    private TVMediaView tvMediaView;
    private ImageView imgVideoCover;
    private ImageView imgVideoAmbienceBg;
    //视频视图对象缓存列表
    private ArrayList<VideoCardItemView> allItemViews = new ArrayList<>();
    //视频更多视图对象
    private VideoCardItemView moreItemView;
    /**
     * Row container; refreshUI empties and refills it on every rebuild, and onSwitchedToForeGround
     * treats zero children as "never built".
     */
    private VideoCardItemLayout llVideosLayout;
    //请求的视频列表数据存储
    private List<VideoMO.ListBean> videoList;
    /**
     * List entry of the current selection, taken from the selected view's tag in showSelectVideo.
     * The redirect callback in startVideo compares against it to drop results for an entry that is
     * no longer selected.
     */
    private VideoMO.ListBean videoItem;
    /**
     * Bound cell, read for style parameters, the request parameters, the description fallback and
     * the parent position used in focusSearch.
     */
    private BaseCell cell;
    /**
     * Lets initStyle run only on the first cellInited; requestVideoData still runs on every call
     * and guards itself.
     */
    private boolean isInit = false;
    /**
     * These helpers stay null until cellInited finds a serviceManager on the cell.
     */
    private BizParamsHelper bizParamsHelper;
    private MtopRequestHelper mtopRequestHelper;
    private UriHandleHelper uriHandleHelper;
    private ImageLoadV2Helper imageLoadV2Helper;
    /**
     * Target opened by onClick; for regular entries the id and type of the selected entry are
     * appended to it.
     */
    private String clickUri;
    private TextView tvWatchCount;
    private TextView tvTip;
    /**
     * Map parsed from the "requestParams" cell string; onClick on regular entries does nothing
     * while it is null.
     */
    private Map<String, String> requestParams;

    private UTHelper utHelper;
    /**
     * Analytics template. addParamsReport copies it for each event and only returns the template
     * itself when that copy fails.
     */
    private JSONObject utReport;

    // 辅助提升焦点工具
    private BringToFrontHelper bringToFrontHelper;

    /**
     * Written into begin and end events as play_trigger. showSelectVideo sets "2" when selection
     * came with isByPlay true and "3" when it came from the focus delay.
     */
    private String currentPlayTrigger = "3";
    /**
     * playVideo sets this to 1 and each normal player stop adds one, so a looping entry reports
     * how many times it has finished.
     */
    private int currentPlayTimes = 0;
    private String currentCoverUrl = "";
    private ExposureSupport exposureSupport;
    //是否初始化完毕
    private boolean isInited = false;
    //tangram中是否被回收
    private boolean isDetach = false;
    //是否在后台
    private boolean isBackground = false;
    //用户是否可见该视频
    private boolean visible = true;
    //应用（Activity）是否在后台
    private boolean isPaused = false;
    // 数据是否正在请求中
    private boolean hasRequesting = false;
    // 当前选择的视图
    private VideoCardItemView currentSelectItemView;
    // 当前上次选择的视图
    private VideoCardItemView lastSelectItemView;
    /**
     * Milliseconds of the last finished play, measured from lastStartTime on a normal stop;
     * addParamsReport adds it as playTime only when asked and when it is above zero.
     */
    long lastPlayTime;
    long lastStartTime;
    /**
     * onError ignores a code equal to this one, so a repeated error is reported only once.
     * playVideo resets it to 0 for each new selection.
     */
    private int lastErrorCode = 0;
    private static final int VIDEO_UNKNOWN_ERROR_CODE = -2;

    String currentPlayUrl = "";

    /**
     * Maps a play URL to the time its begin event was sent. An end event is sent only if an entry
     * exists, and sending it removes the entry, so repeated stops for one play report once.
     * Example: begin at 1000 ms, end at 4500 ms gives duration_time "3500".
     */
    private Map<String, Long> videoRecordMap = new HashMap<>();

    /**
     * Whether non-selected entries currently use the activated style; setItemViewsActivate
     * compares against it to skip redundant restyling.
     */
    private boolean isItemViewsActivated;

    public VideoCardCell(Context context) {
        this(context, null);
    }

    public VideoCardCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so every instance runs init exactly once after
     * the field initializers.
     */
    public VideoCardCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Inflates the card into this layout and wires the player. The clipping flags are off so that
     * entries scaled to 1.15 on focus can draw past their parents' bounds.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_garvotra_video_card, this);
        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(true);
        // Makes the framework ask getChildDrawingOrder, which lets bringToFrontHelper draw the
        // focused child last without reordering children.
        setChildrenDrawingOrderEnabled(true);
        this.bringToFrontHelper = new BringToFrontHelper();
        initView();
    }

    private void initView() {
        vVideoFocus = findViewById(R.id.v_video_focus);
        clVideo = findViewById(R.id.fl_garvotra_video);
        tvMediaView = findViewById(R.id.tv_media_view);
        imgVideoCover = findViewById(R.id.img_video_cover);
        llVideosLayout = findViewById(R.id.ll_videos_layout);
        imgVideoAmbienceBg = findViewById(R.id.img_video_ambience_bg);

        tvWatchCount = findViewById(R.id.tv_watch_count);
        tvTip = findViewById(R.id.tv_tip);

        // tvLiveEnd is declared further down but is an instance field, so assigning it here works
        // like any other view lookup.
        tvLiveEnd = findViewById(R.id.tv_live_end);

        vVideoFocus.setOnFocusChangeListener(this);
        vVideoFocus.setOnClickListener(this);
        llVideosLayout.setBackgroundColor(0x19FFFFFF);

        // key and adverCallback are field initializers, and those run before the constructor body
        // calls init, so both are already set here.
        FloatLayer.addFloatLayerCallback(key, adverCallback);

        TVMediaConfig config = new TVMediaConfig();
        // Loop play means a finished entry restarts in the player. showCover(false) leaves the
        // cover to imgVideoCover, which this cell shows and hides itself.
        config.setLoopPlay(true).canResumePlay(true).showCover(false)
                .setCallback(new MediaCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Start time for the playTime value; onStop reads it and resets it to 0.
                        lastStartTime = System.currentTimeMillis();
                        showPlayingVideo();
                    }

                    @Override
                    public void onStop(boolean isNormalStop) {
                        super.onStop(isNormalStop);
                        // Only a normal stop counts as a finished play. It sends the play event
                        // with the measured time and the end event with code "200", raises the
                        // play count, and then lets showLiveEnd advance or start the countdown.
                        if (isNormalStop) {
                            if (lastStartTime > 0) {
                                lastPlayTime = System.currentTimeMillis() - lastStartTime;
                                ComponentUtUtil.utCustomHit(utHelper, addParamsReport(true, true, lastSelectItemView), true, ComponentUtUtil.Type.play);
                                lastStartTime = 0;
                            }
                            uploadUTVideoEnd(currentSelectItemView, "200");
                            currentPlayTimes++;
                            showLiveEnd();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if(tvMediaView==null){
                            return;
                        }
                        // Stops the player and reports the code as play_codes once per distinct
                        // code; playVideo clears the remembered code for the next selection.
                        if (lastErrorCode == code) {
                            return;
                        }
                        lastErrorCode = code;
                        tvMediaView.stopPlay();
                        uploadUTVideoEnd(currentSelectItemView, code + "");
                    }
                });
        tvMediaView.initConfig(config);

    }

    @Override
    public void cellInited(BaseCell baseCell) {
        this.cell = baseCell;
        if (baseCell.serviceManager != null) {
            bizParamsHelper = baseCell.serviceManager.getService(BizParamsHelper.class);
            mtopRequestHelper = baseCell.serviceManager.getService(MtopRequestHelper.class);
            this.imageLoadV2Helper = baseCell.serviceManager.getService(ImageLoadV2Helper.class);
            this.uriHandleHelper = baseCell.serviceManager.getService(UriHandleHelper.class);
            this.utHelper = baseCell.serviceManager.getService(UTHelper.class);
            this.exposureSupport = baseCell.serviceManager.getService(ExposureSupport.class);
        }
        if (!isInit) {
            initStyle(baseCell);
        }
        isInit = true;
        requestVideoData(baseCell);
    }

    /**
     * Reads the card's style parameters once. Each color falls back to a fixed default when
     * parsing throws, as with an empty string. The ambience image is loaded only when its URL
     * parameter is non-empty.
     */
    private void initStyle(BaseCell baseCell) {
        utReport = baseCell.optJsonObjectParam(ComponentUtUtil.KEY_REPORT);
        clickUri = baseCell.optStringParam("clickUri");
        String colorStr = baseCell.optStringParam("watchBgColor");
        // 观看人数背景，颜色解析失败时使用默认色
        GradientDrawable watchBg = new GradientDrawable();
        int watchBgColor;
        try {
            watchBgColor = Color.parseColor(colorStr);
        } catch (Exception e) {
            watchBgColor = Color.parseColor("#ef384d");
        }
        watchBg.setColor(watchBgColor);
        watchBg.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.values_dp_18));
        tvWatchCount.setBackgroundDrawable(watchBg);
        colorStr = baseCell.optStringParam("watchTextColor");
        try {
            tvWatchCount.setTextColor(Color.parseColor(colorStr));
        } catch (Exception e) {
            tvWatchCount.setTextColor(Color.parseColor("#ffffff"));
        }

        colorStr = baseCell.optStringParam("tipTextColor");
        try {
            tvTip.setTextColor(Color.parseColor(colorStr));
        } catch (Exception e) {
            tvTip.setTextColor(Color.parseColor("#ef384d"));
        }

        colorStr = baseCell.optStringParam("ambienceBgUrl");
        if (!TextUtils.isEmpty(colorStr)) {
            imageLoadV2Helper.disPlayImage(colorStr, imgVideoAmbienceBg);
        }

    }

    @Override
    public void postBindView(BaseCell baseCell) {
        isInited = true;
        renderView();
    }

    private void renderView() {
        if (currentSelectItemView != null) {
            showSelectVideo(currentSelectItemView, true);
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {
        removeCallbacks(null);
        // Without a matching bind there is nothing to stop; clearing isInited makes later
        // startVideo calls and redirect callbacks return early.
        if (!isInited) {
            return;
        }
        isInited = false;
        logDebug("postUnBindView");
        onVideoStop();
    }

    /**
     * 是一个视频直播类型
     *
     * @param videoType
     * @return
     */
    private boolean isLiveType(String videoType) {
        return TAOBAO_STREAMER.equals(videoType) || TAOBAO_WEBCAST.equals(videoType);
    }

    /**
     * Fetches the entry list at most once per filled row. Three cell parameters name the API, its
     * version and a JSON string of request parameters. On success the body is parsed into VideoMO
     * with fastjson and rendered with entry 0 selected and no focus request.
     */
    private void requestVideoData(BaseCell baseCell) {
        Log.v(TAG, "video request have size " + allItemViews.size());
        // Entries already built means the data was loaded before; rebinding does not refetch.
        if (allItemViews.size() > 0) {
            return;
        }
        // Only one request runs at a time; both the success and error callbacks clear the flag.
        if (hasRequesting) {
            return;
        }

        hasRequesting = true;
        String requestApi = baseCell.optStringParam("requestApi");
        String requestApiVersion = baseCell.optStringParam("requestApiVersion");
        String params = baseCell.optStringParam("requestParams");

        if (TextUtils.isEmpty(requestApi) || TextUtils.isEmpty(requestApiVersion) || TextUtils.isEmpty(params)) {
            Log.v(TAG, "video request is null");
            return;
        }
        Log.v(TAG, "video request " + requestApi + " " + requestApiVersion + " " + params);
        try {
            // If parsing throws, requestParams keeps its earlier value, and onClick relies on it
            // being non-null.
            requestParams = VenueProtocolUtil.JSONtoMap(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mtopRequestHelper.mtopRequest(requestApi, requestApiVersion, requestParams, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int rquestCode, String nativeResult) {
                try {
                    VideoMO videoMO = com.alibaba.fastjson.JSONObject.parseObject(nativeResult, VideoMO.class);
                    // Kept for later rebuilds: showLiveEnd, showNextVideo and
                    // onSwitchedToForeGround all pass this same list back to refreshUI.
                    videoList = videoMO.getList();
                    refreshUI(videoList, 0, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hasRequesting = false;
            }

            @Override
            public boolean onError(int requestCode, String errorCode, String errorString) {
                hasRequesting = false;
                return true;
            }
        });
    }

    @Override
    public void onScrollStateChanged(int newState) {

    }

    /**
     * 刷新原有组件数据
     *
     * @param list
     */
    private void refreshUI(List<VideoMO.ListBean> list, int position, boolean isCurrentFocus) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (isBackground) {
            //在后台
            return;
        }

        int size = list.size();
        int allCount = size;
        if (allCount > VIDEO_ITEM_MAX_SIZE) {
            allCount = VIDEO_ITEM_MAX_SIZE;
        }

        if (size > VIDEO_MORE_MAX_SIZE) {
            size = VIDEO_MORE_MAX_SIZE;
        }

        JSONArray itemsBgColor = cell.optJsonArrayParam("itemsBgColor");
        // Drops the old views and cache together so allItemViews matches the children. It also
        // removes the layout's own tint so the per-item drawables show.
        llVideosLayout.removeAllViews();
        allItemViews.clear();
        llVideosLayout.setBackgroundDrawable(null);
        for (int index = 0; index < allCount; index++) {
            VideoMO.ListBean listBean = list.get(index);
            VideoCardItemView videoCardItemView = getVideoCardItemView(listBean);
            videoCardItemView.setOnClickListener(this);
            // The last color entry goes to the summary tile, so regular items use the ones before
            // it. Example: with 6 colors, items 0 to 4 get colors 0 to 4; an item with no color
            // keeps no background.
            if (index < itemsBgColor.length() - 1) {
                if (index == 0) {
                    videoCardItemView.setBackgroundDrawable(getItemViewBgDrawable(itemsBgColor.optString(index), true, false));
                } else {
                    videoCardItemView.setBackgroundDrawable(getItemViewBgDrawable(itemsBgColor.optString(index), false, false));
                }
            }
            videoCardItemView.setOnFocusChangeListener(this);
            // Items start unfocusable; focusSearch and onFocusChange turn them on when focus
            // reaches the player or an item and off when it leaves the card.
            videoCardItemView.setFocusable(false);
            allItemViews.add(videoCardItemView);
            llVideosLayout.addView(videoCardItemView);
            // The chosen entry starts playing as soon as it is built (isByPlay true). It only
            // takes focus when the caller asks, which showNextVideo does when the replaced item
            // had focus.
            if (index == position) {
                if (isCurrentFocus) {
                    VideoCardItemView view = videoCardItemView;
                    view.requestFocus();
                }
                showSelectVideo(videoCardItemView, true);
            }
        }

        // Exactly six entries: the sixth becomes one more regular item with the bottom-right
        // rounded corner of a last item.
        if (size == VIDEO_MORE_ITEM_INDEX_2) {
            VideoCardItemView videoCardItemView = getVideoCardItemView(list.get(VIDEO_MORE_ITEM_INDEX_1));
            videoCardItemView.setOnClickListener(this);
            if (VIDEO_MORE_ITEM_INDEX_1 < itemsBgColor.length()) {
                videoCardItemView.setBackgroundDrawable(getItemViewBgDrawable(itemsBgColor.optString(VIDEO_MORE_ITEM_INDEX_1), false, true));
            }
            videoCardItemView.setOnFocusChangeListener(this);
            allItemViews.add(videoCardItemView);
            llVideosLayout.addView(videoCardItemView);
        } else if (size > VIDEO_MORE_ITEM_INDEX_2) {
            moreItemView = new VideoCardItemView(getContext());

            if (!isLiveType(videoItem.getVideoType())) {
                moreItemView.getTvMoreTip().setText("更多视频");
            } else {
                moreItemView.getTvMoreTip().setText("更多达人");
            }

            moreItemView.setImageLoadV2Helper(imageLoadV2Helper);
            moreItemView.showMoreItem();
            imageLoadV2Helper.disPlayImage("https://gw.alicdn.com/imgextra/i3/O1CN01b0CQwt1prexWgv6Wo_!!6000000005414-2-tps-30-30.png", moreItemView.getImgMoreIcon());
            moreItemView.setOnClickListener(this);
            if (itemsBgColor.length() > 0) {
                moreItemView.setBackgroundDrawable(getItemViewBgDrawable(itemsBgColor.optString(itemsBgColor.length() - 1), false, true));
            }
            // Fills up to three avatar slots from entries 5 to 7, skipping entries without extra
            // data or a head image. Visibility grows with the index. Example: entries 5 and 6
            // present shows slots 1 and 2 and hides slot 3.
            for (int index = VIDEO_MORE_ITEM_INDEX_1; index < size; index++) {
                VideoMO.ListBean listBean = list.get(index);
                if (listBean.getVideoExtra() == null) {
                    continue;
                }
                String headImg = listBean.getHeadImg();
                if (TextUtils.isEmpty(headImg)) {
                    continue;
                }
                if (index == VIDEO_MORE_ITEM_INDEX_1) {
                    moreItemView.getImgMoreDaren1().setVisibility(View.VISIBLE);
                    moreItemView.getImgMoreDaren2().setVisibility(View.GONE);
                    moreItemView.getImgMoreDaren3().setVisibility(View.GONE);
                    imageLoadV2Helper.disPlayImage(headImg, moreItemView.getImgMoreDaren1());
                } else if (index == VIDEO_MORE_ITEM_INDEX_2) {
                    moreItemView.getImgMoreDaren1().setVisibility(View.VISIBLE);
                    moreItemView.getImgMoreDaren2().setVisibility(View.VISIBLE);
                    moreItemView.getImgMoreDaren3().setVisibility(View.GONE);
                    imageLoadV2Helper.disPlayImage(headImg, moreItemView.getImgMoreDaren2());
                } else if (index == VIDEO_MORE_ITEM_INDEX_3) {
                    moreItemView.getImgMoreDaren1().setVisibility(View.VISIBLE);
                    moreItemView.getImgMoreDaren2().setVisibility(View.VISIBLE);
                    moreItemView.getImgMoreDaren3().setVisibility(View.VISIBLE);
                    imageLoadV2Helper.disPlayImage(headImg, moreItemView.getImgMoreDaren3());
                }
            }
            moreItemView.setOnFocusChangeListener(this);
            llVideosLayout.addView(moreItemView);
        }
    }

    /**
     * 焦点样式：圆角8、橙色背景
     * 正常样式：背景色取配置颜色，解析失败时使用半透明白色
     * 第一个：右上圆角8
     * 最后一个：右下圆角8
     *
     * @param isLastIndex
     * @return
     */
    private Drawable getItemViewBgDrawable(String color, boolean isFirst, boolean isLastIndex) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFFFF5500);
        shape.setCornerRadius(dp8);

        //正常样式
        GradientDrawable normalDrawable = new GradientDrawable();
        if (isFirst) {
            normalDrawable.setCornerRadii(new float[]{0, 0, dp8, dp8, 0, 0, 0, 0});
        }
        if (isLastIndex) {
            normalDrawable.setCornerRadii(new float[]{0, 0, 0, 0, dp8, dp8, 0, 0});
        }
        try {
            normalDrawable.setColor(Color.parseColor(color));
        } catch (Exception e) {
            normalDrawable.setColor(0x19FFFFFF);
        }
        StateListDrawable listDrawable = new StateListDrawable();
        // A state list uses the first state set that matches, so a focused view skips the entry
        // requiring not-focused and gets the orange shape.
        listDrawable.addState(new int[]{-android.R.attr.state_focused}, normalDrawable);
        listDrawable.addState(new int[]{android.R.attr.state_focused}, shape);
        return listDrawable;
    }

    /**
     * Creates one item view and stores the list entry as its tag; selection, analytics and clicks
     * all read the entry back through that tag. The title is only set when the entry has extra
     * data.
     */
    private VideoCardItemView getVideoCardItemView(VideoMO.ListBean listBean) {
        VideoCardItemView videoCardItemView = new VideoCardItemView(getContext());
        videoCardItemView.setTag(listBean);
        String headImg = listBean.getHeadImg();
        if (TextUtils.isEmpty(headImg)) {
            headImg = DEFAULT_HEAD_IMG;
        }
        imageLoadV2Helper.disPlayImage(headImg, videoCardItemView.getImgDaren());

        String userNick = listBean.getUserNick();
        if (!TextUtils.isEmpty(userNick)) {
            videoCardItemView.getTvDarenNick().setText(userNick);
        }

        if (listBean.getVideoExtra() == null) {
            return videoCardItemView;
        }

        String title = listBean.getTitle();
        if (!TextUtils.isEmpty(title)) {
            videoCardItemView.getTvTitle().setText(title);
        }

        return videoCardItemView;
    }

    /**
     * 显示当前选中的视频
     */
    private void showSelectVideo(VideoCardItemView selectItemView, boolean isByPlay) {
        if (selectItemView == null) {
            return;
        }
        if (tvMediaView == null) {
            return;
        }
        if (!isByPlay) {
            ComponentUtUtil.utClick(utHelper, addParamsReport(currentSelectItemView), ComponentUtUtil.Type.focus);
        }

        onVideoStop();
        ComponentUtUtil.utExpose(utHelper, addParamsReport(currentSelectItemView));
        videoItem = (VideoMO.ListBean) selectItemView.getTag();
        if (videoItem == null) {
            return;
        }

        if (currentSelectItemView != null) {
            if (currentSelectItemView != selectItemView) {
                currentSelectItemView.setActivateStyle(isItemViewsActivated);
            }
        }

        // onVideoStop above has already ended the record for the current URL, so this only reports
        // when the previous selection's URL still has a begin record.
        uploadUTVideoEnd(lastSelectItemView, "-1");

        currentSelectItemView = selectItemView;
        llVideosLayout.setCurrentFocusView(currentSelectItemView);

        // 选中样式更新
        if (!currentSelectItemView.isFocused()) {
            // A focused item keeps its focus style; onFocusChange applies the select style once
            // focus leaves it.
            currentSelectItemView.setSelectStyle();
        }

        showCoverAndTip();

        lastSelectItemView = currentSelectItemView;
        currentPlayTrigger = isByPlay ? "2" : "3";
        if (currentSelectItemView != null) {
            currentSelectItemView.getVideoPlayingView().start();
        }
        playVideo();
    }

    /**
     * Fills the overlay from videoItem. The cover is cleared before loading so an old cover never
     * shows under a new entry. The watch count is hidden when playTimes is empty and otherwise
     * formatted by NumberUtils.formatNumTenThousand. The tip falls back to the cell's
     * "description" parameter, and is hidden if that is empty too.
     */
    private void showCoverAndTip() {
        if (videoItem == null) {
            return;
        }

        currentCoverUrl = videoItem.getCoverImg();
        imgVideoCover.setImageDrawable(null);
        if (!TextUtils.isEmpty(currentCoverUrl)) {
            imageLoadV2Helper.disPlayImage(currentCoverUrl, imgVideoCover);
        }


        String playTimes = videoItem.getPlayTimes();
        if (TextUtils.isEmpty(playTimes)) {
            tvWatchCount.setText("");
            tvWatchCount.setVisibility(View.GONE);
        } else {
            if(SHOW_TOTAL) {
                tvWatchCount.setText("累计" + NumberUtils.formatNumTenThousand(playTimes) + "人观看");
            }else{
                tvWatchCount.setText(NumberUtils.formatNumTenThousand(playTimes) + "人观看");
            }
            tvWatchCount.setVisibility(View.VISIBLE);
        }


        String description = videoItem.getDescription();
        if (TextUtils.isEmpty(description)) {
            if (cell == null) {
                tvTip.setVisibility(View.GONE);
            } else {
                String stringParam = cell.optStringParam("description");
                if (!TextUtils.isEmpty(stringParam)) {
                    tvTip.setText(stringParam);
                    tvTip.setVisibility(View.VISIBLE);
                } else {
                    tvTip.setVisibility(View.GONE);
                }
            }

        } else {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(description);
        }
    }

    /**
     * 暂停视频
     */
    private void onVideoStop() {
        if (videoItem == null || tvMediaView == null) {
            return;
        }
        tvMediaView.stopPlay();
        uploadUTVideoEnd(currentSelectItemView, "-1");
        imgVideoCover.setVisibility(VISIBLE);
        imgVideoAmbienceBg.setVisibility(VISIBLE);
    }

    /**
     * 恢复视频
     */
    private void onVideoResume() {
        if (tvMediaView == null) {
            return;
        }
        if (tvMediaView.isPlaying()) {
            return;
        }
        startVideo(videoItem);
        uploadUTVideoBegin(currentSelectItemView);
    }

    /**
     * 播放选中的视频
     */
    private void playVideo() {
        if (tvMediaView == null) {
            return;
        }

        if (videoItem == null) {
            return;
        }

        //正在显示广告不执行播放视频
        Log.d(VideoAdUtil.TAG, "showSelectVideo   :" + adverCallback.isShowing());
        if (adverCallback.isShowing()) {
            if (currentSelectItemView != null) {
                currentSelectItemView.getVideoPlayingView().stop();
            }
            return;
        }
        //判断当前是否是广告CBS
        if (videoItem.isCBS() && videoItem.reportData != null) {
            callCbsUt(videoItem.reportData.toString(), getContext(), "2201");
        }

        tryReplayIndex = 0;
        currentPlayTimes = 1;
        lastErrorCode = 0;
        currentPlayUrl = videoItem.getPlayUrl();
        startVideo(videoItem);
        uploadUTVideoBegin(currentSelectItemView);
    }

    /**
     * Refuses to play unless the cell is bound, attached, visible, resumed and in the foreground.
     * The media data is set first because realStartVideo returns when the player has no current
     * data. Live entries start directly with their play URL; other entries wait for the redirect
     * lookup, whose callback may arrive later.
     */
    private void startVideo(final VideoMO.ListBean videoItem) {
        logDebug("startVideo ");
        if (videoItem == null) {
            return;
        }

        if (tvMediaView == null) {
            return;
        }

        if (isPaused || !isInited || isBackground || isDetach || !visible) {
            logDebug("startVideo", "isPaused:" + isPaused, "isInited:" + isInited, "isBackground:" + isBackground,
                    "isDetach:" + isDetach, "isUserVisible:" + visible);
            return;
        }

        MediaData mediaData = new MediaData();
        mediaData.setMediaPath(videoItem.getPlayUrl());
        mediaData.setLive(videoItem.isLiveType());
        Bundle parms = new Bundle();
        parms.putBoolean("video_type", isLiveType(videoItem.getVideoType()));
        // The live flag and the corner radius go to the player in the bundle next to the media
        // data.
        parms.putInt("video_radius", (int) getResources().getDimension(rca.rc.zalriria.R.dimen.values_dp_12));
        tvMediaView.setMediaData(mediaData, parms);

        if (isLiveType(videoItem.getVideoType())) {
            realStartVideo(videoItem, videoItem.getPlayUrl());
        } else {
            URLRedirectUtil.get().getRedirectUrl(videoItem.getPlayUrl(), new URLRedirectUtil.OnCallback() {
                @Override
                public void onGetUrl(String requestUrl, String realUrl, boolean isRequestUrl) {
                    // The flags are rechecked because they can change while the redirect is being
                    // resolved. A result for an item that is no longer selected, or for a URL
                    // other than this item's, is dropped.
                    if (isPaused || !isInited || isBackground || isDetach || !visible) {
                        return;
                    }
                    if (VideoCardCell.this.videoItem != videoItem || !videoItem.getPlayUrl().equals(requestUrl)) {
                        return;
                    }
                    // isRequestUrl 为 false 时使用返回的 realUrl
                    if (!isRequestUrl) {
                        requestUrl = realUrl;
                    }
                    realStartVideo(videoItem, requestUrl);
                }
            });
        }
    }

    /**
     * Replaces the path of the media data set in startVideo with the resolved URL, then starts the
     * player.
     */
    private void realStartVideo(VideoMO.ListBean videoItem, String videoUrl) {
        if (videoItem == null) {
            return;
        }
        if (tvMediaView == null) {
            return;
        }
        if (tvMediaView.getCrtMediaData() == null) {
            return;
        }
        //播放
        tvMediaView.getCrtMediaData().setMediaPath(videoUrl);
        tvMediaView.startPlay();
    }


    /**
     * Stores the begin time for the entry's play URL in videoRecordMap and sends the begin event
     * with play_trigger and play_codes "200". A second begin for the same URL before its end
     * replaces the stored time.
     */
    private void uploadUTVideoBegin(VideoCardItemView videoCardItemView) {
        if (videoCardItemView == null) {
            return;
        }

        try {
            JSONObject params = addParamsReport(videoCardItemView);
            VideoMO.ListBean listBean = (VideoMO.ListBean) videoCardItemView.getTag();

            if (listBean != null) {
                if (!TextUtils.isEmpty(listBean.getPlayUrl())) {
                    videoRecordMap.put(listBean.getPlayUrl(), System.currentTimeMillis());
                }
            }
            JSONObject jsonObject = params.optJSONObject(ComponentUtUtil.KEY_ARGS);
            if (jsonObject != null) {
                jsonObject.put("play_trigger", currentPlayTrigger);
                jsonObject.put("play_codes", "200");
                params.put(ComponentUtUtil.KEY_ARGS, jsonObject);
            }
            utHelper.utVideoBegin(params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the end event only when a begin time is stored for the entry's URL, then removes it.
     * The args get the duration in ms, the trigger and the given code. They also get complete,
     * which is true only for "200", and the current play count.
     */
    private void uploadUTVideoEnd(VideoCardItemView videoCardItemView, String playCodes) {
        if (videoCardItemView == null) {
            return;
        }

        try {
            VideoMO.ListBean listBean = (VideoMO.ListBean) videoCardItemView.getTag();

            if (listBean == null) {
                return;
            }

            if (TextUtils.isEmpty(listBean.getPlayUrl())) {
                return;
            }

            String videoUrl = listBean.getPlayUrl();
            if (TextUtils.isEmpty(videoUrl)) {
                return;
            }

            if (!videoRecordMap.containsKey(videoUrl)) {
                return;
            }

            JSONObject params = addParamsReport(videoCardItemView);
            Long startTime = videoRecordMap.get(videoUrl);
            long watchTime = 0;
            if (startTime != null && startTime > 0) {
                long endTime = System.currentTimeMillis();
                watchTime = endTime - startTime;
                JSONObject jsonObject = params.optJSONObject(ComponentUtUtil.KEY_ARGS);
                if (jsonObject != null) {
                    jsonObject.put("duration_time", String.valueOf(watchTime));
                    jsonObject.put("play_trigger", currentPlayTrigger);
                    jsonObject.put("play_codes", playCodes);
                    jsonObject.put("complete", "200".equals(playCodes));
                    jsonObject.put("play_times", "" + currentPlayTimes);
                    params.put(ComponentUtUtil.KEY_ARGS, jsonObject);
                }
            }
            videoRecordMap.remove(videoUrl);
            utHelper.utVideoEnd(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the entry's report data to the UT helper under the given event id; nothing happens
     * when the helper is absent.
     */
    private void callCbsUt(String reportData, Context context, String evenId) {
        if (utHelper != null) {
            utHelper.handleReportData(reportData, context, evenId);
        }
    }

    int tryReplayIndex = 0;

    /**
     * Fade-out length in ms used by showPlayingVideo. One Animation instance is shared by the
     * cover and the ambience image.
     */
    int videoCoverAnimationDuration = 400;
    Animation outAlphaAnimation = new AlphaAnimation(1, 0f);
    /**
     * Pixel sizes read as field initializers; these run after the superclass constructor, so
     * getResources is available.
     */
    int dp9 = this.getResources().getDimensionPixelOffset(R.dimen.values_dp_9);
    int dp16 = this.getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_16);
    int dp18 = this.getResources().getDimensionPixelOffset(R.dimen.values_dp_18);
    int dp5 = this.getResources().getDimensionPixelOffset(R.dimen.values_dp_5);
    int dp20 = this.getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_20);

    /**
     * 播放视频中
     */
    private void showPlayingVideo() {
        if (tvMediaView == null) {
            return;
        }
        if (isBackground) {
            return;
        }
        if (currentSelectItemView != null && currentSelectItemView.getVideoPlayingView() != null) {
            videoPlayingViewShowPlay(currentSelectItemView.getVideoPlayingView());
        }

        outAlphaAnimation.setDuration(videoCoverAnimationDuration);
        clVideo.setVisibility(VISIBLE);
        imgVideoCover.setVisibility(GONE);
        imgVideoAmbienceBg.setVisibility(GONE);
        imgVideoCover.startAnimation(outAlphaAnimation);
        imgVideoAmbienceBg.startAnimation(outAlphaAnimation);
        tvWatchCount.setVisibility(GONE);
        tvTip.setVisibility(GONE);
        tvLiveEnd.setVisibility(View.GONE);


    }

    /**
     * Common form: adds liveId when the entry has no report JSON and leaves out playTime.
     */
    private JSONObject addParamsReport(VideoCardItemView videoCardItemView) {
        return addParamsReport(true, false, videoCardItemView);
    }

    /**
     * Builds the args for one analytics event from a copy of utReport. The entry's report JSON is
     * merged into the args as strings, or the entry id is added as liveId. Item, seller, shop and
     * duration fields follow. The 1-based position and index suffixes come last, then any CBS
     * fields at the top level. With no template it returns null, and without an args object it
     * returns the copy unchanged.
     */
    private JSONObject addParamsReport(boolean isAutoAddLiveId, boolean isAddPlayTime, VideoCardItemView videoCardItemView) {
        if (utReport == null) {
            return null;
        }
        VideoMO.ListBean videoItem = null;
        if (videoCardItemView != null) {
            videoItem = (VideoMO.ListBean) videoCardItemView.getTag();
        }
        JSONObject params = null;
        try {
            // The copy is made through a string round trip so that the changes for one event do
            // not touch the shared template.
            params = new JSONObject(utReport.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (params == null) {
            return utReport;
        }
        try {
            JSONObject jsonObject = params.optJSONObject(ComponentUtUtil.KEY_ARGS);
            if (jsonObject == null) {
                return params;
            }
            if (videoItem != null) {
                String report = videoItem.getReport();
                if (!TextUtils.isEmpty(report)) {
                    JSONObject jsonObject1 = new JSONObject(report);
                    Iterator<String> keys = jsonObject1.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = jsonObject1.get(key);
                        String valueString;
                        if (value != null) {
                            valueString = String.valueOf(value);
                        } else {
                            valueString = "";
                        }
                        jsonObject.put(key, valueString);
                    }
                } else {
                    if (isAutoAddLiveId) {
                        jsonObject.put("liveId", videoItem.getId());
                    }
                }
                jsonObject.put("item_id", videoItem.getItemId());
                jsonObject.put("seller_id", videoItem.getUserId());
                jsonObject.put("shop_id", videoItem.getShopId());
                jsonObject.put("video_duration", videoItem.getDuration());
            }

            // 1-based index: the summary tile maps to allItemViews.size() + 1, and a null or
            // unknown view to 1. Example: the third item gives 3.
            int index = getCurrentVideoIndex(videoCardItemView) + 1;

            String oldIndex = jsonObject.optString("position");
            if (!TextUtils.isEmpty(oldIndex)) {
                // Keeps the card's own position and adds the item index. Example: "3" for the
                // third item becomes "3_3".
                jsonObject.put("position", oldIndex + "_" + index);
            }

            if (lastPlayTime > 0 && isAddPlayTime) {
                jsonObject.put("playTime", lastPlayTime);
            }
            String pidtxt;
            // Each id gets "_" plus the index, so these strings always end in a suffix and are
            // never empty. Example: play id "p" with index 2 becomes "p_2".
            pidtxt = params.optString(ComponentUtUtil.KEY_PLAY_ID) + "_" + index;
            String fidtxt;
            fidtxt = params.optString(ComponentUtUtil.KEY_FOCUS_ID) + "_" + index;
            String cidtxt;
            cidtxt = params.optString(ComponentUtUtil.KEY_CLICK_ID) + "_" + index;
            String exidtxt;
            exidtxt = params.optString(ComponentUtUtil.KEY_EXPOSUREID) + "_" + index;

            if (!TextUtils.isEmpty(pidtxt)) {
                params.put(ComponentUtUtil.KEY_PLAY_ID, pidtxt);
            }
            if (!TextUtils.isEmpty(fidtxt)) {
                params.put(ComponentUtUtil.KEY_FOCUS_ID, fidtxt);
            }
            if (!TextUtils.isEmpty(fidtxt)) {
                params.put(ComponentUtUtil.KEY_CLICK_ID, cidtxt);
            }
            if (!TextUtils.isEmpty(exidtxt)) {
                params.put(ComponentUtUtil.KEY_EXPOSUREID, exidtxt);
            }

            if (videoItem != null) {
                if (videoItem.isCBS() && videoItem.reportData != null) {
                    if (utHelper != null) {
                        String json = videoItem.reportData.toString();
                        Map<String, String> cbsArgs = utHelper.getParamsFromReportData(json, getContext(), "2201");
                        for (String key : cbsArgs.keySet()) {
                            params.put(key, cbsArgs.get(key));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 显示加载中...
     */
    private void showLoadingVideo() {
        if (tvMediaView == null) {
            return;
        }
        if (currentSelectItemView != null && currentSelectItemView.getVideoPlayingView() != null) {
            videoPlayingViewShowLoading(currentSelectItemView.getVideoPlayingView());
        }
        clVideo.setVisibility(VISIBLE);
        imgVideoCover.setVisibility(VISIBLE);
        imgVideoAmbienceBg.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(tvWatchCount.getText())) {
            tvWatchCount.setVisibility(GONE);
        } else {
            tvWatchCount.setVisibility(View.VISIBLE);
        }
        tvTip.setVisibility(VISIBLE);
        tvLiveEnd.setVisibility(View.GONE);
    }

    /**
     * Loading look: 20 by 20 dp with a 5 dp top margin. The cast assumes the indicator's layout
     * params are margin params.
     */
    private void videoPlayingViewShowLoading(VideoPlayingView videoPlayingView) {
        videoPlayingView.setVideoPlayingType(VideoPlayingView.VideoPlayingType.loading);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) videoPlayingView.getLayoutParams();
        marginLayoutParams.height = dp20;
        marginLayoutParams.width = dp20;
        marginLayoutParams.topMargin = dp5;
        videoPlayingView.setLayoutParams(marginLayoutParams);
        videoPlayingView.setVisibility(VISIBLE);
        videoPlayingView.readyWork();
    }

    /**
     * Playing look: 18 dp wide, 16 dp high and a 9 dp top margin; start and readyWork are both
     * called after the resize.
     */
    private void videoPlayingViewShowPlay(VideoPlayingView videoPlayingView) {
        videoPlayingView.setVideoPlayingType(VideoPlayingView.VideoPlayingType.playing);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) videoPlayingView.getLayoutParams();
        marginLayoutParams.height = dp16;
        marginLayoutParams.width = dp18;
        marginLayoutParams.topMargin = dp9;
        videoPlayingView.setLayoutParams(marginLayoutParams);
        videoPlayingView.setVisibility(VISIBLE);
        videoPlayingView.start();
        videoPlayingView.readyWork();
    }

    /**
     * 直播结束提示
     */
    private TextView tvLiveEnd;
    int dp8 = this.getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_8);
    /**
     * Seconds left in the live-end countdown; showLiveEnd resets it to 5 before each run.
     */
    int countDownNum = 5;
    String countDownTip = "本场已结束\n%s秒后为你播放下一个";
    /**
     * Shows the remaining seconds and reposts itself every 1000 ms. Example: texts for 5, 4, 3, 2
     * and 1 appear, then at 0 it tries showNextVideo. If that returns false, only the plain ended
     * text stays. onDetachedFromWindow cancels it.
     */
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            if (tvMediaView == null) {
                return;
            }
            if (countDownNum <= 0) {
                if (!showNextVideo()) {
                    tvLiveEnd.setText("本场已结束");
                }
                return;
            }
            tvLiveEnd.setText(String.format(countDownTip, countDownNum));
            countDownNum--;
            tvLiveEnd.postDelayed(this, 1000);
        }
    };

    /**
     * 显示直播已经结束
     */
    private void showLiveEnd() {
        if (tvMediaView == null) {
            return;
        }

        if (!isLiveType(videoItem.getVideoType())) {
            if (currentSelectItemView != null && !currentSelectItemView.isFocused()) {
                int currentVideoIndex = getCurrentVideoIndex(currentSelectItemView) + 1;
                int maxSize = videoList.size();
                if (maxSize > VIDEO_ITEM_MAX_SIZE) {
                    maxSize = VIDEO_ITEM_MAX_SIZE;
                    if (currentVideoIndex >= maxSize) {
                        currentVideoIndex = 0;
                    }
                } else {
                    if (currentVideoIndex >= videoList.size()) {
                        currentVideoIndex = 0;
                    }
                }
                refreshUI(videoList, currentVideoIndex, false);
            }
        } else {
            if (currentSelectItemView != null) {
                currentSelectItemView.getVideoPlayingView().setVisibility(View.GONE);
            }

            clVideo.setVisibility(View.GONE);
            imgVideoCover.setVisibility(View.VISIBLE);
            imgVideoAmbienceBg.setVisibility(View.VISIBLE);
            tvWatchCount.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.GONE);
            tvLiveEnd.setVisibility(View.VISIBLE);
            countDownNum = 5;
            tvLiveEnd.post(countDownTask);
        }
    }

    /**
     * 展示下一个视频
     */
    private boolean showNextVideo() {
        if (currentSelectItemView != null) {
            if (videoList.size() > VIDEO_ITEM_MAX_SIZE + 1) {
                VideoMO.ListBean videoItem = (VideoMO.ListBean) currentSelectItemView.getTag();
                videoList.remove(videoItem);
                refreshUI(videoList, getCurrentVideoIndex(currentSelectItemView), currentSelectItemView.isFocused());
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前选中视频的索引
     *
     * @param videoCardItemView
     * @return
     */
    private int getCurrentVideoIndex(VideoCardItemView videoCardItemView) {
        int index = 0;
        if (videoCardItemView != null && videoCardItemView == moreItemView) {
            return allItemViews.size();
        }

        if (allItemViews.size() > 0) {
            for (VideoCardItemView listItemView : allItemViews) {
                if (listItemView == videoCardItemView) {
                    return index;
                }
                index++;
            }
        }

        return 0;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // bringToFront calls back into the bringChildToFront override below, so the helper, not
        // the child order, decides that the focused child is drawn last.
        child.bringToFront();
        super.requestChildFocus(child, focused);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return this.bringToFrontHelper.getChildDrawingOrder(childCount, drawingPosition);
    }

    @Override
    public void bringChildToFront(View child) {
        this.bringToFrontHelper.bringChildToFront(this, child);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);

        if (direction == View.FOCUS_UP && focused == vVideoFocus) {
            if (bizParamsHelper != null) {
                if (cell.parent != null && cell.parent.pos == 0) {
                    View businessView = (View) bizParamsHelper.getBizParams(VMConfig.KEY_NAVIGATIONBAR_ITEM_VIEW);
                    if (businessView != null) {
                        return businessView;
                    }
                }
            }
        }

        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            if (view == null) {
                VMUtil.shakeAnimator(focused, direction);
                return null;
            }
        }

        if (view == vVideoFocus || view instanceof VideoCardItemView) {
            setAllItemViewFocusable(true);
        } else {
            // Deferred with post so the focus move under way completes before the items stop being
            // focusable.
            post(new Runnable() {
                @Override
                public void run() {
                    setAllItemViewFocusable(false);
                }
            });
        }
        return view;
    }

    /**
     * Applies to the items in allItemViews and to the summary tile, which is not in that list.
     */
    private void setAllItemViewFocusable(boolean focuable) {
        if (allItemViews == null || allItemViews.size() == 0) {
            return;
        }
        for (VideoCardItemView cardItemView : allItemViews) {
            cardItemView.setFocusable(focuable);
        }
        if (moreItemView != null) {
            moreItemView.setFocusable(focuable);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v == vVideoFocus) {
            if (hasFocus) {
                setAllItemViewFocusable(true);
                setItemViewsActivate(false);
            }
        } else if (v == moreItemView) {
            VideoCardItemView cardItemView = (VideoCardItemView) v;
            if (hasFocus) {
                cardItemView.setFocusStyle();
                cardItemView.bringToFront();
                VMUtil.startScale(v, 1.15f);
            } else {
                cardItemView.setActivateStyle(true);
                VMUtil.startScale(v, 1.0f);
            }
        } else if (v instanceof VideoCardItemView) {
            if (hasFocus) {
                setItemViewsActivate(true);

                VideoCardItemView videoCardItemView = (VideoCardItemView) v;
                videoCardItemView.setFocusStyle();
                videoCardItemView.bringToFront();
                VMUtil.startScale(v, 1.15f);

                if (videoCardItemView.getTag() instanceof VideoMO.ListBean) {
                    if (videoCardItemView != currentSelectItemView) {
                        if (currentSelectItemView != null) {
                            currentSelectItemView.setActivateStyle(true);
                            currentSelectItemView.getVideoPlayingView().setVisibility(View.GONE);
                            // The selection moves to the focused view at once, so the previous one
                            // is not restyled twice; the playback switch itself waits for the
                            // delay.
                            this.currentSelectItemView = videoCardItemView;
                        }
                        videoPlayingViewShowLoading(videoCardItemView.getVideoPlayingView());
                        // 焦点停留一段时间后再切换播放
                        workHandler.removeCallbacksAndMessages(null);
                        focusDelayedRunnable.setVideoCardItemView(videoCardItemView);
                        workHandler.postDelayed(focusDelayedRunnable, focusDelayedTime);
                    }
                }
            } else {
                VMUtil.startScale(v, 1.0f);
                if (v == currentSelectItemView) {
                    ((VideoCardItemView) v).setSelectStyle();
                }
            }
        }
    }

    /**
     * 是否将所有的ItemView激活（可点击或起动焦点）
     *
     * @param isItemViewsActivated
     */
    private void setItemViewsActivate(boolean isItemViewsActivated) {
        if (this.isItemViewsActivated == isItemViewsActivated) {
            return;
        }
        this.isItemViewsActivated = isItemViewsActivated;
        if (allItemViews.size() > 0) {
            for (VideoCardItemView itemView : allItemViews) {
                //当前选中需要特殊处理
                if (currentSelectItemView == itemView) {
                    itemView.setSelectStyle();
                } else {
                    itemView.setActivateStyle(isItemViewsActivated);
                }
            }
        }
        if (moreItemView != null) {
            moreItemView.setActivateStyle(isItemViewsActivated);
        }
    }

    /**
     * 当View添加到window的时候调用此方法
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isDetach && isInited) {
            isDetach = false;
            isBackground = false;
            logDebug("onAttachedToWindow ");
            FloatLayer.addFloatLayerCallback(key, adverCallback);
            try {
                onVideoResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 当View从window中移除的时候调用此方法
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInited && !isDetach) {
            isDetach = true;
            logDebug("onDetachedFromWindow ");
            FloatLayer.removeFloatLayerCallback(key);
            removeCallbacks(null);
            workHandler.removeCallbacksAndMessages(null);
            tvLiveEnd.removeCallbacks(countDownTask);
            showLoadingVideo();
            onVideoStop();
        }
    }

    @Override
    public boolean handlesEvent(KeyEvent keyEvent) {
        return false;
    }

    /**
     * 释放播放器
     */
    public void destroy() {
        if (tvMediaView == null) {
            return;
        }
        tvMediaView.releasePlay();
    }

    @Override
    public void onClick(View v) {
        if (v == moreItemView) {
            if (uriHandleHelper != null && cell != null) {
                ComponentUtUtil.utClick(utHelper, addParamsReport(false, false, moreItemView), ComponentUtUtil.Type.click);
                uriHandleHelper.handleUri(clickUri);
            }
        } else {
            if (uriHandleHelper != null && cell != null && currentSelectItemView != null) {
                if (requestParams != null) {
                    ComponentUtUtil.utClick(utHelper, addParamsReport(currentSelectItemView), ComponentUtUtil.Type.click);
                    VideoMO.ListBean videoItem = (VideoMO.ListBean) currentSelectItemView.getTag();
                    String id = videoItem.getId();
                    String videoType = videoItem.getVideoType();
                    uriHandleHelper.handleUri(clickUri + "&videoId=" + id + "&videoType=" + videoType);
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (VMConfig.DEBUG) {
            Log.d(TAG, "onActivityPaused  , current " + getContext());
        }
        if (!isInited || isPaused) {
            return;
        }
        logDebug("onPause");
        try {
            isPaused = true;
            onVideoStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        if (VMConfig.DEBUG) {
            Log.d(TAG, "onActivityResumed  , current " + getContext());
        }
        if (!isInited || !isPaused) {
            return;
        }
        logDebug("onResume isBackground:" + isBackground);
        try {
            isPaused = false;
            if (!isBackground) {
                onVideoResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSwitchedToBackground() {
        if (!isInited) {
            return;
        }
        isBackground = true;
        logDebug("onSwitchedToBackground ");

        try {
            onVideoStop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (currentSelectItemView != null) {
            currentSelectItemView.getVideoPlayingView().stop();
        }

    }

    @Override
    public void onUserVisibilityChanged(boolean visible) {
        // startVideo reads visible and refuses to play while it is false. Unless in the
        // background, playback stops when hidden and resumes when visible.
        this.visible = visible;
        if (!isBackground) {
            try {
                if (visible) {
                    onVideoResume();
                } else {
                    onVideoStop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 切换到前台，tab展示到前台
     */
    @Override
    public void onSwitchedToForeGround() {
        if (!isInited) {
            return;
        }

        isBackground = false;
        logDebug("onSwitchedToForeGround playFlag:");
        try {
            if (llVideosLayout.getChildCount() == 0) {
                if (videoList != null && videoList.size() > 0) {
                    refreshUI(videoList, 0, false);
                } else {
                    requestVideoData(cell);
                }
            } else {
                onVideoResume();
            }
            showCoverAndTip();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (currentSelectItemView != null) {
            currentSelectItemView.getVideoPlayingView().start();
        }
    }


    /**
     * FloatLayer registration key; initView and onAttachedToWindow add under it and
     * onDetachedFromWindow removes with the same key.
     */
    String key = "live";

    /**
     * On show it stops the indicator and player and ends the analytics record. playVideo also
     * checks isShowing to avoid starting underneath. On dismiss it replays the selection unless
     * the cell is paused or in the background.
     */
    FloatLayer.FloatLayerCallback adverCallback = new FloatLayer.FloatLayerCallback() {
        @Override
        public void onShow() {
            if (currentSelectItemView != null) {
                currentSelectItemView.getVideoPlayingView().stop();
                tvMediaView.stopPlay();
                uploadUTVideoEnd(currentSelectItemView, "-1");
            }
        }

        @Override
        public void onNoFloat() {

        }

        @Override
        public void onDismiss() {
            if (isPaused || isBackground) {
                return;
            }
            renderView();
        }
    };


    /**
     * Handler built with the looper of the thread that constructs the cell; it only carries the
     * delayed focus switch.
     */
    Handler workHandler = new Handler();
    /**
     * One shared runnable whose target is replaced on each focus change, so at most one switch is
     * pending.
     */
    FocusDelayedRunnable focusDelayedRunnable = new FocusDelayedRunnable(this);
    /**
     * Delay in ms between an item gaining focus and its video starting.
     */
    long focusDelayedTime = 200;

    /**
     * Static nested class that holds the cell explicitly and calls showSelectVideo with isByPlay
     * false, which sends the focus event.
     */
    static class FocusDelayedRunnable implements Runnable {
        private VideoCardItemView itemView;
        private VideoCardCell videoCardCell;

        public FocusDelayedRunnable(VideoCardCell videoCardCell) {
            this.videoCardCell = videoCardCell;
        }

        public void setVideoCardItemView(VideoCardItemView itemView) {
            this.itemView = itemView;
        }

        @Override
        public void run() {
            videoCardCell.showSelectVideo(itemView, false);
        }
    }

    /**
     * Joins the arguments with a trailing space each and logs them at info level. Example:
     * logDebug("a", 1) logs "a 1 ".
     */
    private void logDebug(Object... messgaes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Object msg : messgaes) {
            stringBuilder.append(msg).append(" ");
        }
        Log.i("VideoCardCell", stringBuilder.toString());
    }

}
