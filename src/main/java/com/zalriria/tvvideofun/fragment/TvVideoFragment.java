/*
 * Hosts a TV video page made of three child fragments (left, mid and right) and forwards the
 * host's lifecycle and visibility changes to them as page-level calls. initViews reads the
 * arguments and creates and adds the children, and onPageInitData starts them once, when the page
 * is both started and visible. The isLoaded, isStop and hasDestroyed flags keep start, stop/resume
 * and teardown from repeating. While registered on the event bus, the page's four public handlers
 * toggle the focus frame, swap a blurred background, run the surprise animation and dialog, and
 * change the animation source. A back-press tip is shown at most until it is first hidden each
 * day, tracked by a stored date string.
 */
package com.zalriria.tvvideofun.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalriria.android.layer.GarvoTraSuperLayerLegoHelper;
import com.zalriria.android.layer.view.SuperLegoBaseLayerView;
import com.zalriria.android.layer.view.SuperLegoDialogFragment;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.superlego.GarvoTraSuperLegoHelper;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;
import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvviews.lottie.TVLottieView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.tvvideofun.R;
import com.zalriria.android.tvvideofun.VideoFunWrapper;
import com.zalriria.tvvideofun.beans.net.TvMarketingInfo;
import com.zalriria.tvvideofun.component.views.VideoFunFrameLayout;
import com.zalriria.tvvideofun.util.VideoFunTracker;

import java.util.Calendar;

import org.json.JSONObject;

public class TvVideoFragment extends BaseTvVideoFragment {
    /**
     * Bundle keys shared by newInstance and initViews; every value is stored and read as a string.
     */
    private static final String ARG_ACTIVITY_ID = "activityId";
    private static final String ARG_CONFIG_ID = "configId";
    private static final String ARG_VIDEO_ID = "videoId";
    private static final String ARG_VIDEO_TYPE = "videoType";
    /**
     * Values stored under the SCENE_TYPE intent extra; on the home scene initViews hides the focus
     * frame.
     */
    public static final String TYPE_HOME = "home";
    public static final String TYPE_VIDEO = "video";
    private static final String ARG_SELLER_ID = "sellerId";
    private static final String ARG_FROM_SHOP_VIDEO = "fromShopVideo";

    /**
     * Set once onPageInitData has started the children; after that, visibility changes map to
     * onResume and onStop instead.
     */
    private boolean isLoaded = false;
    private ImageView ivBg;//背景图
    private ImageView ivPressTip;//返回键提示图
    private RelativeLayout rlSDKView;
    private TVLottieView tvLottieView;//惊喜权益
    private GarvoTraSuperLegoHelper garvoTraSuperLegoHelper;
    private String configId, activityId, videoId, videoType;
    private String sellerId;//商家id
    private String fromShopVideo;//是否从店铺视频跳转
    /**
     * Blocks overlapping surprise sequences; set when the animation starts, cleared on dialog
     * dismissal or when the page is hidden by the time the dialog would open.
     */
    private boolean isShowSurprisedBenefit = false;
    /**
     * Makes destroyAll run at most once, since both onStop (when finishing) and onDestroy call it.
     */
    private boolean hasDestroyed = false;

    private TvVideoLeftFragment leftFragment;
    private TvVideoMidFragment midFragment;
    private TvVideoRightFragment rightFragment;

    private VideoFunFrameLayout videoFunFrameLayout;
    private View vFocusVideo;

    public TvVideoFragment() {
    }

