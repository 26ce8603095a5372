/*
 * Runs a TV video feed that the viewer steps through one video at a time. Pages of video items are
 * fetched from a network endpoint into cacheMediaBeanList, and a TvVideoRecyclerView plays them,
 * calling back here to build media, report tracking, and fetch the next page when the selection
 * nears the end. Responses are rendered at once, or parked in cacheData until onPageCreated when
 * the scene is home. OceanEventBus carries traffic both ways: this class posts selection, focus,
 * background and removal events, and it receives loop, channel-click, guide, goods and tip events.
 * A TVLiveChecker watches live items and, when a stream turns invalid, shows the reason and then
 * skips, removes the item or closes the activity.
 */
package com.zalriria.tvvideofun.fragment;

import android.content.Context;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.TVVideoChecker;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmedia.prepath.PrePathManager;
import com.zalriria.android.tvviews.media.TvVideoRecyclerView;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.beans.bus.GoodsEventBean;
import com.zalriria.tvvideofun.beans.bus.SelectVideoItem;
import com.zalriria.tvvideofun.beans.bus.ShowInfo;
import com.zalriria.tvvideofun.beans.net.TVVideoData;
import com.zalriria.tvvideofun.component.TvChannelItemView;
import com.zalriria.tvvideofun.component.views.VFocusFindFrameLayout;
import com.zalriria.tvvideofun.util.Util;
import com.zalriria.tvvideofun.util.VideoFunTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TvVideoMidFragment extends BaseTvVideoFragment {

    public static final String TAG = TvVideoMidFragment.class.getSimpleName();
    /**
     * Holds every fetched page in order; its indexes are the positions the recycler callbacks pass
     * in. A refresh (page 1) clears it first.
     */
    private final List<TVVideoData.VideoItemBean> cacheMediaBeanList = new ArrayList<>();
    /**
     * Sent as pageSize with every page request.
     */
    private final int pageSize = 10;
    private TvVideoRecyclerView videoRecyclerView;
    private String configId;
    private String activityId;
    /**
     * startRender advances this only when a response carries a list, so a request that yields no
     * list is repeated for the same page. A value of 1 marks the next response as a refresh.
     */
    private int nextPageNo = 1;
    /**
     * Id of the video that last started. Comparing against it lets a replay of the same video skip
     * the benefit check and keep the switch tip.
     */
    private String lastPlayVideoId = "";
    private TVLiveChecker tvLiveChecker;
    private ImageView ivLogo;
    private TextView tvCertification;
    private String videoId = "";
    public String videoType = "";
    private String sellerId = "";
    /**
     * True while a next-page request is pending. onVideoSelected sets it and startRender clears
     * it; it blocks duplicate requests and picks the toast text in canNextVideo.
     */
    private boolean isGetNewDataIng = false;
    /**
     * Either loop hold makes a finished video replay instead of advancing. Gaining focus on the
     * list clears both.
     */
    private boolean needLoopByRightFocus = false;
    private boolean needLoopByDialog = false;
    /**
     * Makes the checker setup and the first request in onStart happen once per fragment, not on
     * every restart.
     */
    private boolean haveLoaded = false;
    /**
     * Set once a type 2 guide info arrives; until then showSwitchTip ignores every call.
     */
    private boolean hasMarkActivity = false;
    private ImageView ivCenter;
    private LinearLayout llSwitchTip;
    private final Handler mhandler = new Handler();
    /**
     * Set by onPageStop so that onPageResume resumes playback only after a stop, not on the first
     * resume.
     */
    private boolean isStoped = false;
    private boolean hasDestroyed = false;
    /**
     * Holds the resume time, then onPagePause replaces it with the elapsed milliseconds, e.g.
     * resume at 10000 and pause at 25000 reports 15000.
     */
    private long pageDuration = 0;
    private VFocusFindFrameLayout rootView;
    /**
     * Stays true outside the home scene. In home it starts false, and network responses are parked
     * in cacheData until onPageCreated sets it.
     */
    private boolean autoStartRender = true;
    /**
     * Only one parked response is kept; a later one overwrites an earlier one.
     */
    private Object cacheData = null;
    private boolean isHome = false;

    public TvVideoMidFragment() {

    }

    /**
     * Fills the fields requestVideos sends. Empty values are left out of the request, except
     * videoType, which goes whenever videoId is non-empty.
     */
    public static TvVideoMidFragment newInstance(String configId
            , String activityId
            , String videoId
            , String videoType
            , String sellerId) {
        TvVideoMidFragment fragment = new TvVideoMidFragment();
        fragment.configId = configId;
        fragment.activityId = activityId;
        fragment.videoId = videoId;
        fragment.videoType = videoType;
        fragment.sellerId = sellerId;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        OceanEventBus.get().register(this);
        // Outside the home scene, rendering starts as soon as data arrives; in home it waits for
        // onPageCreated.
        autoStartRender = !TvVideoFragment.isSceneType(getActivity(), "home");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (haveLoaded) {
            return;
        }
        haveLoaded = true;
        // A failed video check closes the hosting activity; getActivity is checked because the
        // result can arrive after the fragment has lost its activity.
        new TVVideoChecker(getActivity(), new TVVideoChecker.OnCallback() {
            @Override
            public void onResult(boolean ok) {
                if (!ok && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        tvLiveChecker = new TVLiveChecker(new TVLiveChecker.OnLiveCallback() {
            @Override
            public void onLiveStatus(boolean liveValid, String mediaId, String reason, boolean needRemove) {
                // An invalid live stream stops at once. Skipping or closing happens only when a
                // reason is given, so an invalid result without a reason just leaves playback
                // stopped.
                if (!liveValid) {
                    videoRecyclerView.stopPlayCurrent();
                    if (!TextUtils.isEmpty(reason)) {
                        videoRecyclerView.showErrorMsg(reason);
                        // Waits one second so the reason stays visible, then acts only if the list
                        // is still attached and nothing has started playing in the meantime.
                        // onVideoStop drops this runnable when the video stops first.
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (videoRecyclerView.isAttachedToWindow() && !videoRecyclerView.isPlaying()) {
                                    // With a single cached item outside home there is nothing to
                                    // skip to, so the activity closes instead.
                                    if (cacheMediaBeanList.size() == 1 && !isHome) {
                                        FragmentActivity activity = getActivity();
                                        if (activity != null) {
                                            activity.finish();
                                        }
                                    } else {
                                        if (needRemove) {
                                            // Tells listeners which position is removed and steps
                                            // the last position back by one to match the removal,
                                            // then drops the item from the cache when it exists
                                            // there.
                                            int pos = videoRecyclerView.getLastPosition();
                                            OceanEventBus.get().post(new OceanEvent("onVideoItemRemove", pos));
                                            videoRecyclerView.setLastPosition(pos - 1);
                                            if (cacheMediaBeanList.size() > pos) {
                                                cacheMediaBeanList.remove(pos);
                                            }
                                        }
                                        // Moves forward to the next item after the failed one,
                                        // whether or not it was removed.
                                        videoRecyclerView.switchVideo(true);
                                        // If the loop was held by right focus, focus returns to
                                        // the list and that hold ends.
                                        if (needLoopByRightFocus) {
                                            needLoopByRightFocus = false;
                                            videoRecyclerView.requestFocus();
                                        }
                                    }
                                }
                            }
                        }, 1000);
                    }
                } else {
                    //直播时更新观看人数
                    OceanEventBus.get().post(new OceanEvent("onPlayTimesUpdate", reason));
                }
            }
        });
        // Requests the first page; nextPageNo is still 1 here, so the response is handled as a
        // refresh.
        requestVideos(configId, activityId);
    }

    @Override
    public void onDetach() {
        OceanEventBus.get().unRegister(this);
        super.onDetach();
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        // Releases the deferred render once: a parked response is rendered now, and later
        // responses render directly because the flag stays true.
        if (!autoStartRender) {
            autoStartRender = true;
            if (cacheData != null) {
                startRender((AResponse<TVVideoData>) cacheData);
            }
            cacheData = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the list can take focus again on return, both loop holds are dropped so playback
        // advances normally.
        if (videoRecyclerView.isFocusable()) {
            needLoopByDialog = false;
            needLoopByRightFocus = false;
        }
    }

    @Override
    public void onPageResume() {
        pageDuration = System.currentTimeMillis();
        // Resumes only after a stop; the first page resume after creation leaves playback alone.
        if (isStoped) {
            if (videoRecyclerView != null) {
                videoRecyclerView.resumePlayCurrent();
            }
        }
        isStoped = false;
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        // Turns the start time stored in onPageResume into the time spent on the page.
        pageDuration = System.currentTimeMillis() - pageDuration;
        VideoFunTracker.exitVideoPage(getContext());
        VideoFunTracker.slfPageStayTime(getContext(), pageDuration);
        // A finishing activity stops playback already at pause instead of waiting for the stop
        // hook.
        if (getActivity() != null && getActivity().isFinishing()) {
            if (videoRecyclerView != null) {
                videoRecyclerView.stopPlayCurrent();
            }
        }
    }

    @Override
    public void onPageStop() {
        if (getActivity() == null) return;
        // A finishing activity releases everything. Otherwise only the current video stops, and
        // onPageResume can resume it through isStoped.
        if (getActivity().isFinishing()) {
            destroyAll();
        } else {
            if (videoRecyclerView != null) {
                videoRecyclerView.stopPlayCurrent();
            }
        }
        isStoped = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyAll();
    }

    /**
     * Both onPageStop and onDestroy may call this; the flag makes the release happen only once.
     * The checker is nulled so the later null checks skip live work.
     */
    private void destroyAll() {
        if (hasDestroyed) return;
        hasDestroyed = true;
        if (videoRecyclerView != null) {
            videoRecyclerView.releasePlay();
        }
        if (tvLiveChecker != null) {
            tvLiveChecker.destroy();
            tvLiveChecker = null;
        }
    }

    @Override
    protected void initViews(View view) {
        rootView = view.findViewById(R.id.zalriria_video_container_mid_fragment);
        // Gives the container a reference back to this fragment.
        rootView.setTvVideoMidFragment(this);
        ivLogo = view.findViewById(R.id.tvvdeofun_iv_logo);
        tvCertification = view.findViewById(R.id.tvvideofun_tv_certification);
        videoRecyclerView = view.findViewById(R.id.recycler_view_video);
        videoRecyclerView.setTag("videoRecyclerView_activity");
        // In the video scene the list takes focus at once. Any other scene counts as home, which
        // changes the certification logo and lets a lone failed live item be skipped rather than
        // closing the activity.
        if (TvVideoFragment.isSceneType(getContext(), "video")) {
            videoRecyclerView.requestFocus();
            isHome = false;
        } else {
            isHome = true;
        }
        ivCenter = view.findViewById(R.id.tvvideofun_id_iv_center_stub);
        llSwitchTip = view.findViewById(R.id.ll_video_bottom_tip);
        // Passing business info to the player is best effort; an exception while reading the user
        // or device id is printed and setup goes on.
        try {
            String user_id = UserManager.getUserId();
            videoRecyclerView.setBusiness(getActivity().getClass().getSimpleName(), DeviceUtil.getUUID(), user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Lets the list loop back once no more items are available.
        videoRecyclerView.setNeedLoopPlayOnNoMore(true);
        // Player errors record their code for tracking before the default handling.
        videoRecyclerView.setMediaCallback(new MediaCallback() {
            @Override
            public void onError(int errCode, String msg) {
                super.onError(errCode, msg);
                VideoFunTracker.setPlayCode(getContext(), String.valueOf(errCode));
            }
        });
        // duration and isVideoStarted live in this listener and pair each onVideoStart with the
        // following onVideoStop.
        videoRecyclerView.setOnVideoCallback(new TvVideoRecyclerView.OnVideoCallback() {
            long duration = 0;
            boolean isVideoStarted = false;

            @Override
            public boolean canNextVideo(int position) {
                // Refuses moves outside the cache with a toast, one text while a next page is in
                // flight and another when none is. An allowed move posts the new cover as
                // background and hides the guide image.
                if (position < 0 || position >= cacheMediaBeanList.size()) {
                    String msg = isGetNewDataIng ? "正在获取更多视频" : "暂无更多视频";
                    TVToast.buildToast(rootView).archView(videoRecyclerView).title(msg).build().show();
                    return false;
                }
                TVVideoData.VideoItemBean itemBean = cacheMediaBeanList.get(position);
                postOtherTheVideoPreStart(itemBean);
                showGuideTipImg(false, null, 0);
                return true;
            }

            @Override
            public MediaData onVideoSelected(int position) {
                // Returns null for a position outside the cache; inside it, the public current*
                // fields are updated for the key listener, autoScrollBy and the benefit check.
                if (position < 0 || position >= cacheMediaBeanList.size()) return null;
                currentDataPosition = position;
                TVVideoData.VideoItemBean videoItem = cacheMediaBeanList.get(position);
                videoType = videoItem.getVideoType();
                currentVideoId = videoItem.getId();
                currentVideoUrl = videoItem.getPlayUrl();
                String shopId = videoItem.getShopId();
                String sellerId = videoItem.getSellerId();
                VideoFunTracker.setShopInfo(getContext(), shopId, sellerId);
                VideoFunTracker.setVideoId(getContext(), currentVideoId, videoType);
                //播放的视频
                OceanEventBus.get().post(new OceanEvent("onVideoItemSelected", new SelectVideoItem(currentVideoId, videoType, shopId, sellerId, position, videoItem.getPlayTimes())));
                MediaData mediaData = buildMedia(videoItem);
                // Prefetches once the last cached item is selected. With 10 items, position 9 (9 >
                // 8) triggers the request and position 8 does not; the in-flight flag keeps it to
                // one request.
                if ((!isGetNewDataIng) && (position > cacheMediaBeanList.size() - 2)) {
                    isGetNewDataIng = true;
                    requestVideos(configId, activityId);
                }
                // Hides the switch tip only when the chosen video differs from the last one that
                // started.
                if (!TextUtils.isEmpty(videoItem.getId()) && !videoItem.getId().equals(lastPlayVideoId)) {
                    showSwitchTip(false);
                }
                VideoFunTracker.setPlayCode(getContext(), "0");
                VideoFunTracker.setPlayType(getContext(), "0");
                VideoFunTracker.exposeVideo(getContext(), videoItem.getReport());
                return mediaData;
            }

            @Override
            public void onVideoStart(int position) {
                // Ignores starts for positions outside the cache, so no timing or live check
                // begins for them.
                if (position < 0 || position >= cacheMediaBeanList.size()) {
                    return;
                }
                // Start time; onVideoStop turns it into the watch duration.
                duration = System.currentTimeMillis();
                isVideoStarted = true;
                TvBuyLog.d(TAG, "MEarnSurprised1 doCheckSurprisedBenefit");
                TVVideoData.VideoItemBean videoItemBean = cacheMediaBeanList.get(position);
                // The benefit check runs only for a new video, so a replay of the same id does not
                // repeat it.
                if (!TextUtils.isEmpty(videoItemBean.getId()) && !videoItemBean.getId().equals(lastPlayVideoId)) {
                    doCheckSurprisedBenefit(videoItemBean.getId());
                }
                showCertificationInfo(videoItemBean);
                // Live monitoring runs only for live items and only while the checker has not been
                // released.
                if (TVLiveChecker.isLiveMedia(videoItemBean.getVideoType())
                        && tvLiveChecker != null) {
                    tvLiveChecker.startCheck(videoItemBean.getId(), videoItemBean.getVideoType());
                }
                // Updated after the comparisons above so that they see the previous video.
                lastPlayVideoId = videoItemBean.getId();
                VideoFunTracker.enterVideoPage(getContext());
                VideoFunTracker.setPlayCode(getContext(), "200");
                VideoFunTracker.setPlayType(getContext(), "1");
                VideoFunTracker.vvBegin(getContext(), videoItemBean.getReport());
            }

            @Override
            public void loadMoreVideo() {
                // The next page is already asked for when the last cached video is selected.
            }

            @Override
            public void onVideoStop(int position, boolean isComplete) {
                // Stops the live watch and drops every pending callback on mhandler, including the
                // delayed live skip and the goods tracking runnable.
                if (tvLiveChecker != null) tvLiveChecker.stopCheck();
                duration = System.currentTimeMillis() - duration;
                if (mhandler != null) {
                    mhandler.removeCallbacksAndMessages(null);
                }
                // Hides the logo and certification label until the next video starts.
                showCertificationInfo(null);
                int times = VideoFunTracker.getPlayTimes(getContext());
                // On completion, a loop hold replays the same video and otherwise the list
                // advances; the play count rises by one. A stop without completion resets the
                // count to 1.
                if (isComplete) {
                    if (needLoopByDialog || needLoopByRightFocus) {
                        VideoFunTracker.setPlayTrigger(getContext(), "3");
                        videoRecyclerView.rePlayCurrent();
                    } else {
                        videoRecyclerView.switchVideo(true);
                    }
                    VideoFunTracker.setPlayType(getContext(), "5");
                    VideoFunTracker.setPlayTimes(getContext(), times + 1);
                } else {
                    VideoFunTracker.setPlayType(getContext(), "2");
                    VideoFunTracker.setPlayTimes(getContext(), 1);
                }
                //埋点
                if (isVideoStarted) {
                    // Reports the end only after a matching start, then resets the flag so another
                    // stop does not report it again.
                    TVVideoData.VideoItemBean videoItemBean = cacheMediaBeanList.get(position);
                    VideoFunTracker.exitVideoPage(getContext());
                    VideoFunTracker.vvEnd(getContext(), videoItemBean.getReport(), isComplete, duration);
                    isVideoStarted = false;
                }
            }
        });
        // Broadcasts every focus change; gaining focus also ends both loop holds.
        videoRecyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                OceanEventBus.get().post(new OceanEvent("onFocusVideoChanged", hasFocus));
                if (hasFocus) {
                    needLoopByRightFocus = false;
                    needLoopByDialog = false;
                }
            }
        });
        videoRecyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Up and down are consumed on both key-down and key-up, but only key-down switches
                // videos. Up at position 0 is not consumed, so focus can leave the list there.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (currentDataPosition == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            return false;
                        }
                        VideoFunTracker.setPlayTrigger(getContext(), "2");
                        videoRecyclerView.switchVideo(keyCode == KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    return true;
                }
                return false;
            }
        });
        videoRecyclerView.setMediaPrePathCallback(new PrePathManager.OnPrePathCallback() {
            @Override
            public List getAllPrePathMedia() {
                // The cached videos are PrePathMedia, so the ones around the playing one are
                // resolved ahead.
                return cacheMediaBeanList;
            }

            @Override
            public int getCurrentPosition() {
                // Gives the pre-resolver the list's last position as the playing item, which
                // indexes cacheMediaBeanList.
                return videoRecyclerView.getLastPosition();
            }
        });
    }

    /**
     * null hides both views. Without a certification number, home hides both and other scenes show
     * the plain logo. With a number, the other logo and the number label are shown.
     */
    private void showCertificationInfo(TVVideoData.VideoItemBean bean) {
        if (bean == null) {
            ivLogo.setVisibility(View.GONE);
            tvCertification.setVisibility(View.GONE);
            return;
        }
        String certificationNum = bean.getCertificationNum();
        if (TextUtils.isEmpty(certificationNum)) {
            if (isHome) {
                ivLogo.setVisibility(View.GONE);
                tvCertification.setVisibility(View.GONE);
            } else {
                ivLogo.setVisibility(View.VISIBLE);
                ivLogo.setImageResource(R.drawable.tvviews_tb_logo);
                tvCertification.setVisibility(View.GONE);
            }
        } else {
            ivLogo.setVisibility(View.VISIBLE);
            ivLogo.setImageResource(R.drawable.tvviews_tb_gg_logo);
            tvCertification.setVisibility(View.VISIBLE);
            tvCertification.setText("主播认证号: " + certificationNum);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_fragment_mid;
    }

    /**
     * Ignored while the activity is not showing; otherwise the dialog loop hold takes the event's
     * value.
     */
    public void onNeedPlayVideo(OceanEvent<Boolean> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (event == null) {
            return;
        }
        Log.i("DDDD", "onNeedPlayVideo  " + event.getData());
        needLoopByDialog = event.getData();
    }

    /**
     * Lets other components set the hold that makes a finished video replay.
     */
    public void setNeedLoopByDialog(boolean needLoopByDialog) {
        this.needLoopByDialog = needLoopByDialog;
    }

    /**
     * Lets other components set the hold that makes a finished video replay and that the live skip
     * turns back into list focus.
     */
    public void setNeedLoopByRightFocus(boolean needLoopByRightFocus) {
        this.needLoopByRightFocus = needLoopByRightFocus;
    }

    /**
     * Posted before each allowed switch: one event signals that movement starts, the other carries
     * the new item's cover image for the container background.
     */
    private void postOtherTheVideoPreStart(TVVideoData.VideoItemBean bean) {
        OceanEventBus.get().post(new OceanEvent("onVideoItemMoveStart", true));
        OceanEventBus.get().post(new OceanEvent("setActivityContainerBg", bean.getCoverImg()));
    }

    /**
     * Stores the filters for later page requests and the benefit check, and sends only non-empty
     * ones. pageNo is nextPageNo, so each call asks for the page after the last one that arrived
     * with a list.
     */
    public void requestVideos(String configId, String activityId) {
        this.configId = configId;
        this.activityId = activityId;
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        if (!TextUtils.isEmpty(configId)) {
            params.put("configId", configId);
        }
        if (!TextUtils.isEmpty(activityId)) {
            params.put("activityId", activityId);
        }
        if (!TextUtils.isEmpty(videoId)) {
            params.put("videoId", videoId);
            params.put("videoType", videoType);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            params.put("sellerId", sellerId);
        }
        params.put("pageNo", nextPageNo);
        params.put("pageSize", pageSize);
        TVANet.getInstance()
                .request(TVANet.getRequest()
                        .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.sdk.getVideoContent", "1.0", params))
                        .setNetCallback(new ANetCallback<TVVideoData>() {
                            @Override
                            public void onResult(AResponse<TVVideoData> response) {
                                // A response that arrives while rendering is deferred only
                                // replaces cacheData, so an earlier parked page is lost.
                                if (autoStartRender) {
                                    startRender(response);
                                } else {
                                    cacheData = response;
                                }
                            }
                        }));
    }

    /**
     * Page 1 counts as a refresh that replaces the cache. For example, a first response with 10
     * items moves nextPageNo from 1 to 2, clears and refills the cache, and selects the list. A
     * missing list or missing data is only logged.
     */
    private void startRender(AResponse<TVVideoData> response) {
        final TVVideoData tvVideoData = response.getData();
        boolean isRefresh = nextPageNo == 1;
        if (tvVideoData != null) {
            if (tvVideoData.getList() != null) {
                nextPageNo++;
                tvVideoData.setRefresh(isRefresh);
                showVideoListView(tvVideoData.getList(), isRefresh);
                // Only non-empty pages are broadcast to the channel list, but an empty list still
                // advances nextPageNo.
                if (tvVideoData.getList().size() > 0) {
                    OceanEventBus.get().post(new OceanEvent("refreshChannelVideoList", tvVideoData));
                }
            } else {
                TvBuyLog.w(TAG, "onResult#Video data is null ");
            }
        } else {
            String errorMsg = response.getErrorMsg();
            // Falls back to a fixed log message when the response gives no error text.
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "暂无数据";
            }
            TvBuyLog.w(TAG, "onResult " + errorMsg);
        }
        // Cleared on every path so a later selection near the end can request again.
        isGetNewDataIng = false;
    }

    /**
     * A refresh rebuilds the cache and, if it is non-empty, selects the list item, taking focus
     * outside home. Appended pages only extend the cache, so the playing item keeps its position.
     */
    private void showVideoListView(List<TVVideoData.VideoItemBean> dataList, boolean isRefresh) {
        if (isRefresh) {
            cacheMediaBeanList.clear();
        }
        if (dataList.size() > 0) {
            cacheMediaBeanList.addAll(dataList);
        }
        if (isRefresh && cacheMediaBeanList.size() > 0) {
            if (!TvVideoFragment.isSceneType(getContext(), "home")) {
                videoRecyclerView.requestFocus();
            }
            videoRecyclerView.onItemSelect();
        }
    }

    private MediaData buildMedia(TVVideoData.VideoItemBean item) {
        // Live items are built as live media and all others as plain video, both with the item's
        // cover image.
        if (TVLiveChecker.isLiveMedia(item.getVideoType())) {
            return MediaData.buildLive(item.getPlayUrl(), item.getCoverImg());
        }
        return MediaData.buildVideo(item.getPlayUrl(), item.getCoverImg());
    }

    /**
     * Set by onVideoSelected; the id joined with the play url forms the key autoScrollBy compares,
     * and currentDataPosition guards the up key.
     */
    public int currentDataPosition = 0;
    public String currentVideoId = "";
    public String currentVideoUrl = "";

    /**
     * Matches the clicked channel item against the cache by id joined with play url. It returns
     * early when that key equals the playing one; otherwise it switches to the first matching
     * index and records the trigger. No match means no change.
     */
    public void autoScrollBy(OceanEvent<TvChannelItemView.TvChannelItemBean> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        TvChannelItemView.TvChannelItemBean channelItemBean = event.getData();
        String videoId = channelItemBean.getVideoId() + channelItemBean.getPlayUrl();
        if (cacheMediaBeanList == null || TextUtils.isEmpty(videoId)) {
            return;
        }
        String currentId = currentVideoId + currentVideoUrl;
        if (videoId.equals(currentId)) {
            TvBuyLog.i("ChannelItemClick", "当前视频已经在播放中，不需要切换");
            return;
        }
        for (int i = 0; i < cacheMediaBeanList.size(); i++) {
            TVVideoData.VideoItemBean tvVideoItemBean = cacheMediaBeanList.get(i);
            if (videoId.equals(tvVideoItemBean.getId() + tvVideoItemBean.getPlayUrl())) {
                videoRecyclerView.switchVideo(i);
                //上下键渠道
                VideoFunTracker.setPlayTrigger(getContext(), "2");
                break;
            }
        }
    }

    /**
     * Only type 2 is handled. It enables the switch tip from now on and tries to show the guide
     * image, capped at info.getTimes() days.
     */
    public void showGuideInfoInCenter(OceanEvent<ShowInfo> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (event.getData() == null) return;
        ShowInfo info = event.getData();
        if (info.getType() == 2) {
            hasMarkActivity = true;
            showGuideTipImg(true, info.getShowUrl(), info.getTimes());
        }
    }

    /**
     * Records the item id. After the countdown, given in seconds, tracking moves from the video
     * page to the detail page: "5" gives 5000 ms, and an empty or unparsable value keeps 3000 ms.
     */
    public void onGoodsListRefresh(OceanEvent<GoodsEventBean> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (event.getData() == null) {
            return;
        }
        String itemId = event.getData().getItemId();
        VideoFunTracker.setItemId(getContext(), itemId);
        String countdown = event.getData().getExposeCountdown();
        long time = 3000;
        if (!TextUtils.isEmpty(countdown)) {
            try {
                time = Long.parseLong(countdown) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sits on mhandler, so a video stop before the delay ends cancels this runnable.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    VideoFunTracker.exitVideoPage(getContext());
                    VideoFunTracker.enterDetailPage(getContext());
                }
            }
        }, time);
    }

    /**
     * Ignored while the activity is not showing or when the event carries no value.
     */
    public void needToShowSwitchVideoTip(OceanEvent<Boolean> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (event.getData() == null) return;
        showSwitchTip(event.getData());
    }

    /**
     * Shows the guide at most once per day and on at most times days. The days are stored in
     * preferences joined by commas, e.g. ",d1,d2" splits into "", "d1", "d2"; the empty part is
     * not counted, so count is 2 and times 2 blocks it.
     */
    private void showGuideTipImg(boolean show, String imgUrl, int times) {
        if (show) {
            String saveDay = Util.formatDate(new Date(), "yyyyMMdd");
            String today = (String) Util.getFromSP(getContext(), "tvvideofun", "guide_day", "");
            // A match anywhere in the stored string counts as already shown today.
            if (!TextUtils.isEmpty(today) && today.contains(saveDay)) {
                TvBuyLog.i("showGuideInfoInCenter", "showGuideInfoInCenter: 今日已经提醒");
                return;
            }
            int count = 0;
            if (!TextUtils.isEmpty(today)) {
                for (String day : today.split(",")) {
                    if (!TextUtils.isEmpty(day)) {
                        count++;
                    }
                }
            }
            if (count >= times) {
                TvBuyLog.i("showGuideInfoInCenter", "showGuideInfoInCenter: 已经超过最大提示次数");
                return;//超过最大提示次数
            }
            ivCenter.removeCallbacks(null);
            ivCenter.clearAnimation();
            if (ivCenter == null) return;
            // The day is saved before the image loads, so it counts toward the limit even if
            // loading fails; the leading comma comes from the initial empty value.
            today = today + "," + saveDay;
            Util.saveToSP(getContext(), "tvvideofun", "guide_day", today);
            ivCenter.setAlpha(0f);
            ivCenter.setVisibility(View.VISIBLE);
            MImageLoader.getInstance().displayImage(getContext(), imgUrl, ivCenter);
            // Fades in from the transparent state set just above, over 250 ms.
            ivCenter.animate().alpha(1f).setDuration(250).start();
            VideoFunTracker.exposeNewGuide(getContext());
        } else {
            // Hidden whenever a switch is allowed, via canNextVideo.
            ivCenter.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until a type 2 guide info has arrived. Show exposes the tip in tracking and
     * fades it in over 200 ms; hide clears its animation and background.
     */
    private void showSwitchTip(boolean show) {
        if (!hasMarkActivity) return;
        if (show) {
            VideoFunTracker.exposeIntegralDown(getContext());
            llSwitchTip.clearAnimation();
            llSwitchTip.setBackgroundResource(R.drawable.tvvideofun_bg_switch_tip);
            llSwitchTip.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(200);
            llSwitchTip.startAnimation(animation);
            llSwitchTip.animate().alpha(1f).setDuration(200).start();
        } else {
            llSwitchTip.clearAnimation();
            llSwitchTip.setBackground(null);
            llSwitchTip.setVisibility(View.GONE);
        }
    }

    private boolean isCheckSurprisedBenefit = true; //这个是在第一次请求的时候进行一个2S的延迟

    /**
     * Drops calls for a video that is no longer current. The first call only schedules a retry
     * with whatever video is current two seconds later. Later calls send the request at once,
     * using the stored filters.
     */
    public void doCheckSurprisedBenefit(final String videoId) {
        if (!videoId.equals(currentVideoId)) return;
        if (isCheckSurprisedBenefit) {
            videoRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doCheckSurprisedBenefit(currentVideoId);
                }
            }, 2000);
            isCheckSurprisedBenefit = false;
            return;
        }
        Map<String, Serializable> params = new HashMap<>(4);
        params.put("configId", configId);
        params.put("activityId", activityId);
        params.put("videoId", currentVideoId);
        params.put("videoType", videoType);
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.checkSurpriseBenefit", "1.0", params))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        // The result is used only if the same video is still current and the
                        // returned JSON has at least one key.
                        if (!videoId.equals(currentVideoId)) return;
                        if (response.getData() != null && response.getData().length() > 0) {
                            //弹出惊喜优惠红包
                            OceanEventBus.get().post(new OceanEvent("showSurprisedBenefit", response.getData()));
                        }
                    }
                }));
    }

}
