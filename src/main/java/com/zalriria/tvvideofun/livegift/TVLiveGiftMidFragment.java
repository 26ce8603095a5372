/*
 * Shows a list of videos and live streams on a TV page, playing one item at a time from a cache
 * that is filled page by page over the network. The list view asks this fragment for MediaData by
 * position, and it reports starts, stops and errors back to it. Those callbacks update the shared
 * parameter, the playback tracker and the live-status checker, and post events on the event bus
 * for the rest of the page. The host drives it through the page lifecycle calls: onCreateView
 * calls onPageCreated before wiring the list, onPageShow and onPageHide pair up, and
 * onChannelSelected loads a channel's data. setParameter has to come first, because request and
 * selection code read the parameter without a null check.
 */
package com.zalriria.tvvideofun.livegift;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmedia.util.LogUtil;
import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmedia.prepath.PrePathManager;
import com.zalriria.android.tvviews.media.TVMediaData;
import com.zalriria.android.tvviews.media.TvVideoRecyclerView;
import com.zalriria.android.tvviews.page.IPageLifecycleCallback;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.livegift.model.LiveGiftParameter;
import com.zalriria.tvvideofun.livegift.model.TVVideoData;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.tvvideofun.livegift.view.TVLiveMidFrameLayout;
import com.zalriria.android.tvvideofun.util.TVLiveGiftTracker;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TVLiveGiftMidFragment extends Fragment implements IPageLifecycleCallback {
    private static final String TAG = "TVLiveGiftMidFragment";
    private TvVideoRecyclerView videoRecyclerView;
    /**
     * Holds the request fields and is rewritten with the selected item's id, type, mode and seller
     * on every selection, so it always describes the current video.
     */
    private LiveGiftParameter parameter;
    /**
     * True while a page request is in flight; requestData returns early while it is set, and
     * canNextVideo uses it to tell the user more videos are loading.
     */
    private boolean isGetNewDataIng;
    private ViewGroup rootView;
    private TVLiveMidFrameLayout tvLiveMidFrameLayout;
    private TVLiveChecker tvLiveChecker;
    private ImageView ivLogo;
    private TextView tvCertification;
    /**
     * Channel the cache belongs to; responses requested for another channel are dropped by
     * comparing against it.
     */
    private String lastChannelId;
    /**
     * Loaded items in play order; an index here is the same as a position in the list view.
     */
    private List<TVVideoItem> cacheMediaBeanList = new LinkedList<>();
    /**
     * Page to request next; it is raised before a load-more request and lowered again when the
     * response carries no data.
     */
    private int pageNo = 1;
    private TVFake3DMediaFragment fake3DMediaFragment;
    /**
     * Position of the selected item; error and stop reporting read the item's report string
     * through it.
     */
    private int currentDataPosition = 0;
    private int lastDataPosition = 0;
    private Handler mhandler;

    /**
     * Set when a left key reaches the focus search. While set, a finished video replays instead of
     * advancing; focus returning to the list clears it.
     */
    private boolean needLoop = false;
    private long pageShowMillsTime = 0;
    /**
     * Start time of the open playback session, or 0 when none is open, so the session end is
     * reported only once.
     */
    private long videoPlayDurationTime = 0;

    /**
     * Starts true so the first onPageShow registers on the bus and resumes playback; together with
     * onPageHide it makes repeated show or hide calls do nothing.
     */
    private boolean hasStop = true;

    public void setParameter(LiveGiftParameter parameter) {
        this.parameter = parameter;
    }

    /**
     * Null or empty lists are ignored. Otherwise the cache is replaced and pageNo is reset, so the
     * next load-more request asks for page 2.
     */
    public void setFirstDataCache(List<TVVideoItem> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            pageNo = 1;
            cacheMediaBeanList.clear();
            cacheMediaBeanList.addAll(dataList);
            if (videoRecyclerView != null) {
                // Moves the list back to the head so playback of the new data starts at index 0.
                videoRecyclerView.setLastPosition(0);
            }
        }
    }

    public boolean hasData() {
        return cacheMediaBeanList.size() > 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so inflating, finding views and the
        // one-time setup run only on the first call. The focus listener below is set on every call
        // because onPageDestroy clears it.
        if(rootView == null){
            rootView = (ViewGroup) inflater.inflate(R.layout.tvvideofun_fragment_livegift_mid, container, false);
            tvLiveMidFrameLayout = rootView.findViewById(R.id.zalriria_video_container_mid_fragment);
            videoRecyclerView = rootView.findViewById(R.id.livegift_rv_video);
            videoRecyclerView.setTag("videoRecyclerView_activity");
            ivLogo = rootView.findViewById(R.id.livegift_iv_logo);
            tvCertification = rootView.findViewById(R.id.livegift_tv_certification);
            onPageCreated();
            initVideoRecyclerView();
        }
        
        tvLiveMidFrameLayout.setOnFocusSearchListener(new TVLiveMidFrameLayout.OnFocusSearchListener() {
            @Override
            public boolean left(View focusedView, int direction) {
                needLoop = true;
                // needLoop is set for every left key. Outside the two listed modes the key is
                // posted as an event and consumed; in those modes false is returned so normal
                // focus search goes on.
                if (parameter != null && !"adc_marketing".equals(parameter.getVideoMode()) && !"adc_redpack".equals(parameter.getVideoMode())) {
                    OceanEventBus.get().post(new OceanEvent("onVideoKeyDownChanged",KeyEvent.KEYCODE_DPAD_LEFT));
                    return true;
                }
                return false;
            }

            @Override
            public boolean right(View focusedView, int direction) {
                OceanEventBus.get().post(new OceanEvent("onVideoKeyDownChanged",KeyEvent.KEYCODE_DPAD_RIGHT));
                return true;
            }
        });
        return rootView;
    }


    @Override
    public void onPageCreated() {
        // Handler() binds to the calling thread's looper, which is the main thread when this is
        // reached from onCreateView.
        if(mhandler == null){
            mhandler = new Handler();
        }
        if (tvLiveChecker == null) {
            // When liveEnd is false, playback stops, and only a non-empty message schedules a
            // switch after 1000 ms. When liveEnd is true, the message is posted as a play-times
            // update.
            tvLiveChecker = new TVLiveChecker(new TVLiveChecker.OnLiveCallback() {
                @Override
                public void onLiveStatus(boolean liveEnd, String msg, String autoMergeWord, boolean remove) {
                    if (!liveEnd) {
                        videoRecyclerView.stopPlayCurrent();
                        if (!TextUtils.isEmpty(autoMergeWord)) {
                            videoRecyclerView.showErrorMsg(autoMergeWord);
                            //播放失败切换下一轮直播
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Acts only if the list is still attached and nothing has
                                    // started playing in the meantime.
                                    if (videoRecyclerView.isAttachedToWindow() && !videoRecyclerView.isPlaying()) {
                                        // With a single item on a standalone page there is nothing
                                        // to switch to, so the activity is finished.
                                        if (cacheMediaBeanList.size() == 1 && parameter.isAlonePage()) {
                                            FragmentActivity activity = getActivity();
                                            if (activity != null) {
                                                activity.finish();
                                            }
                                            return;
                                        }
                                        if (remove) {
                                            // The stored position is stepped back before the dead
                                            // item is removed. For example, last position 3
                                            // becomes 2 and index 3 is removed, so the forward
                                            // switch lands on index 3, which now holds the item
                                            // that followed.
                                            int mLastPosition = videoRecyclerView.getLastPosition();
                                            videoRecyclerView.setLastPosition(mLastPosition - 1);
                                            if (cacheMediaBeanList.size() > mLastPosition) {
                                                cacheMediaBeanList.remove(mLastPosition);
                                            }
                                        }
                                        videoRecyclerView.switchVideo(true);
                                        // A pending loop request is cleared and focus is given
                                        // back to the list.
                                        if (needLoop) {
                                            needLoop = false;
                                            videoRecyclerView.requestFocus();
                                        }
                                    }
                                }
                            }, 1000);
                        }
                    } else {
                        OceanEventBus.get().post(new OceanEvent("onPlayTimesUpdate",autoMergeWord));
                    }
                }
            });
        }
    }

    @Override
    public void onPageShow() {
        if (hasStop) {
            OceanEventBus.get().register(this);
            // Start time for the stay-time report sent in onPageHide.
            pageShowMillsTime = System.currentTimeMillis();
            if(videoRecyclerView != null){
                videoRecyclerView.resumePlayCurrent();
            }
        }
        hasStop = false;
    }

    @Override
    public void onPageHide() {
        if(hasStop){
            return;
        }
        hasStop = true;
        if(videoRecyclerView != null){
            videoRecyclerView.stopPlayCurrent();
        }
        // Stay time is now minus the time recorded in onPageShow.
        TVLiveGiftTracker.exitVideoPage(getContext());
        TVLiveGiftTracker.slf_page_stay_time(getContext(), (System.currentTimeMillis() - pageShowMillsTime));
        OceanEventBus.get().unRegister(this);
    }

    @Override
    public void onPageDestroy() {
        // Releases the player and the live checker. The checker field is nulled, so callbacks that
        // check it skip live checks afterwards.
        if(videoRecyclerView != null){
            videoRecyclerView.releasePlay();
        }
        if(tvLiveChecker != null){
            tvLiveChecker.destroy();
            tvLiveChecker = null;
        }
        if(tvLiveMidFrameLayout != null){
            tvLiveMidFrameLayout.setOnFocusSearchListener(null);
        }
    }

    private void initVideoRecyclerView() {
        // getActivity() can be null here; the exception is printed and the rest of the setup still
        // runs.
        try {
            String userId = UserManager.get().getUserId();
            videoRecyclerView.setBusiness(getActivity().getClass().getSimpleName(), DeviceUtil.getUUID(), userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoRecyclerView.setNeedLoopPlayOnNoMore(true);
        videoRecyclerView.setMediaCallback(new MediaCallback() {
            @Override
            public void onError(int what, String msg) {
                super.onError(what, msg);
                TVLiveGiftTracker.setPlayCode(getContext(), String.valueOf(what));
                String report = "";
                if(currentDataPosition >= 0 && currentDataPosition < cacheMediaBeanList.size()) {
                    report = cacheMediaBeanList.get(currentDataPosition).getReport();
                }
                long playTime = 0;
                if(videoPlayDurationTime != 0) {
                    playTime = System.currentTimeMillis() - videoPlayDurationTime;
                }
                TVLiveGiftTracker.vvEnd(getContext(), report, false, playTime);
            }
        });
        videoRecyclerView.setOnVideoCallback(new TvVideoRecyclerView.OnVideoCallback() {
            @Override
            public boolean canNextVideo(int position) {
                // A switch is allowed only onto a cached position; beyond the end it is refused
                // until more data arrives.
                if (position >= 0 && position < cacheMediaBeanList.size()) {
                    TVVideoItem item = cacheMediaBeanList.get(position);
                    OceanEventBus.get().post(new OceanEvent("onVideoSelectStart",item));
                    return true;
                } else {
                    if(isGetNewDataIng) {
                        TVToast.buildToast(rootView).title("正在获取更多视频").build().show();
                    }
                    return false;
                }
            }

            @Override
            public MediaData onVideoSelected(int position) {
                // Out-of-range positions return null. Otherwise this records the positions, copies
                // the item into the parameter and tracker, and builds the media to play.
                if (position >= 0 && position < cacheMediaBeanList.size()) {
                    lastDataPosition = currentDataPosition;
                    currentDataPosition = position;
                    TVVideoItem item = cacheMediaBeanList.get(position);
                    parameter.setVideoId(item.getId());
                    parameter.setVideoType(item.getVideoType());
                    parameter.setVideoMode(item.getMode());
                    //seller_id或者userId
                    if (!TextUtils.isEmpty(item.getSellerId())) {
                        parameter.setSellerId(item.getSellerId());
                    } else {
                        parameter.setSellerId(item.getUserId());
                    }
                    OceanEventBus.get().post(new OceanEvent("onVideoSelected",item));

                    TVLiveGiftTracker.setShopInfo(getContext(), item.getShopId(), item.getSellerId());
                    TVLiveGiftTracker.setVideoInfo(getContext(), item.getId(), item.getVideoType(), item.getMode());
                    TVLiveGiftTracker.setPlayCode(getContext(), "0");
                    TVLiveGiftTracker.setPlayType(getContext(), "0");
                    TVLiveGiftTracker.expose_video(getContext(), item.getReport());

                    MediaData mediaData = buildMedia(item, position);
                    // The list picks the scale type from the size the media carries.
                    mediaData.setVideoWidth(item.getWidth());
                    mediaData.setVideoHeight(item.getHeight());
                    // Only the last cached item triggers loading more. With 10 cached items,
                    // position 9 > 8 raises pageNo to 2 and requests it.
                    if (!isGetNewDataIng && position > cacheMediaBeanList.size() - 2) {
                        pageNo++;
                        requestData();
                    }
                    return mediaData;
                }
                return null;
            }

            @Override
            public void onVideoStart(int position) {
                if (position >= 0 && position < cacheMediaBeanList.size()) {
                    TVVideoItem item = cacheMediaBeanList.get(position);
                    if(item == null){
                        return;
                    }
                    // Tracking and live checks start only when the page stands alone or the
                    // fragment is visible to the user; a start on a hidden page is stopped at
                    // once.
                    if((parameter != null && (parameter.isAlonePage() || getUserVisibleHint()))) {
                        showCertificationInfo(item);
                        // Only live items get status checks; the checker reports through the
                        // callback set in onPageCreated.
                        if(TVLiveChecker.isLiveMedia(item.getVideoType()) && tvLiveChecker != null){
                            tvLiveChecker.startCheck(item.getId(), item.getVideoType());
                        }

                        //埋点
                        TVLiveGiftTracker.enterVideoPage(getContext());
                        TVLiveGiftTracker.setPlayCode(getContext(), "200");
                        TVLiveGiftTracker.setPlayType(getContext(), "1");
                        TVLiveGiftTracker.vvbegin(getContext(), item.getReport());
                        // Opens the session that onVideoStop or onError closes.
                        videoPlayDurationTime = System.currentTimeMillis();
                    } else {
                        LogUtil.e("异常情况出现页面没有显示时播放了视频");
                        if(videoRecyclerView != null) {
                            videoRecyclerView.stopPlayCurrent();
                        }
                    }
                }
            }

            @Override
            public void loadMoreVideo() {
                // The next page is already asked for when the last cached video is selected.
            }

            @Override
            public void onVideoStop(int key, boolean finish) {
                if(tvLiveChecker != null){
                    tvLiveChecker.stopCheck();
                }
                int playTimes = TVLiveGiftTracker.getPlayTimes(getContext());
                if (finish) {
                    if (needLoop) {
                        TVLiveGiftTracker.setPlayTrigger(getContext(), "3");
                    } else {
                        showCertificationInfo(null);
                    }
                    TVLiveGiftTracker.setPlayType(getContext(), "5");
                    TVLiveGiftTracker.setPlayTimes(getContext(), playTimes + 1);
                } else {
                    showCertificationInfo(null);
                    TVLiveGiftTracker.setPlayType(getContext(), "2");
                    TVLiveGiftTracker.setPlayTimes(getContext(), 1);
                }

                // Reports the end once per session, then resets the start to 0 so a later error or
                // stop does not report it again.
                if(videoPlayDurationTime != 0) {
                    TVLiveGiftTracker.exitVideoPage(getContext());
                    String report = "";
                    if(key >= 0 && key < cacheMediaBeanList.size()) {
                        report = cacheMediaBeanList.get(key).getReport();
                    }
                    TVLiveGiftTracker.vvEnd(getContext(), report, finish, (System.currentTimeMillis() - videoPlayDurationTime));
                    videoPlayDurationTime = 0;
                }

                // After a natural finish, a pending loop replays the same item; otherwise playback
                // moves to the next one.
                if(finish) {
                    if (needLoop) {
                        videoRecyclerView.rePlayCurrent();
                    } else {
                        videoRecyclerView.switchVideo(true);
                    }
                }
            }
        });
        videoRecyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus ends any loop started from the left key; the focus state is posted
                // either way.
                if (hasFocus) {
                    needLoop = false;
                }
                OceanEventBus.get().post(new OceanEvent("onFocusVideoChanged",hasFocus));
            }
        });
        videoRecyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Up and down are consumed on both key actions, so the list's default handling
                // never runs and only ACTION_DOWN switches. Up on the first item returns false so
                // focus can leave the list.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (currentDataPosition == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            return false;
                        }
                        TVLiveGiftTracker.setPlayTrigger(getContext(), "2");
                        videoRecyclerView.switchVideo(keyCode == KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    return true;
                }
                return false;
            }
        });
        videoRecyclerView.setMediaPrePathCallback(new PrePathManager.OnPrePathCallback() {
            // Lets the pre-path manager look at the items around the playing position.
            @Override
            public List getAllPrePathMedia() {
                // The cached videos are PrePathMedia, so the ones around the playing one are
                // resolved ahead.
                return cacheMediaBeanList;
            }

            @Override
            public int getCurrentPosition() {
                return videoRecyclerView.getLastPosition();
            }
        });
        // A standalone page takes focus on the list right away.
        if(parameter != null && parameter.isAlonePage()){
            videoRecyclerView.requestFocus();
        }
    }

    //频道切换
    public void onChannelSelected() {
        // A repeated channel id does nothing. A new channel clears the cache and resets the player
        // first. Data that was already present, such as a list passed to setFirstDataCache before
        // any channel was set, starts at index 0 after layout; an empty cache is loaded from page
        // 1.
        if (videoRecyclerView != null && parameter != null) {
            TvBuyLog.d(TAG, "---onChannelSelected: lastChannelId = " + lastChannelId +
                    ",---parameter.getChannelId() = " + parameter.getChannelId() +
                    ",---parameter.getChannelName() = " + parameter.getChannelName());

            //同一个id 直播不许要切换数据
            if (!TextUtils.isEmpty(lastChannelId) && lastChannelId.equals(parameter.getChannelId())) {
                TvBuyLog.d(TAG, "---onChannelSelected: channel id is same");
                return;
            }

            if (!TextUtils.isEmpty(lastChannelId) && !lastChannelId.equals(parameter.getChannelId())) {
                //表示上次就有最新的数据 那么先停止当前的播放
                if (cacheMediaBeanList.size() > 0) {
                    videoRecyclerView.resetPlayView();
                }
                cacheMediaBeanList.clear();
            }
            lastChannelId = parameter.getChannelId();

            if (cacheMediaBeanList.size() > 0) {
                videoRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        videoRecyclerView.switchVideo(0);
                    }
                });
            } else {
                pageNo = 1;
                // Clears a request still in flight for the previous channel so the new request is
                // not blocked; the old response is dropped by the channel check in requestData.
                isGetNewDataIng = false;
                videoRecyclerView.resetPlayView();
                requestData();
                if(parameter.isAlonePage()){
                    videoRecyclerView.requestFocus();
                }
            }
        }
    }

    private MediaData buildMedia(TVVideoItem item, int position) {
        // Covers of the previous, current and next items go into the media. Neighbours outside the
        // cache give null covers.
        boolean isLive = TVLiveChecker.isLiveMedia(item.getVideoType());
        String preCover = getFake3DCover(position - 1);
        String currentCover = getFake3DCover(position);
        String nextCover = getFake3DCover(position + 1);
        MediaData mediaData = isLive ? TVMediaData.buildLive(item.getPlayUrl(), preCover, currentCover, nextCover) : TVMediaData.buildVideo(item.getPlayUrl(), preCover, currentCover, nextCover);
        // A current cover exists only for the stereoscopic mode with non-empty extra data, so
        // getVideoExtra() is not null here.
        if(!TextUtils.isEmpty(currentCover)) {
            showFake3DDialog(item.getVideoExtra().getAutostereoscopy());
        }
        return mediaData;
    }

    /**
     * Returns the cover only for an in-range item in the "adc_autostereoscopy" mode with non-empty
     * extra data; every other case returns null.
     */
    private String getFake3DCover(int position){
        if(cacheMediaBeanList == null){
            return null;
        }
        if(position >= 0 && position < cacheMediaBeanList.size()){
            TVVideoItem videoItem = cacheMediaBeanList.get(position);
            boolean needReturn = "adc_autostereoscopy".equals(videoItem.getMode()) && videoItem.getVideoExtra() != null && !TextUtils.isEmpty(videoItem.getVideoExtra().getAutostereoscopy());
            if(needReturn){
                return videoItem.getCoverImg();
            }
        }
        return null;
    }

    private void showFake3DDialog(String param){
        // Only one dialog is shown at a time. Dismissing it replays the current video and clears
        // the field so the next stereoscopic item can show a new one.
        if(fake3DMediaFragment == null){
            fake3DMediaFragment = TVFake3DMediaFragment.build(param);
            fake3DMediaFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(videoRecyclerView != null){
                        videoRecyclerView.rePlayCurrent();
                    }
                    fake3DMediaFragment = null;
                }
            });
            fake3DMediaFragment.show(getChildFragmentManager(), "fake3DMediaFragment");
        }
    }

    public boolean isFake3DFragmentShow(){
        return fake3DMediaFragment != null && fake3DMediaFragment.isVisible();
    }

    /**
     * 显示主播认证号，没有认证号时显示默认logo
     */
    private void showCertificationInfo(TVVideoItem item) {
        // A null item shows the default logo at 34 dp and hides the number; a number switches to
        // the other logo at 22 dp and shows the text.
        String result = "";
        if(item != null) {
            result = item.getCertificationNum();
        }
        if (TextUtils.isEmpty(result)) {
            ivLogo.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = ivLogo.getLayoutParams();
            layoutParams.height = ViewsUtil.getDimen(R.dimen.values_dp_34);
            ivLogo.setLayoutParams(layoutParams);
            ivLogo.setImageResource(R.drawable.tvviews_tb_logo);
            tvCertification.setVisibility(View.GONE);
        } else {
            ivLogo.setImageResource(R.drawable.tvviews_tb_gg_logo);
            ViewGroup.LayoutParams layoutParams = ivLogo.getLayoutParams();
            layoutParams.height = ViewsUtil.getDimen(R.dimen.values_dp_22);
            ivLogo.setLayoutParams(layoutParams);
            ivLogo.setVisibility(View.VISIBLE);
            tvCertification.setVisibility(View.VISIBLE);
            tvCertification.setText("主播认证号: " + result);
        }
    }

    /**
     * 获取视频数据
     */
    private void requestData() {
        TvBuyLog.d(TAG, "---requestData: isGetNewDataIng =  " + isGetNewDataIng);
        // A second call while a request is pending is dropped, not queued.
        if (isGetNewDataIng) {
            return;
        }
        isGetNewDataIng = true;
        // Captures the channel at request time so a late response can be matched against the
        // current one.
        final String requestChannelId = lastChannelId;
        // Channel mode and content mode use different APIs; both get the current pageNo and a page
        // size of 10.
        String api = parameter.isChannelMode() ? "mtop.taobao.garvotra.TvLive.sdk.getVideoList" : "mtop.taobao.garvotra.TvLive.sdk.getVideoContent";
        boolean haveChannelId = parameter.isChannelMode();
        Map<String, Serializable> videoRequestParams = parameter.getRequestVideoParamsForList();
        videoRequestParams.put("pageNo", pageNo);
        videoRequestParams.put("pageSize", 10);
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams(api, "1.0", videoRequestParams))
                .setNetCallback(new ANetCallback<TVVideoData>() {
                    @Override
                    public void onResult(AResponse<TVVideoData> response) {
                        // Responses that arrive after the activity has gone or is finishing are
                        // ignored.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        //不同频道id 不处理数据回调
                        if (!TextUtils.equals(requestChannelId, lastChannelId)) {
                            return;
                        }
                        TVVideoData data = response.getData();
                        if (data == null) {
                            // With no data the page number is rolled back, so the next request
                            // asks for the same page again, and the error message is shown
                            // anchored to the list.
                            pageNo--;
                            TVToast.buildToast(rootView).archView(videoRecyclerView).title(response.getErrorMsgDefault()).build().show();
                        } else {
                            // Only the first page loaded into an empty cache starts playback at
                            // index 0, and only when the page stands alone or is visible; later
                            // pages are just appended.
                            boolean needPlay = cacheMediaBeanList.isEmpty();
                            if (data.getList() != null) {
                                cacheMediaBeanList.addAll(data.getList());
                            }
                            if (needPlay && (parameter.isAlonePage() || isVisible())) {
                                videoRecyclerView.switchVideo(0);
                            }
                        }
                        // Cleared after both success and failure so the next load-more request can
                        // run.
                        isGetNewDataIng = false;
                    }
                }));
    }

    public void requestVideoFocus(){
        if(videoRecyclerView != null) {
            videoRecyclerView.requestFocus();
        }
    }

}