    /**
     * The Bundle must use the ARG_ keys, because initViews reads only those.
     */
    public static TvVideoFragment newInstance(Bundle args) {
        TvVideoFragment fragment = new TvVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For fromShopVideo, any non-empty value means the page came from a shop video; null or empty
     * means it did not.
     */
    public static TvVideoFragment newInstance(String activityId, String configId, String videoId, String videoType, String sellerId, String fromShopVideo) {
        TvVideoFragment fragment = new TvVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ACTIVITY_ID, activityId);
        args.putString(ARG_CONFIG_ID, configId);
        args.putString(ARG_VIDEO_ID, videoId);
        args.putString(ARG_VIDEO_TYPE, videoType);
        args.putString(ARG_SELLER_ID, sellerId);
        args.putString(ARG_FROM_SHOP_VIDEO, fromShopVideo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Records the scene on the activity's intent, creating an empty intent if none exists. An
     * existing non-empty SCENE_TYPE is kept, so the first value wins on the intent, while the
     * tracker is told the new type on every call.
     */
    public void setSceneType(Activity context, String type) {
        if (context == null) {
            return;
        }
        Intent intent = context.getIntent();
        if (intent == null) {
            intent = new Intent();
            context.setIntent(intent);
        }
        if (TextUtils.isEmpty(intent.getStringExtra("SCENE_TYPE"))) {
            intent.putExtra("SCENE_TYPE", type);
        }
        VideoFunTracker.setSceneType(context, type);
    }

    /**
     * True only for an Activity context whose intent carries exactly this type; any other context
     * or a missing intent gives false. type must not be null.
     */
    public static boolean isSceneType(Context context, String type) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = activity.getIntent();
            if (intent != null) {
                return type.equals(intent.getStringExtra("SCENE_TYPE"));
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_activity_video;
    }

    @Override
    protected void initViews(View view) {
        // Unregistered in destroyAll; the generated dispatcher calls the four handlers while this
        // registration lasts.
        OceanEventBus.get().register(this);
        VideoFunTracker.start(getContext());
        videoFunFrameLayout = view.findViewById(R.id.tvvideofun_root);

        ivBg = view.findViewById(R.id.tvvideofun_video_activity_container);
        tvLottieView = view.findViewById(R.id.tvvideofun_id_lottie_surprised);
        ivPressTip = view.findViewById(R.id.iv_press_bg);
        rlSDKView = view.findViewById(R.id.rl_garvotra_sdk_view);
        // rlSDKView exists only after the lookup above, so this call hands the wrapper the page's
        // SDK container.
        VideoFunWrapper.getInstance(getContext()).attachRootView(rlSDKView);
        vFocusVideo = view.findViewById(R.id.ll_video_focus_bg);
        // Without arguments every id stays null and the children are created with nulls.
        if (getArguments() != null) {
            configId = getArguments().getString(ARG_CONFIG_ID);
            activityId = getArguments().getString(ARG_ACTIVITY_ID);
            videoId = getArguments().getString(ARG_VIDEO_ID);
            videoType = getArguments().getString(ARG_VIDEO_TYPE);
            sellerId = getArguments().getString(ARG_SELLER_ID);
            fromShopVideo = getArguments().getString(ARG_FROM_SHOP_VIDEO);
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        leftFragment = TvVideoLeftFragment.newInstance(configId, activityId);
        midFragment = TvVideoMidFragment.newInstance(configId, activityId, videoId, videoType, sellerId);
        rightFragment = TvVideoRightFragment.newInstance(configId, activityId, videoId, videoType, !TextUtils.isEmpty(fromShopVideo));

        // The children are added here but only started in onPageInitData; commit is asynchronous,
        // so they may not be attached yet when this method returns.
        fragmentManager.beginTransaction()
                .add(R.id.fragment_left_container, leftFragment, "TvVideoLeftFragment")
                .add(R.id.fragment_mid_container, midFragment, "TvVideoMidFragment")
                .add(R.id.fragment_right_container, rightFragment, "TvVideoRightFragment")
                .commit();
        // The focus frame starts hidden on the home scene and shown otherwise; onFocusVideoChanged
        // can change it later.
        if (isSceneType(getActivity(), TYPE_HOME)) {
            vFocusVideo.setVisibility(View.GONE);
        } else {
            vFocusVideo.setVisibility(View.VISIBLE);
        }
        VideoFunTracker.setActivityId(getContext(), activityId, configId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Children are initialised only once; later starts skip this and rely on onResume.
        if (isLoaded) {
            return;
        }
        if (getUserVisibleHint()) {
            onPageInitData();
        }
    }

    /**
     * Before loading, becoming visible triggers the one-time init. After loading, showing calls
     * onResume and hiding calls onStop, so the children pause and resume with the page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isLoaded) {
            if (isVisibleToUser) {
                onPageInitData();
            }
            return;
        }

        if (isVisibleToUser) {
            onResume();
        } else {
            onStop();
        }
    }

    private void onPageInitData() {
        // Returns without setting isLoaded if initViews has not created the children yet, so a
        // later onStart or visibility change tries again.
        if (leftFragment == null || midFragment == null || rightFragment == null) {
            return;
        }
        leftFragment.onPageCreated();
        midFragment.onPageCreated();
        rightFragment.onPageCreated();
        isLoaded = true;
    }

    /**
     * True after onStop has stopped the children. onResume resumes them only when it is set, so
     * the first resume after loading does nothing and a second stop is skipped.
     */
    private boolean isStop = false;

    @Override
    public void onResume() {
        super.onResume();
        // A hidden page keeps its children stopped even though the host resumes.
        if (!getUserVisibleHint()) {
            return;
        }
        if (!isStop) {
            return;
        }
        isStop = false;
        if (leftFragment != null) {
            leftFragment.onPageResume();
        }
        if (midFragment != null) {
            midFragment.onPageResume();
        }
        if (rightFragment != null) {
            rightFragment.onPageResume();
        }
    }

    /**
     * Pause is forwarded on every call, while resume and stop are gated by flags.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (leftFragment != null) {
            leftFragment.onPagePause();
        }
        if (midFragment != null) {
            midFragment.onPagePause();
        }
        if (rightFragment != null) {
            rightFragment.onPagePause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Also reached from setUserVisibleHint(false); the flag keeps the children from being
        // stopped twice when the real onStop follows.
        if (isStop) {
            return;
        }
        isStop = true;
        if (leftFragment != null) {
            leftFragment.onPageStop();
        }
        if (midFragment != null) {
            midFragment.onPageStop();
        }
        if (rightFragment != null) {
            rightFragment.onPageStop();
        }
        // When the activity is finishing, tracking stops and teardown runs here instead of waiting
        // for onDestroy; hasDestroyed makes the later onDestroy call return early.
        if (getActivity() != null && getActivity().isFinishing()) {
            VideoFunTracker.stop(getContext());
            destroyAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyAll();
    }

    private void destroyAll() {
        if (hasDestroyed) {
            return;
        }
        hasDestroyed = true;
        OceanEventBus.get().unRegister(this);
        VideoFunWrapper.getInstance(getActivity()).onDestroyWrapper();
    }

    /**
     * Calls the children's own fragment callbacks: mid gets onPause, and left and right get
     * onStop.
     */
    public void onVideoStop() {
        if (midFragment != null) {
            midFragment.onPause();
        }
        if (leftFragment != null) {
            leftFragment.onStop();
        }
        if (rightFragment != null) {
            rightFragment.onStop();
        }
    }

    /**
     * Shows the tip unless the stored string equals today's string, so a tip last hidden on an
     * earlier day appears again.
     */
    public void showBackPressTip() {
        if (ivPressTip == null) {
            return;
        }
        String data = LocalDataUtil.get().getString("tvvideofun_press_tip");
        String today = getTodayStr();
        if (TextUtils.isEmpty(data) || !data.equals(today)) {
            ivPressTip.setBackgroundResource(R.drawable.tvvideofun_ic_backpress_bg);
            ivPressTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a visible tip is hidden and recorded, so the date is saved only on a day the tip was
     * actually shown.
     */
    public void hideBackPressTip() {
        if (ivPressTip != null && ivPressTip.getVisibility() == View.VISIBLE) {
            ivPressTip.setVisibility(View.GONE);
            LocalDataUtil.get().put("tvvideofun_press_tip", getTodayStr());
        }
    }

    /**
     * Builds year-month-day without zero padding, with MONTH moved from 0-based to 1-based; for
     * example, month index 2 and day 7 give "...-3-7". The format only has to match itself for the
     * equality check.
     */
    private String getTodayStr() {
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DATE);
        return year + "-" + month + "-" + day;
    }

    public void onFocusVideoChanged(OceanEvent<Boolean> bean) {
        // Events are dropped while the activity is not showing.
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (bean.getData() == null) {
            return;
        }
        // Unboxes the Boolean: true shows the focus frame, false hides it.
        vFocusVideo.setVisibility(bean.getData() ? View.VISIBLE : View.GONE);
    }

    public void setActivityContainerBg(OceanEvent<String> bean) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        String bgUrl = bean.getData();
        // Requests a 480 by 270 blurred image into the background, with the page drawable as the
        // placeholder and error image.
        MImageLoader.getInstance().displayImage(TVImageLoader.Builder.withString(getActivity(), bgUrl)
                .size(480, 270)
                .placeholderAndError(R.drawable.tvvideofun_bg_page)
                .blurFormation(30, 2), ivBg);

        // Once a background arrives, the root layout is told to give focus to the right side
        // first.
        videoFunFrameLayout.setNeedFocusRightFirst(true);
    }

    /**
     * Only one surprise sequence runs at a time. isShowSurprisedBenefit is cleared in the
     * dialog's dismiss listener, or when the page is hidden by the time the dialog would open.
     */
    public void showSurprisedBenefit(OceanEvent<JSONObject> bean) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        // An animation already running, a missing payload or a sequence in progress all cause the
        // event to be ignored.
        if (tvLottieView.isAnimating()) {
            return;
        }
        if (bean == null || bean.getData() == null) {
            return;
        }
        if (isShowSurprisedBenefit) {
            return;
        }
        if (tvLottieView == null) {
            return;
        }
        tvLottieView.removeCallbacks(null);
        // Asks listeners to loop the video during the surprise; false is posted again when the
        // dialog is dismissed, when the page is hidden, or when showing fails.
        OceanEventBus.get().post(new OceanEvent("onNeedPlayLoopVideo", true));

        // A sound failure is logged and does not stop the animation.
        try {
            SoundPoolUtil.get().play("video_audio_suprised");
        } catch (Exception e) {
            e.printStackTrace();
        }

        isShowSurprisedBenefit = true;
        JSONObject data = bean.getData();
        tvLottieView.setVisibility(View.VISIBLE);
        // Cancel is routed to the end handler, so the view is hidden either way.
        tvLottieView.setAnimatorListenerAdapter(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tvLottieView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        tvLottieView.playLottie();

        // The dialog opens 2700 ms after playback starts; data was captured above, so the runnable
        // uses this event's JSON.
        tvLottieView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSurprisedBenefitDialog(data);
            }
        }, 2700);
    }

    public void updateVideoStyleConfig(OceanEvent<TvMarketingInfo.Style> bean) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (bean == null || bean.getData() == null) {
            return;
        }
        TvMarketingInfo.Style style = bean.getData();
        // Default animation archive, used only when the style gives no lottie_01 value.
        String lottre_01 = "https://alibaba-garvotra.oss-cn-hangzhou.aliyuncs.com/product/attachFile/202308/03/760c0aacc4acfa008f1f4b1f0920b2eb.zip";
        if (!TextUtils.isEmpty(style.getLottie_01())) {
            lottre_01 = style.getLottie_01();
        }
        // Only the animation source changes here; playback starts in showSurprisedBenefit.
        tvLottieView.onBindData(new TVLottieView.Data().setAnimUrl(lottre_01).setErrorAssetsName(null));
    }

