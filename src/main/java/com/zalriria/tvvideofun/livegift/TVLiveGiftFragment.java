/*
 * Hosts a live-gift video page built from a swappable left scene, middle and right child
 * fragments, a half-screen video panel, two score-tip texts and a channel picker. Named event-bus
 * callbacks drive it. A video selection destroys the current left scene, shows one cached per
 * video mode, and refreshes it 200 ms later. Score-tip events show tips that hide themselves on a
 * timer. Android lifecycle calls are passed to a PageLifecycle: onPageCreated builds the child
 * fragments and registers on the bus, onPageShow fetches video content once and picks a channel,
 * and onPageDestroy unregisters and drops references. Several paths dereference parameter and
 * midFragment without a null check, so they rely on initFragment having completed first.
 */
package com.zalriria.tvvideofun.livegift;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;
import com.zalriria.android.tvcommon.util.TVVideoChecker;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvmeson.login.LoginResult;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvviews.each.TVArrowDrawable;
import com.zalriria.android.tvviews.impl.AnimationListenerImpl;
import com.zalriria.android.tvviews.page.IPageLifecycleCallback;
import com.zalriria.android.tvviews.page.PageLifecycle;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.FocusTool;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.tvvideofun.R;
import com.zalriria.android.tvvideofun.VideoFunWrapper;
import com.zalriria.tvvideofun.livegift.model.LiveGiftParameter;
import com.zalriria.tvvideofun.livegift.model.LiveGiftScoreTips;
import com.zalriria.android.tvvideokit.model.TVVideoChannel;
import com.zalriria.tvvideofun.livegift.model.TVVideoData;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.tvvideofun.livegift.scene.ILiveGiftScene;
import com.zalriria.tvvideofun.livegift.scene.TVLiveGiftADSceneFragment;
import com.zalriria.tvvideofun.livegift.scene.TVLiveGiftVIPSceneFragment;
import com.zalriria.tvvideofun.livegift.scene.TVLiveGiftVideoSceneFragment;
import com.zalriria.tvvideofun.livegift.view.TVLiveGiftFrameLayout;
import com.zalriria.tvvideofun.livegift.view.TvLiveGuideView;
import com.zalriria.android.tvvideofun.util.TVLiveGiftTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVLiveGiftFragment extends Fragment implements IPageLifecycleCallback {
    private final static String TAG = "TVLiveGiftFragment";
    public final static String SCENE_TYPE_VIDEO = "content_video"; // 视频(原视频页)
    public final static String SCENE_TYPE_ADC = "adc_video"; // 视频(原视频页)
    public final static String SCENE_TYPE_ADC_MARKETING = "adc_marketing"; // 营销视频
    public final static String SCENE_TYPE_ADC_REDPACK = "adc_redpack";
    public final static String SCENE_TYPE_ADC_AUTOSTEREOSCOPY = "adc_autostereoscopy"; //裸眼3d视频

    private TVLiveGiftFrameLayout rootView;
    private TVLiveGiftMidFragment midFragment;
    private TVLiveGiftRightFragment rightFragment;
    private TVChannelFragment channelFragment;
    private ImageView ivPressTip;
    private TextView tvScoreTips;
    private TextView tvScoreTipsSpec;
    private TvLiveGuideView tvLiveGuideView;
    private FrameLayout flHalfContainer;
    private ILiveGiftScene leftScene;
    private LiveGiftParameter parameter;
    private LinearLayout llFocus;
    /**
     * Set through setAlonePage before the page is created. When true, the focus strip starts
     * visible, the user-visible hint is not required for showing the page or the channel picker,
     * and the playback licence check runs.
     */
    private boolean isAlonePage = false;
    /**
     * Caches one scene per video mode string so that returning to a mode reuses the same instance.
     * Cleared in onPageDestroy.
     */
    private Map<String, ILiveGiftScene> liveGiftSceneMap = new HashMap();
    private PageLifecycle pageLifecycle = new PageLifecycle();
    private List<TVVideoChannel> channelList = new ArrayList<>();
    /**
     * The view that had focus when the blind box appeared. It gets focus back when the box hides.
     */
    private View focusedChildAfterBoxShow;
    /**
     * Becomes true the first time hideBackPressTip actually hides the tip. After that,
     * showBackPressTip never shows it again.
     */
    private boolean isShowPressTip = false;
    private TVToast tvToast = null;
    private Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the most recently scheduled scene refresh is held here, so a newer selection can cancel
     * an older pending one.
     */
    private Runnable refreshRunnable;
    /**
     * Holds the pending auto-hide task for each tip view, so a new tip on the same view can cancel
     * the earlier hide before it fires.
     */
    private Map<View, Runnable> tipHideRunnables = new HashMap<>();

    public void setAlonePage(boolean isAlone) {
        this.isAlonePage = isAlone;
    }

    /**
     * 场景类型判断
     */
    public static boolean isSceneType(TVVideoItem curData, String aType) {
        if (curData == null) {
            return false;
        }
        return aType.equals(curData.getVideoType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and looked up only once. If the fragment's view is requested
        // again, the same rootView and child references are returned.
        if (rootView == null) {
            rootView = (TVLiveGiftFrameLayout) inflater.inflate(R.layout.tvvideofun_fragment_livegift, container, false);
            llFocus = rootView.findViewById(R.id.livegift_ll_video_focus);
            ivPressTip = rootView.findViewById(R.id.iv_press_bg);
            tvScoreTips = rootView.findViewById(R.id.livegift_tv_tips);
            tvScoreTipsSpec = rootView.findViewById(R.id.livegift_tv_tips_spec);
            flHalfContainer = (FrameLayout) rootView.findViewById(R.id.fl_half_container);
            tvLiveGuideView = (TvLiveGuideView) rootView.findViewById(R.id.livegift_guide_view);
            if (isAlonePage) {
                llFocus.setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }

    /**
     * Returns early when the fragment is not attached to an activity, which leaves parameter,
     * midFragment and rightFragment null. Otherwise both child fragments receive the parameter and
     * the guide view before the transaction is committed.
     */
    private void initFragment() {
        if (getActivity() == null) {
            return;
        }
        parameter = LiveGiftParameter.getFromIntent(getArguments());

        parameter.setAlonePage(isAlonePage);

        TVLiveGiftTracker.start(getContext());
        TVLiveGiftTracker.setAlonePage(getContext(), isAlonePage);
        TVLiveGiftTracker.setActivityId(getContext(), parameter.getActivityId(), parameter.getConfigId());
        midFragment = new TVLiveGiftMidFragment();
        rightFragment = new TVLiveGiftRightFragment();
        rightFragment.setTvLiveGuideView(tvLiveGuideView);
        midFragment.setParameter(parameter);
        rightFragment.setParameter(parameter);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.livegift_mid_container, midFragment, "tvLiveGiftMidFragment")
                .replace(R.id.livegift_right_container, rightFragment, "tvLiveGiftRightFragment")
                .commit();

        initHalfView();

        checkAutoToLogin();
    }

    /**
     * 如果自动登录
     */
    private void checkAutoToLogin() {
        if (getArguments() != null) {
            String loginTypeNode = getArguments().getString("loginType");
            try {
                int loginType = Integer.parseInt(loginTypeNode);
                UserManager.get().toLogin(getContext(), loginType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Configures the shared VideoFunWrapper as a fixed-width vertical panel with animation, header
     * and touch disabled and focus search kept inside. An Integer.MAX_VALUE auto-dismiss duration
     * keeps it from closing on a timer. The panel is attached to flHalfContainer.
     */
    private void initHalfView() {
        VideoFunWrapper instance = VideoFunWrapper.getInstance(getContext());
        ContentConfig config = new ContentConfig();
        config.setEnableAnimation(false);
        config.setHorizontalLayout(false);
        config.setVerticalGravityRight(false);
        config.setCustomWidth(getResources().getDimensionPixelSize(R.dimen.values_dp_427));
        config.setVideoSDK(true);
        config.focusSearchInsideExceptLeft(true);
        config.focusSearchInside(true);
        config.setShowHeader(false);
        config.setSupportTouchTV(false);
        config.setBackgroundVResource(R.drawable.tvvideofun_video_v_bg);
        instance.setContentConfig(config);
        instance.setAutoDisMissTimeDuration(Integer.MAX_VALUE);
        instance.registerUIStatusListener(new GarvoTraUIStatusListener() {
            @Override
            public void onShow(int position) {

            }

            @Override
            public void onDismiss(int position, boolean state) {
                // When the panel is dismissed, the wrapper's disappear flag is reset and focus
                // returns to the video scene. Other scene types leave focus where it is.
                VideoFunWrapper.getInstance(getContext()).setDisappear(false);
                if (leftScene != null && leftScene instanceof TVLiveGiftVideoSceneFragment) {
                    ((TVLiveGiftVideoSceneFragment) leftScene).requestLastFocus();
                }
            }

            @Override
            public void onError(int i, String errorCode) {

            }

            @Override
            public void onClosed(int i, Bundle bundle) {

            }

        });
        instance.attachRootView(flHalfContainer);
    }

    private void destroyHalfView() {
        VideoFunWrapper.getInstance(getContext()).onDestroyWrapper();
    }

    /**
     * The tip type picks the target. 1 shows the main tip, -1 hides the main tip at once, and 2
     * shows the special tip. Any other type is ignored, as are events that arrive while the
     * activity is not showing.
     */
    public void onShowScoreTip(OceanEvent<LiveGiftScoreTips> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        LiveGiftScoreTips data = event.getData();
        if (data == null) {
            return;
        }
        String tip = data.getTip();
        long duration = data.getDuration();
        if (data.getTipType() == 1) {
            showScoreView(tvScoreTips, tip, 1, duration);
        } else if (data.getTipType() == -1) {
            tvScoreTips.setVisibility(View.GONE);
        } else if (data.getTipType() == 2) {
            showScoreView(tvScoreTipsSpec, tip, 2, duration);
        }
    }


    /**
     * Cancels this view's earlier pending hide first, so an older timer cannot hide the new text.
     * An empty tip hides the view immediately.
     */
    private void showScoreView(final TextView view, String tip, final int type, long duration) {
        view.removeCallbacks(tipHideRunnables.remove(view));
        if (TextUtils.isEmpty(tip)) {
            view.setVisibility(View.GONE);
        } else {
            // The entry animation runs only when the view was not already visible, so a follow-up
            // tip swaps the text without replaying it.
            if (view.getVisibility() != View.VISIBLE) {
                view.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        type == 1 ? R.anim.tvvideofun_tips_expand_in : R.anim.tvvideofun_tips_anim_in));
            }
            view.setVisibility(View.VISIBLE);
            // The arrow background is built once per view, on its first non-empty tip. The type
            // chooses the colour and the arrow direction, and the two arrow dimensions are swapped
            // between type 1 and type 2.
            if (view.getBackground() == null) {
                view.setBackgroundDrawable(new TVArrowDrawable.Data()
                        .setColor(Color.parseColor(type == 1 ? "#E5111114" : "#1467F9"))
                        .setRadius(ViewsUtil.getDimen(R.dimen.values_dp_8))
                        .setDirection(type == 1 ? 2 : 1)
                        .setArrowSize(ViewsUtil.getDimen(type == 1 ? R.dimen.values_dp_6 : R.dimen.values_dp_12),
                                ViewsUtil.getDimen(type == 1 ? R.dimen.values_dp_12 : R.dimen.values_dp_6))
                        .build());
            }
            view.setText(Html.fromHtml(tip));
            // A duration of zero or less schedules no hide, so the tip stays until the next call.
            // Otherwise the hide runs after that many milliseconds.
            if (duration > 0) {
                Runnable hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Skips the exit animation if the activity is gone or the view has been
                        // detached, because the view's context may no longer be usable.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (view.getParent() == null) {
                            return;
                        }
                        Animation animation = AnimationUtils.loadAnimation(getContext(),
                                type == 1 ? R.anim.tvvideofun_tips_expand_out : R.anim.tvvideofun_tips_anim_out);
                        animation.setAnimationListener(new AnimationListenerImpl() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                view.setVisibility(View.GONE);
                            }
                        });
                        view.startAnimation(animation);
                    }
                };
                tipHideRunnables.put(view, hideRunnable);
                view.postDelayed(hideRunnable, duration);
            }
        }
    }

    /**
     * 根据视频模式构建Fragment
     *
     * @param aVideoMode 视频模式
     */
    private ILiveGiftScene buildLeftFragmentWithMode(String aVideoMode) {
        if (SCENE_TYPE_ADC_MARKETING.equals(aVideoMode)) {
            return new TVLiveGiftADSceneFragment();
        } else if (SCENE_TYPE_ADC_REDPACK.equals(aVideoMode)) {
            return new TVLiveGiftVIPSceneFragment();
        }
        return new TVLiveGiftVideoSceneFragment();
    }

    /**
     * 屏幕切换显示视频场景
     *
     * @param aScene 视频场景
     */
    private void showLeftFragment(ILiveGiftScene aScene, TVVideoItem data) {
        Fragment fragment;
        try {
            if (aScene instanceof Fragment) {
                fragment = (Fragment) aScene;
                leftScene = aScene;
                leftScene.setData(parameter, data);
                // Runs synchronously and allows state loss, so the swap happens even after state
                // is saved. Any exception is printed and swallowed.
                getChildFragmentManager().beginTransaction().replace(R.id.livegift_left_container, fragment, fragment.getClass().getSimpleName() + "@" + fragment.hashCode()).commitNowAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any pending refresh and destroys the current scene before the swap. A null item
     * leaves no left scene, so later scene events do nothing until another selection arrives.
     */
    public void onVideoSelectStart(final OceanEvent<TVVideoItem> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (null != refreshRunnable) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        if (null != leftScene) {
            leftScene.onPageDestroy();
            leftScene = null;
        }
        if (event.getData() == null) {
            return;
        }
        TVVideoItem item = event.getData();
        ILiveGiftScene aScene = liveGiftSceneMap.get(item.getMode());
        if (aScene == null) {
            aScene = buildLeftFragmentWithMode(item.getMode());
            liveGiftSceneMap.put(item.getMode(), aScene);
        }
        showLeftFragment(aScene, item);
    }

    /**
     * Debounces the scene refresh by 200 ms. For example, selections at 0 ms and 150 ms leave only
     * the second refresh, which runs at 350 ms. The refresh applies to whatever leftScene is
     * current when it runs.
     */
    public void onVideoSelected(final OceanEvent<TVVideoItem> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (event.getData() == null) {
            return;
        }
        if (null != refreshRunnable) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (null != leftScene) {
                    leftScene.setData(parameter, event.getData());
                    leftScene.onPageCreated();
                }
            }
        };
        refreshHandler.postDelayed(refreshRunnable, 200);

    }

    public void onVideoKeyDownChanged(final OceanEvent<Integer> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (leftScene instanceof TVLiveGiftVideoSceneFragment) {
            ((TVLiveGiftVideoSceneFragment) leftScene).onVideoKeyDownChanged(event.getData());
        }
    }

    public void onOwnedScoreChanged(OceanEvent<Integer> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        // The parameter is updated first, so a scene built later reads the new score. Requires
        // initFragment to have set parameter.
        parameter.setOwnedScore(event.getData());
        if (leftScene != null) {
            leftScene.onOwnedScoreChanged(event.getData());
        }
    }

    public void onAccountStatusChange(OceanEvent<LoginResult> event) {

    }

    public void onFocusVideoChanged(OceanEvent<Boolean> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (event.getData() == null) {
            return;
        }
        // The strip stays non-focusable whether it is shown for true or hidden for false.
        llFocus.setFocusable(false);
        llFocus.setVisibility(!event.getData() ? View.GONE : View.VISIBLE);
    }

    /**
     * Event-bus wrapper that delegates to the public no-argument method, so that method can also
     * be called directly.
     */
    public void onLongPressOK(OceanEvent event) {
        onLongPressOK();
    }

    public void showChannel(OceanEvent event) {
        showChannel();
    }

    public void onPlayTimesUpdate(OceanEvent<String> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getData())) {
            return;
        }
        if (leftScene instanceof TVLiveGiftVideoSceneFragment) {
            ((TVLiveGiftVideoSceneFragment) leftScene).onPlayTimesUpdate(event.getData());
        }
    }

    /**
     * Ignored while the fake 3D view is showing. It requires midFragment, through
     * isFake3DFragmentShow.
     */
    public void onLongPressOK() {
        if (isFake3DFragmentShow()) {
            return;
        }
        if (rightFragment != null) {
            rightFragment.onLongPressOK();
        }
    }

    public void onBlindBoxShowChanged(OceanEvent<Boolean> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (event == null || event.getData() == null) {
            return;
        }
        // On show, remembers the focused view and parks focus on the root, made focusable for this
        // purpose, and closes an open channel picker. On hide, it restores the remembered view,
        // falls back to the middle fragment's video focus if that fails, and makes the root
        // non-focusable again.
        if (event.getData()) {
            focusedChildAfterBoxShow = FocusTool.findFocusedChildView(rootView);
            if (focusedChildAfterBoxShow != null) {
                rootView.setFocusable(true);
                rootView.requestFocus();
            }
            if (channelFragment != null && channelFragment.isVisible()) {
                channelFragment.dismiss();
            }
        } else {
            boolean hasFocused = false;

            if (focusedChildAfterBoxShow != null) {
                hasFocused = focusedChildAfterBoxShow.requestFocus();
            }
            if (!hasFocused && midFragment != null) {
                midFragment.requestVideoFocus();
            }
            rootView.setFocusable(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every onStart routes page-created handling through pageLifecycle.
        onHandlerPageCreated();
    }

    /**
     * The guards run in this order: visibility (skipped on a standalone page), a loaded channel
     * list, no fake 3D view, and the right fragment's permission. The picker is built once, using
     * the right container's width, or -1 if that view is missing. A picker that is already visible
     * is not shown again, and the click is tracked only when it is actually shown.
     */
    public void showChannel() {
        if (!isAlonePage && !getUserVisibleHint()) {
            return;
        }
        if (channelList == null || channelList.size() == 0) {
            return;
        }
        if (isFake3DFragmentShow()) {
            return;
        }
        if (!rightFragment.isCanShowChannel()) {
            return;
        }
        if (channelFragment == null) {
            View centerContainer = rootView.findViewById(R.id.livegift_right_container);
            channelFragment = TVChannelFragment.newInstance(centerContainer != null ? centerContainer.getWidth() : -1, channelList, new TVChannelFragment.OnCallback() {
                @Override
                public void onChannelSelect(TVVideoChannel data) {
                    onChannelSelected(data);
                }
            });
        }
        if (channelFragment.isVisible()) {
            return;
        }
        TVLiveGiftTracker.click_videochannel_enter(getContext());
        channelFragment.show(getChildFragmentManager(), "TVChannelFragment");
    }

    public void showBackPressTip() {
        if (isShowPressTip) {
            return;
        }
        ivPressTip.setBackgroundResource(R.drawable.tvvideofun_ic_backpress_bg);
        ivPressTip.setVisibility(View.VISIBLE);
    }

    /**
     * Only a visible tip counts. Hiding an already-hidden tip leaves isShowPressTip unchanged.
     */
    public void hideBackPressTip() {
        if (ivPressTip != null && ivPressTip.getVisibility() == View.VISIBLE) {
            ivPressTip.setVisibility(View.GONE);
            isShowPressTip = true;
        }
    }

    private String getTodayStr() {
        java.util.Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 独立页面时进行播控牌照方校验
     */
    private void validCheckWhenAlonePage() {
        if (isAlonePage) {
            TVVideoChecker checker = new TVVideoChecker(getContext(), new TVVideoChecker.OnCallback() {
                @Override
                public void onResult(boolean result) {
                    if (!result) {
                        Toast.makeText(getContext(), "播控牌照方认证失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            checker.checkLive();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onHandlerPageShow();
        } else {
            onHandlerPageHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Equivalent to isAlonePage || getUserVisibleHint(): a standalone page always counts as
        // shown on resume.
        if (!isAlonePage && getUserVisibleHint()) {
            onHandlerPageShow();
        } else if (isAlonePage) {
            onHandlerPageShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onHandlerPageHide();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Activity 正在结束时销毁页面
        if (getActivity() != null && getActivity().isFinishing()) {
            onHandlerPageDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onHandlerPageDestroy();
    }

    private void onHandlerPageCreated() {
        pageLifecycle.onPageCreated(this);
    }

    private void onHandlerPageShow() {
        // The same scenes and child fragments are passed for show, hide and destroy. This fragment
        // is listed first for show and last for hide and destroy.
        pageLifecycle.onPageShow(this, leftScene, midFragment, rightFragment);
    }

    private void onHandlerPageHide() {
        pageLifecycle.onPageHide(leftScene, midFragment, rightFragment, this);
    }

    public void onHandlerPageDestroy() {
        pageLifecycle.onPageDestroy(leftScene, midFragment, rightFragment, this);
    }

    @Override
    public void onPageCreated() {
        // initFragment must come first because it creates parameter and the child fragments that
        // the later steps and event handlers use. Registering on the bus last means no event
        // arrives before they exist.
        initFragment();
        initHalfView();
        validCheckWhenAlonePage();
        OceanEventBus.get().register(this);
    }

    @Override
    public void onPageShow() {
        // Exactly one VIP refresh path runs. A red-pack page whose VIP scene is not yet
        // initialised loads through that scene; every other case asks the right fragment to
        // refresh.
        requestVideoContent();
        boolean onRedpackRefresh = false;
        if (parameter != null
                && TVLiveGiftFragment.SCENE_TYPE_ADC_REDPACK.equals(parameter.getVideoMode())
                && leftScene != null
                && leftScene instanceof TVLiveGiftVIPSceneFragment
                && !((TVLiveGiftVIPSceneFragment) leftScene).isInit()
        ) {
            ((TVLiveGiftVIPSceneFragment) leftScene).requestVIPData();
            onRedpackRefresh = true;
        }
        if (!onRedpackRefresh) {
            if (rightFragment != null) {
                rightFragment.onRefreshVIPData();
            }
        }
    }


    @Override
    public void onPageDestroy() {
        // Unregistering first stops further event handlers from running while fields are being
        // cleared. The pending tip hides are then cancelled.
        OceanEventBus.get().unRegister(this);
        if (tvScoreTips != null) {
            tvScoreTips.removeCallbacks(tipHideRunnables.remove(tvScoreTips));
        }
        if (tvScoreTipsSpec != null) {
            tvScoreTipsSpec.removeCallbacks(tipHideRunnables.remove(tvScoreTipsSpec));
        }
        // A picker that is not visible at this point keeps its reference.
        if (channelFragment != null && channelFragment.isVisible()) {
            channelFragment.dismiss();
            channelFragment = null;
        }
        liveGiftSceneMap.clear();
        leftScene = null;
        midFragment = null;
        rightFragment = null;
        TVLiveGiftTracker.stop(getContext());
        destroyHalfView();
    }

    @Override
    public void onPageHide() {

    }

    /**
     * Needs midFragment, which exists only after initFragment and before onPageDestroy.
     */
    public boolean isFake3DFragmentShow() {
        return midFragment.isFake3DFragmentShow();
    }

    private void requestVideoContent() {
        // Fetches at most once. A non-empty channel list or middle-fragment data means the content
        // is already there.
        if (channelList.size() > 0 ||
                midFragment.hasData()
        ) {
            // 已经请求过数据了
            return;
        }
        ARequestParams param = new ARequestParams(
                "mtop.taobao.garvotra.TvLive.sdk.getVideoContent",
                "1.0",
                parameter.getRequestVideoParams());

        TVANet.getInstance().request(TVANet.getRequest().setParams(param).setNetCallback(new ANetCallback<TVVideoData>() {
            @Override
            public void onResult(AResponse<TVVideoData> response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A failure toast from an earlier response is dismissed before the new result is
                // handled.
                if (tvToast != null && tvToast.isShowing()) {
                    tvToast.dismiss();
                    tvToast = null;
                }
                // A response that arrives after channels were already filled, for example from an
                // overlapping request, is dropped.
                if (channelList.size() > 0) {
                    return;
                }
                TVVideoData data = response.getData();
                if (data != null) {
                    List<TVVideoItem> videoList = data.getList();
                    channelList.clear();
                    if (data.getChannelList() != null) {
                        channelList.addAll(data.getChannelList());
                    }
                    TVVideoChannel curChannel = data.getChannelInfo();
                    if (channelList != null && channelList.size() > 0) {
                        parameter.setChannelMode(true);
                    }
                    // The current channel comes from the server's channelInfo, or else the first
                    // listed channel, or else a client default. For example, channels [A, B] with
                    // no channelInfo select A and switch parameter to channel mode.
                    if (curChannel == null && channelList != null && channelList.size() > 0) {
                        curChannel = channelList.get(0);
                    }
                    if (parameter != null) {
                        parameter.setStationId(data.getStationId());
                    }
                    if (midFragment != null && videoList != null) {
                        midFragment.setFirstDataCache(videoList);
                    }
                    if (curChannel == null) {
                        curChannel = new TVVideoChannel("client_default", "客户端兜底");
                    }
                    onChannelSelected(curChannel);
                    if (rightFragment != null) {
                        rightFragment.showMenu();
                    }
                } else {
                    // The toast is kept in tvToast so that the next response can dismiss it.
                    tvToast = TVToast.buildToast(rootView).title("获取视频数据失败").build();
                    tvToast.show();
                }
            }
        }));
    }

    /**
     * A null channel, a null parameter, or the channel id parameter already holds each leave
     * everything unchanged. The channel id must be non-null because equals is called on it.
     */
    private void onChannelSelected(TVVideoChannel channel) {
        TvBuyLog.d(TAG, "onChannelSelected() ");
        if (channel == null) {
            return;
        }
        if (parameter != null) {
            if (channel.getChannelId().equals(parameter.getChannelId())) {
                TvBuyLog.d(TAG, "onChannelSelected: same channel");
                return;
            }
            parameter.setChannelId(channel.getChannelId());
            parameter.setChannelName(channel.getName());
            TVLiveGiftTracker.setVideoChannelInfo(getContext(), channel.getChannelId(), channel.getName());

            // The old scene is destroyed and the middle fragment is told to reload for the newly
            // stored channel id. leftScene itself keeps its reference.
            if (leftScene != null) {
                leftScene.onPageDestroy();
            }
            if (midFragment != null) {
                midFragment.onChannelSelected();
            }
        }
    }
}