    private void showSurprisedBenefitDialog(JSONObject data) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        SuperLegoListener listener = initSuperLegoListener();
        // A page hidden by this time ends the sequence without a dialog, resetting the flag and
        // the loop request.
        if (!getUserVisibleHint()) {
            isShowSurprisedBenefit = false;
            OceanEventBus.get().post(new OceanEvent("onNeedPlayLoopVideo", false));
            return;
        }
        if (listener != null) {
            // The dialog's content comes from the listener; onGetSuperLegoView returns null when
            // the activity is gone.
            SuperLegoDialogFragment superLegoDialogFragment = new SuperLegoDialogFragment(getActivity(), listener.onGetSuperLegoView());
            superLegoDialogFragment.setShowCallback(new SuperLegoDialogFragment.ShowCallback() {
                @Override
                public void show(com.zalriria.android.tvviews.json.JSONObject data) {
                    try {
                        SoundPoolUtil.get().play("video_audio_suprised_show");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Dismissal ends the sequence, allowing the next surprise event and turning the forced
            // video loop off.
            superLegoDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShowSurprisedBenefit = false;
                    OceanEventBus.get().post(new OceanEvent("onNeedPlayLoopVideo", false));
                }
            });
            try {
                // Copies the payload into the view library's own JSONObject type by reparsing its
                // string form.
                superLegoDialogFragment.setData(new com.zalriria.android.tvviews.json.JSONObject(data.toString()));
                // showAllowingStateLoss lets the dialog open even after the activity has saved its
                // state; if parsing or showing throws, the loop request is turned off.
                superLegoDialogFragment.showAllowingStateLoss(getActivity().getSupportFragmentManager(), "one-tag");
            } catch (Exception e) {
                e.printStackTrace();
                OceanEventBus.get().post(new OceanEvent("onNeedPlayLoopVideo", false));
            }
        }
    }

    /**
     * Each layer view created by this listener builds a new lego helper in init, stores it in
     * garvoTraSuperLegoHelper and adds the helper's super view as a child.
     */
    public SuperLegoListener initSuperLegoListener() {
        return new SuperLegoListener() {
            @Override
            public SuperLegoBaseLayerView onGetSuperLegoView() {
                if (getActivity() == null) {
                    return null;
                }
                return new SuperLegoBaseLayerView(getActivity()) {
                    @Override
                    public void init() {
                        // init reads the fragment's activity at that moment; if the fragment is
                        // detached, the layer stays empty.
                        if (TvVideoFragment.this.getActivity() != null) {
                            garvoTraSuperLegoHelper = new GarvoTraSuperLayerLegoHelper(TvVideoFragment.this.getActivity());
                            superView = garvoTraSuperLegoHelper.getSuperView();
                            addView(superView);
                        }
                    }
                };
            }
        };
    }

    /**
     * Supplies the layer view shown inside the surprise dialog.
     */
    public interface SuperLegoListener {
        SuperLegoBaseLayerView onGetSuperLegoView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper is configured on attach, before initViews finds and attaches the SDK
        // container.
        initHalfView(context);
    }

    /**
     * Sets up the shared wrapper as a vertical panel on the right taking a third of the screen,
     * with animation and touch turned off and focus search kept inside, then registers the status
     * callbacks.
     */
    private void initHalfView(Context context) {
        VideoFunWrapper videoFunWrapper = VideoFunWrapper.getInstance(context);
        ContentConfig contentConfig = new ContentConfig();
        contentConfig.setEnableAnimation(false);
        contentConfig.setHorizontalLayout(false);
        //垂直布局，是否靠右边
        contentConfig.setVerticalGravityRight(true);
        //靠右边，占屏幕的33%
        contentConfig.setScreenRadio(0.33f);

        contentConfig.setVideoSDK(true);//设置此页面是视频页
        contentConfig.focusSearchInsideExceptLeft(true);
        contentConfig.focusSearchInside(true);
        contentConfig.setSupportTouchTV(false);
        contentConfig.setBackgroundVResource(R.drawable.tvvideofun_video_v_bg);
        videoFunWrapper.setContentConfig(contentConfig);

        // The largest possible duration, so the panel does not dismiss on its own in any realistic
        // session.
        videoFunWrapper.setAutoDisMissTimeDuration(Integer.MAX_VALUE);
        videoFunWrapper.registerUIStatusListener(new GarvoTraUIStatusListener() {
            @Override
            public void onShow(int interceptReason) {
            }

            @Override
            public void onDismiss(int interceptReason, boolean focusAble) {
                // On dismissal the disappear flag is cleared, focus returns to the right child's
                // last focused item, and a login status refresh is broadcast.
                VideoFunWrapper.getInstance(getContext()).setDisappear(false);
                if (rightFragment != null) {
                    rightFragment.requestLastFocus();
                }

                //通知刷新登录状态
                OceanEventBus.get().post(new OceanEvent("onLoginStatusChange", true));
            }

            @Override
            public void onClosed(int interceptReason, Bundle resultData) {
                Log.i("DDDD", "onClosed" + interceptReason);
            }

            @Override
            public void onError(int index, String errorHint) {
            }

        });
        // rlSDKView is assigned only in initViews, which runs after onAttach, so on the first
        // attach this passes the field before it has been set.
        videoFunWrapper.attachRootView(rlSDKView);
    }
}
