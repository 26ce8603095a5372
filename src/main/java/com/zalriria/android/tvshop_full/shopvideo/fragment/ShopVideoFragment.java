/*
 * Runs a TV shop page that puts a video player column beside a scrollable goods content fragment
 * and a sidebar. Page JSON comes from requestPageData or initPageData. setData parses it, init
 * builds and attaches the TangramFragment content and wires focus hand-offs to the player, detail
 * image or guide image, and asyncParseVideoData fills videoList. While a video plays, its goods
 * are fetched again every 3000 ms into a float bar. Item events through queryItemVideo either put
 * a cloned cut-in clip into the current slot or show a scrolling item-detail image instead of the
 * player. Lifecycle and visibility callbacks pause and resume playback, trackers and task displays
 * through shared state such as hasStop, currentVideoPosition, cruVideoItemBean and
 * lastVideoItemBean.
 */
package com.zalriria.android.tvshop_full.shopvideo.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garvotra.game.dreamcity.core.lego.task.TaskDisplay;
import com.garvotra.membership.mission.MissionDisplay;
import com.zalriria.android.layer.GarvoTraSuperLayerLegoHelper;
import com.zalriria.android.layer.view.SuperLegoBaseLayerView;
import com.zalriria.android.layer.view.SuperLegoDialogFragment;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.superlego.fragment.TangramFragment;
import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.content.ContentWrapperManager;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.request.BussinessAddBag;
import com.zalriria.android.tvcommon.util.SharePreUtil;
import com.zalriria.android.tvcommon.util.TVVideoChecker;
import com.zalriria.android.tvcommon.util.async.AsyncCallback;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.model.LinkPKInfo;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmedia.prepath.PrePathManager;
import com.zalriria.android.tvmedia.sei.LinkPKModeTransform;
import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmeson.checker.TVVideoVerify;
import com.zalriria.android.tvmeson.checker.TVVideoVerifyReq;
import com.zalriria.android.tvmeson.checker.TVVideoVerifyResult;
import com.zalriria.android.tvmeson.device.TVDevice;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvmeson.util.TVLongPressLogin;
import com.zalriria.android.tvshop_full.shopgoods.ShopGoodsHelper;
import com.zalriria.android.tvshop_full.shopvideo.ShopVideoHelper;
import com.zalriria.android.tvshop_full.shopvideo.bean.FloatGoods;
import com.zalriria.android.tvshop_full.shopvideo.bean.LivePkStyle;
import com.zalriria.android.tvshop_full.shopvideo.bean.RebateTagInfo;
import com.zalriria.android.tvvideokit.model.TVPageTrackInfo;
import com.zalriria.android.tvshop_full.shopvideo.bean.VideoActivityBean;
import com.zalriria.android.tvshop_full.shopvideo.bean.VideoGoodsBean;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvshop_full.shopvideo.bean.VideoStyle;
import com.zalriria.android.tvshop_full.shopvideo.helper.RequestHelper;
import com.zalriria.android.tvshop_full.shopvideo.util.ShopVideoTracker;
import com.zalriria.android.tvshop_full.shopvideo.view.ActionBarConstraintLayout;
import com.zalriria.android.tvshop_full.shopvideo.view.GetLeftViewListener;
import com.zalriria.android.tvshop_full.shopvideo.view.SidebarControl;
import com.zalriria.android.tvshop_full.shopvideo.view.VideoFloatOptView;
import com.zalriria.android.tvtaoshop.widget.ComponentRecyclerView;
import com.zalriria.android.tvviews.comb.TVGoodsCardViewRealFocus;
import com.zalriria.android.tvviews.comb.TVLiveTagView;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.comp.TVAtmosphereView;
import com.zalriria.android.tvviews.core.OnItemClickListener;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.media.TvVideoRecyclerView;
import com.zalriria.android.tvviews.surface.image.TVUltraImageView;
import com.zalriria.android.tvviews.surface.image.TVUltraSurfaceView;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.ActionDialogDismissHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.ShopGoodsCell;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarView;
import com.zalriria.android.venueprotocol.view.atom.ShopGoodsAtomLayoutCell;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayer;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayerGenerator;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.ext.GetRightViewListener;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.card.TripleColumnCard;
import com.zalriria.tvtangram.tangram.view.HorizontalCenterRecyclerView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rca.rc.zalriria.R;

public class ShopVideoFragment extends Fragment implements LinkPKModeTransform.OnPKModeCallback {

    private static final String TAG = "ShopVideoFragment";
    /**
     * Preference key holding the yyyyMMdd day the video guide was last shown; showVideoGuideView
     * compares it with currentDate.
     */
    private static final String SHOP_VIDEO_GUIDE_DAY = "shop_video_guide_day";
    /**
     * Key of the running count of days the guide was shown; showVideoGuideView stops showing it
     * once the stored count is above 3.
     */
    private static final String SHOP_VIDEO_GUIDE_DAY_NUM = "shop_video_guide_day_num";
    /**
     * Inflated once and reused, so later onCreateView calls hand back the same tree with its
     * listeners and state.
     */
    private View rootView;
    private ConstraintLayout clShopVideo;
    private ConstraintLayout clShopContent;
    private ImageView ivLogo;
    private TextView tvCertification;
    private ImageView ivVideoGuide;
    private View vVideoFocusBg;
    /**
     * Player list. Its lastPosition is the list position, while currentVideoPosition is that
     * position folded into videoList by getLoopVideoPosition.
     */
    private TvVideoRecyclerView videoRecyclerView;
    private ActionBarConstraintLayout aclRoot;
    private com.zalriria.android.tvshop_full.shopgoods.view.ActionBarConstraintLayout goodsAclRoot;
    private TVActionBarView actionBarView;

    private TVImageView ivGuideItem;

    /**
     * Version sent with the page request when requestApiVersion is null.
     */
    private static final String DEFAULT_API_VERSION = "3.0";
    private static final String DEFAULT_API = "mtop.taobao.garvotra.shop.getHomePage";
    /**
     * requestPageData uses these two when they are non-null and falls back to DEFAULT_API and
     * DEFAULT_API_VERSION otherwise.
     */
    private String requestApi;
    private String requestApiVersion;
    private String sellerId;

    // 页面数据中是否有视频列表
    private boolean haveVideo;
    /*
    页面数据是否正在请求中,发起请求时设为true
    请求返回并渲染布局后设为false
    */
    private boolean hasPageLoading = false;
    /**
     * Whole page JSON. A null value makes onPageLoadData request the page instead of showing it,
     * and init refuses to run.
     */
    private JSONObject pageData;
    /**
     * Source of every helper handed to the content fragment and float layers. Its subtype,
     * ShopVideoHelper or ShopGoodsHelper, decides how the page is reloaded after membership, login
     * or dialog success.
     */
    private SuperLegoHelper superLegoHelper;
    private String shopId;
    /**
     * Base URI for the float bar's second button. The click handler appends videoId, videoType and
     * fromShopVideo with '&', so the base is expected to already carry a query part.
     */
    private String moreVideoUri;

    private String floatGoodsTip;
    //视频列表
    private List<TVVideoItem> videoList = new ArrayList<>();
    /**
     * The goods-card click handler maps a card position p to index p - 1 in this list and ignores
     * positions outside it.
     */
    private List<FloatGoods> floatGoodsList = new ArrayList<>();

    /**
     * Parsed from the page's videoStyle key; showVideoGuideView does nothing while this is null
     * and takes its guide image from it.
     */
    private VideoStyle videoStyle;

    /**
     * Latest goods response for the playing video; cleared at each onVideoStart before a new
     * request goes out.
     */
    private VideoGoodsBean videoGoodsBean;
    /**
     * First goods item of the latest response. It is cleared when a non-cut video starts and feeds
     * the go-live and enter-video tracking in the click handler.
     */
    private FloatGoods videoGoodsItemBean;
    /**
     * Goods of the last accepted item event in queryItemVideo. It is cleared at the start of each
     * event and set again only when the event carries playable videos or item detail. The detail
     * key handler reads its report and item id.
     */
    private FloatGoods cutVideoGoodsItemBean;

    /**
     * Created once in init and added as a child fragment into cl_shop_content. Later init calls
     * only refresh its data.
     */
    private TangramFragment shopContentFragment;

    //底部浮层
    private VideoFloatOptView videoFloatOptView;
    //当前播放的是第几个视频
    private int currentVideoPosition = -1;
    private boolean isFocusChildView = false;
    private LinearLayout pkLlShop;
    /**
     * Promotion tag over the video area. Its visibility decides the detail image height and top
     * margin in setPicDetailViewInfo and the focus frame height.
     */
    private TVAtmosphereView tvVideoAtmosphereView;
    /**
     * Today as yyyyMMdd, computed on first use and kept for the fragment's lifetime.
     */
    private String currentDate;

    /**
     * Recreated in every onCreateView. It carries the goods polling runnable and the live-check
     * retry, and onVideoStop, onStop and onLegoDialogShow clear all of its messages.
     */
    private android.os.Handler handler;
    private FrameLayout flVideo;
    /**
     * Pending next goods poll. Each new response removes the old one before posting a new one, so
     * at most one poll chain runs.
     */
    private Runnable floatRunnable;
    private TVLiveTagView liveTagView;
    /**
     * Built on the first live video start and reused afterwards. destroyAll destroys it and sets
     * it back to null.
     */
    private TVVideoVerify videoVerify;
    private SuperLegoDialogFragment superLegoDialogFragment;
    /**
     * Created once and reused for every delayed reveal of the promotion tag on refreshHandler.
     */
    private Runnable videoAtmosphereRunnable;
    private TVUltraImageView detailImageView;
    private Runnable detailScrollRunnable;
    private ImageView ivPkBg;//背景图
    private TextView tvVideoAmbienceTips1;
    private TextView tvVideoAmbienceTips2;

    /**
     * Run when animationHandler receives message 123.
     */
    Runnable switch2Zoom;

    private SidebarControl sidebarControl;
    private boolean hasDestroyed;
    private TaskDisplay legoTaskDisplay;//活动弹窗
    private com.garvotra.game.dreamcity.core.task.TaskDisplay taskDisplay;//积分任务弹窗
    /**
     * Written by isNeedRequestFloat from the task extras in the launching intent.
     */
    private String ref_outer_biz_type;
    private MissionDisplay missionDisplay;//会员任务
    private ConstraintLayout clFocusPicDetail;
    private ImageView ivGoldMove;
    /**
     * True from onStop until the next onResume and permanently after destroyAll. Network
     * callbacks, queryItemVideo and onDetailShow check it so they do not start playback or UI work
     * while stopped.
     */
    private boolean hasStop = false;
    /**
     * While true, onResume leaves playback and detail scrolling paused.
     */
    private boolean hasLegoDialogShow = false;
    /**
     * Last PK state reported to onPKMode. checkPKShow reads it at each live video start.
     */
    private boolean isCurPkMode = false;
    private LinkPKInfo pkInfo;
    /**
     * Item passed to the latest onVideoStart. Goods, PK style and live verify results are dropped
     * or ignored when their video id no longer matches it.
     */
    private TVVideoItem cruVideoItemBean;
    /**
     * Original list item saved before a cut-in clone replaces its slot. resetLastVideo writes it
     * back and clears this field.
     */
    private TVVideoItem lastVideoItemBean;
    /**
     * Holds the start time after onResume. onPause turns it into elapsed milliseconds for the
     * stay-time report.
     */
    private long pageDuration = 0;
    private boolean isNeedRefresh = false;
    private ImageView ivDetailBg;
    /**
     * URL last loaded into ivPkBg, so an identical PK background is shown again without reloading
     * it.
     */
    private String lastShopPageAmbience;

    private VideoActivityBean videoActivityBean;

    /**
     * Each detail-scroll direction is reported once per item event or per focus change of the
     * detail frame. Both flags are reset in queryItemVideo and in the frame's focus listener.
     */
    private boolean haveClickUp = false;
    private boolean haveClickDown = false;

    /**
     * Views are looked up only when rootView is first inflated; later calls keep the existing
     * views and the SidebarControl instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tvshop_full_fragment_shopvideo, container, false);
            clShopVideo = rootView.findViewById(R.id.cl_shop_video);
            clShopContent = rootView.findViewById(R.id.cl_shop_content);
            ivVideoGuide = rootView.findViewById(R.id.video_score_guide);
            ivLogo = rootView.findViewById(R.id.video_iv_logo);
            tvCertification = rootView.findViewById(R.id.video_tv_certification);
            ivGoldMove = rootView.findViewById(R.id.video_score_gold_move);
            flVideo = rootView.findViewById(R.id.fl_video);
            videoRecyclerView = rootView.findViewById(R.id.tv_video_rv);
            // PK mode changes detected by the player arrive in onPKMode.
            videoRecyclerView.setOnPKTransformCallback(this);
            detailImageView = rootView.findViewById(R.id.detail_image_view);
            clFocusPicDetail = rootView.findViewById(R.id.cl_focus_pic_detail);
            vVideoFocusBg = rootView.findViewById(R.id.ll_video_focus_bg);
            liveTagView = (TVLiveTagView) rootView.findViewById(R.id.live_tag_view);
            videoFloatOptView = rootView.findViewById(R.id.video_float_opt);
            ViewGroup myVGroup = rootView.findViewById(com.yunos.voice.R.id.side_bar);
            sidebarControl = new SidebarControl();
            // The sidebar receives superLegoHelper as it is at this moment, so setSuperLegoHelper
            // has to run before the view is created for the sidebar to get a helper.
            sidebarControl.initWith(superLegoHelper, animationHandler, myVGroup);
            sidebarControl.setFocusColideView(clShopContent);
            // Static registration shared by every HorizontalCenterRecyclerView. destroyAll clears
            // it back to null.
            HorizontalCenterRecyclerView.setLeftItem(sidebarControl.getRootView());
            ivPkBg = rootView.findViewById(R.id.iv_pk_bg);
            pkLlShop = rootView.findViewById(R.id.pk_shop);
            tvVideoAmbienceTips1 = rootView.findViewById(R.id.tv_video_ambience_tips1);
            tvVideoAmbienceTips2 = rootView.findViewById(R.id.tv_video_ambience_tips2);
            ivGuideItem = (TVImageView) rootView.findViewById(R.id.iv_guide_item);
            tvVideoAtmosphereView = rootView.findViewById(R.id.tv_video_atmosphere_view);
            ivDetailBg = rootView.findViewById(R.id.iv_detail_bg);
            // Paired with ShopVideoTracker.stop in onDestroy.
            ShopVideoTracker.start(getContext());

        }
        // A fresh Handler on each call replaces the previous one, and with it any callbacks still
        // queued on the old handler reference.
        handler = new Handler();
        return rootView;
    }

    /**
     * These ids feed requestPageData, getFloat and getMember. setSuperLegoHelper and setData can
     * overwrite them later.
     */
    public void setShopInfo(String shopId, String sellerId) {
        this.shopId = shopId;
        this.sellerId = sellerId;
    }

    public void setAclRoot(ActionBarConstraintLayout aclRoot) {
        this.aclRoot = aclRoot;
    }

    public void setGoodsAclRoot(com.zalriria.android.tvshop_full.shopgoods.view.ActionBarConstraintLayout goodsAclRoot) {
        this.goodsAclRoot = goodsAclRoot;
    }

    public void setActionBarView(TVActionBarView actionBarView) {
        this.actionBarView = actionBarView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Bus events reach this fragment only between onAttach and onDetach.
        OceanEventBus.get().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        OceanEventBus.get().unRegister(this);
    }

    /**
     * Needs pageData and a live activity, so initPageData calls setData first. It creates the
     * content fragment once, rebinds helpers, picks the video or empty layout, then adds or
     * refreshes the content fragment, binds the horizontal list after a delay and reloads the
     * sidebar.
     */
    public void init() {
        if (pageData == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A non-null content fragment is kept across page reloads, so its left item and the acl
        // left view are set only once.
        if (shopContentFragment == null) {
            shopContentFragment = new TangramFragment();
            shopContentFragment.setFocusChildView(isFocusChildView);
            shopContentFragment.setLeftItem(sidebarControl.getRootView(), false);
            if (aclRoot != null && sidebarControl != null) {
                aclRoot.setLeftView(sidebarControl.getRootView());
            }
        }

        initDetailImageView();

        setHelper();

        // The sidebar is not focusable after each init; only the shown code sets it here.
        sidebarControl.setFocusable(false);
        // 当没有视频的时候设置
        haveVideo = pageData.has("videoList") ? true : false;
        // Without videos the guide image takes the player's place. Left and right key routing is
        // installed so focus can move between the content, the guide or detail image, and the
        // action-bar roots.
        if (!haveVideo) {

            String emptyTipIcon = pageData.optString("emptyTipIcon");
            if (!TextUtils.isEmpty(emptyTipIcon)) {
                TVImage.show(TVImage.Builder.withString(getContext(), emptyTipIcon).placeholder(-2), ivGuideItem);
            }
            ivGuideItem.setVisibility(View.VISIBLE);
            clShopVideo.setVisibility(View.GONE);

            ivGuideItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    vVideoFocusBg.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                }
            });

            // Clicking the guide image shows a toast hint telling the user how to start details
            // from a goods card.
            ivGuideItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TVToast.buildToast((ViewGroup) ShopVideoFragment.this.rootView)
                            .title("选择商品卡片")
                            .message("按【OK键】播放详情").build().show();
                }
            });
            shopContentFragment.setRightItem(ivGuideItem);
            if (aclRoot != null) {
                // Moving left from the right panel returns to the content view that last held
                // focus. A null result leaves the choice to the default focus search.
                aclRoot.setGetLeftViewListener(new GetLeftViewListener() {
                    @Override
                    public View getLeftView(View originFocusedView, int direction) {
                        if (null != shopContentFragment) {
                            View lastFocusView = shopContentFragment.getLastFocusView();
                            if (null != lastFocusView) {
                                return lastFocusView;
                            }
                        }
                        return null;
                    }
                });
            }

            if (goodsAclRoot != null) {
                goodsAclRoot.setGetLeftViewListener(new GetLeftViewListener() {
                    @Override
                    public View getLeftView(View originFocusedView, int direction) {
                        if (null != shopContentFragment) {
                            View lastFocusView = shopContentFragment.getLastFocusView();
                            if (null != lastFocusView) {
                                return lastFocusView;
                            }
                        }
                        return null;
                    }
                });
            }

            // Right-key target priority is the visible video list inside a visible video column,
            // then the visible detail image's focus frame, then the visible guide image, otherwise
            // null.
            shopContentFragment.setGetRightViewListener(new GetRightViewListener() {
                @Override
                public View getRightView(View originFocusedView, int direction) {
                    if (null != videoRecyclerView && videoRecyclerView.getVisibility() == View.VISIBLE && clShopVideo != null && clShopVideo.getVisibility() == View.VISIBLE) {
                        return videoRecyclerView;
                    }
                    if (detailImageView != null && detailImageView.getVisibility() == View.VISIBLE) {
                        return clFocusPicDetail;
                    }
                    if (ivGuideItem != null && ivGuideItem.getVisibility() == View.VISIBLE) {
                        return ivGuideItem;
                    }
                    return null;
                }
            });

        }
        // Runs on both paths, so player callbacks are installed even when the page has no videos.
        showVideoRecyclerView();

        sidebarControl.setShopData(shopId, sellerId);
        shopContentFragment.setPageData(pageData);
        // An attached content fragment is only told to reload. Otherwise it is added synchronously
        // with commitNowAllowingStateLoss, which also works after state has been saved, and is
        // then marked visible.
        if (shopContentFragment.isAdded()) {
            shopContentFragment.setNeedRefresh(true);
            shopContentFragment.onPageLoadData();
        } else {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.cl_shop_content, shopContentFragment)
                    .commitNowAllowingStateLoss();
            shopContentFragment.setUserVisibleHint(true);
        }

        // Binding happens 1000 ms later because it looks up a view that the content fragment
        // creates.
        bindHRecyclerView();

        if (null != sidebarControl) {
            sidebarControl.loadData();
        }
    }


    /**
     * 显示视频列表
     */
    public void showVideoRecyclerView() {
        // initVideoRV runs on every call and replaces all player callbacks with new ones bound to
        // the current state.
        initVideoRV();
        if (haveVideo) {
            liveTagView.onAttach();
            // The guide is shown only when the page carries a video activity with a non-empty id.
            if (videoActivityBean != null && !TextUtils.isEmpty(videoActivityBean.getActivityId())) {
                showVideoGuideView();
            }
            asyncParseVideoData();

            // The player stays unfocusable for 3000 ms after it becomes the right item, so it
            // cannot take focus until then.
            videoRecyclerView.setFocusable(false);
            shopContentFragment.setRightItem(videoRecyclerView);
            videoRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoRecyclerView.setFocusable(true);
                }
            }, 3000);
        }

        // The checker's callback finishes the host activity when playback is not allowed.
        TVVideoChecker videoChecker = new TVVideoChecker(getActivity(), new TVVideoChecker.OnCallback() {
            @Override
            public void onResult(boolean allowPlay) {
                if (!allowPlay && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        videoRecyclerView.setAutoPlay(true);
    }

    /**
     * After 1000 ms, finds the view tagged "HorizontalCenterRecyclerView" under rootView. If one
     * is there, it gives that list the same right-key priority as init and sets its initial right
     * item; if none is there, nothing is bound.
     */
    private void bindHRecyclerView() {
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View hRecyclerView_ = rootView.findViewWithTag("HorizontalCenterRecyclerView");
                if (hRecyclerView_ instanceof HorizontalCenterRecyclerView) {
                    HorizontalCenterRecyclerView hRecyclerView = (HorizontalCenterRecyclerView) hRecyclerView_;
                    hRecyclerView.setParentView(clShopContent);
                    hRecyclerView.setGetRightViewListener(new GetRightViewListener() {
                        @Override
                        public View getRightView(View originFocusedView, int direction) {
                            if (null != videoRecyclerView && videoRecyclerView.getVisibility() == View.VISIBLE && clShopVideo != null && clShopVideo.getVisibility() == View.VISIBLE) {
                                return videoRecyclerView;
                            }
                            if (detailImageView != null && detailImageView.getVisibility() == View.VISIBLE) {
                                return clFocusPicDetail;
                            }
                            if (ivGuideItem != null && ivGuideItem.getVisibility() == View.VISIBLE) {
                                return ivGuideItem;
                            }
                            return null;
                        }
                    });
                    if (null != videoRecyclerView && videoRecyclerView.getVisibility() == View.VISIBLE && clShopVideo != null && clShopVideo.getVisibility() == View.VISIBLE) {
                        hRecyclerView.setRightItem(videoRecyclerView);
                    } else if (detailImageView != null && detailImageView.getVisibility() == View.VISIBLE) {
                        hRecyclerView.setRightItem(clFocusPicDetail);
                    } else if (ivGuideItem != null && ivGuideItem.getVisibility() == View.VISIBLE) {
                        hRecyclerView.setRightItem(ivGuideItem);
                    }

                }
            }
        }, 1000);
    }

    /**
     * Parsing runs in the background and the result is applied in onResult. It replaces videoList,
     * shows the video column, hides the guide image and re-runs item selection so the player reads
     * the new list.
     */
    private void asyncParseVideoData() {
        AsyncUtil.get().runAsync(new AsyncCallback<List<TVVideoItem>>() {
            @Override
            public List<TVVideoItem> onBackground() {
                List<TVVideoItem> list = new ArrayList<>();
                // pageData is read from the background thread, so a pageData replaced meanwhile by
                // setData is the one parsed.
                if (pageData.has("videoList")) {
                    list = JSON.parseArray(pageData.optString("videoList"), TVVideoItem.class);
                }
                return list;
            }

            @Override
            public void onResult(List<TVVideoItem> list) {
                // A null parse result leaves videoList and the layout as they were.
                if (list == null) {
                    return;
                }
                videoList.clear();
                videoList.addAll(list);
                clShopVideo.setVisibility(View.VISIBLE);
                ivGuideItem.setVisibility(View.GONE);
                if (videoRecyclerView != null) {
                    videoRecyclerView.onItemSelect();
                }
            }
        });
    }

    /**
     * Does nothing while either the content fragment or the helper is missing, which is why init
     * calls it on every run.
     */
    public void setHelper() {
        if (shopContentFragment != null && superLegoHelper != null) {
            shopContentFragment.setGarvoTraSuperLegoHelper(superLegoHelper);
            shopContentFragment.setUtHelper(superLegoHelper.getUtHelper());
            shopContentFragment.setUriHandleHelper(superLegoHelper.getUriHandleHelper());
            shopContentFragment.setImageLoadHelper(superLegoHelper.getImageLoadHelper());
            shopContentFragment.setMtopRequestHelper(superLegoHelper.getMtopRequestHelper());
            shopContentFragment.setActionHandleHelper(superLegoHelper.getActionHandleHelper());
            shopContentFragment.setUserManagerHelper(superLegoHelper.getUserManagerHelper());
            shopContentFragment.setExposureSupport(superLegoHelper.getExposureSupport());
        }
    }

    /**
     * Ignored while stopped. It cancels any pending tag reveal or detail auto-scroll start, resets
     * the click flags and builds a goods object from itemInfo. A non-empty videoList plays its
     * first clip as a cut-in; otherwise an itemDetail object shows the detail image. If videoList
     * is present but empty, only the clearing happens.
     */
    public void queryItemVideo(OceanEvent<JSONObject> jsonObjectOceanEvent) {
        if (this.hasStop) {
            return;
        }
        // Removing every message on refreshHandler cancels both the delayed tag reveal and the
        // pending detail auto-scroll start of the previous event.
        refreshHandler.removeCallbacksAndMessages(null);
        tvVideoAtmosphereView.setVisibility(View.GONE);
        haveClickUp = false;
        haveClickDown = false;
        cutVideoGoodsItemBean = null;
        JSONObject jsonData = jsonObjectOceanEvent.getData();
        if (jsonData == null) {
            return;
        }
        String itemId = null;
        // The goods object keeps the item-level report for detail tracking and, separately, the
        // event-level report used for detail clicks that lack a clickDetailReport.
        FloatGoods goods = new FloatGoods();
        if (jsonData.has("itemInfo")) {
            JSONObject itemInfo = jsonData.optJSONObject("itemInfo");
            if (itemInfo != null) {
                itemId = itemInfo.optString("itemId");
                goods.setItemId(itemId);
                goods.setTitle(itemInfo.optString("title"));
                goods.setDisplayPrice(itemInfo.optString("displayPrice"));
                goods.setPictureUrl(itemInfo.optString("pictureUrl"));
                goods.setClickUri(itemInfo.optString("clickUri"));
                goods.setReport(itemInfo.optString("report"));
                goods.setCutVideoItemReport(jsonData.optString("report"));
            }
        }
        // videoList takes precedence, so an event carrying both keys never shows the detail image.
        if (jsonData.has("videoList")) {
            List<TVVideoItem> videos = JSON.parseArray(jsonData.optString("videoList"), TVVideoItem.class);

            if (videos != null && videos.size() > 0) {
                // Order matters. setPlaybackPlay puts the clone in the current slot,
                // onDetailShow(false) brings the player column back and highlights the item, the
                // goods bar shows the item, and the tag appears after 5000 ms unless another event
                // cancels it.
                setPlaybackPlay(videos.get(0));
                onDetailShow(false, null, itemId);
                showVideoGoodsInfo(goods, null, null);
                showVideoPromotionTag(jsonData.optJSONObject("videoPromotionTag"), 5000);
                cutVideoGoodsItemBean = goods;
            }
        } else if (jsonData.has("itemDetail")) {
            JSONObject itemDetail = jsonData.optJSONObject("itemDetail");
            if (itemDetail != null) {
                // The tag is shown before the detail image so setPicDetailViewInfo, run inside
                // onDetailShow, sees it visible and picks the shorter height and larger top
                // margin.
                showVideoPromotionTag(jsonData.optJSONObject("videoPromotionTag"), 0);
                onDetailShow(true, itemDetail, itemId);
                cutVideoGoodsItemBean = goods;
            }
        }
    }

    /**
     * A null tag hides the view. A positive delay posts the reveal on refreshHandler, so the tag
     * appears only if no later event or non-cut video start clears it first; 5000 shows it 5 s
     * later, while 0 or less shows it at once.
     */
    public void showVideoPromotionTag(JSONObject videoPromotionTag, int deley) {
        if (videoPromotionTag == null) {
            tvVideoAtmosphereView.setVisibility(View.GONE);
            return;
        }
        int lineSpacing = videoPromotionTag.optInt("lineSpacing");
        int leftMargin = videoPromotionTag.optInt("leftMargin");
        String backImgUrl = videoPromotionTag.optString("backImgUrl");
        String htmlContent = videoPromotionTag.optString("htmlContent");
        int labelBottom = videoPromotionTag.optInt("labelBottom");

        TVAtmosphereView.Data data = new TVAtmosphereView.Data()
                .setBackImgUrl(backImgUrl)
                .setLineSpacing(lineSpacing)
                .setLeftMargin(leftMargin)
                .setHtmlContent(htmlContent)
                .setDefaultTextSize(ViewsUtil.getDimen(R.dimen.values_dp_22))
                .setLabelBottom(labelBottom);
        tvVideoAtmosphereView.onBindData(data);
        if (deley > 0) {
            if (videoAtmosphereRunnable == null) {
                videoAtmosphereRunnable = new Runnable() {
                    @Override
                    public void run() {
                        tvVideoAtmosphereView.setVisibility(View.VISIBLE);
                    }
                };
            }
            refreshHandler.postDelayed(videoAtmosphereRunnable, deley);
        } else {
            tvVideoAtmosphereView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 点播播放
     *
     * @param videos
     */
    public void setPlaybackPlay(TVVideoItem videos) {
        // Null clips are ignored. The clone is marked as cut-in data carrying the clip's own id
        // and type, so onVideoStart skips the goods request and switchVideo replays it instead of
        // advancing.
        if (videos == null) {
            return;
        }
        TVVideoItem videoItemBean;
        // With a video column present, the current video stops when the column is visible. Without
        // a valid currentVideoPosition the method returns before touching videoList.
        if (null != clShopVideo && haveVideo) {
            if (clShopVideo.getVisibility() == View.VISIBLE) {
                videoRecyclerView.stopPlayCurrent();
            }
            if (currentVideoPosition < 0 || currentVideoPosition >= videoList.size()) {
                return;
            }
            TVVideoItem currentVideoItem = videoList.get(currentVideoPosition);
            // The original is saved only when the slot holds a non-cut item, so a second cut-in in
            // a row still restores the first original.
            if (!currentVideoItem.isCutPlayData()) {
                lastVideoItemBean = currentVideoItem;
            }
            videoItemBean = videos.cloneItem();
        } else {
            // On the no-video path the clone is appended. If currentVideoPosition is also valid,
            // the clone is written over that slot too.
            videoItemBean = videos.cloneItem();
            videoList.add(videoItemBean);
        }
        // Flags and ids are set on the clone, so the incoming clip object itself is not marked.
        videoItemBean.setCutPlayData(true);
        videoItemBean.setCutVideoId(videos.getId());
        videoItemBean.setCutVideoType(videos.getVideoType());
        if (videoList.size() == 0) {
            videoList.add(videoItemBean);
        } else {
            // Overwrites the current slot. With three videos and position 1, videoList becomes
            // [v0, clone, v2] while lastVideoItemBean keeps v1.
            if (currentVideoPosition >= 0 && currentVideoPosition < videoList.size()) {
                videoList.set(currentVideoPosition, videoItemBean);
            }
        }
        videoRecyclerView.onItemSelect();
    }

    /**
     * switchDirection -2 goes to the previous entry, -1 to the next, and any value from 0 up to
     * that exact list position. autoSwitch marks a switch caused by playback ending.
     */
    public void switchVideo(int switchDirection, boolean autoSwitch) {
        TVLog.i(TAG, "switchVideo switchDirection:" + switchDirection);
        // Before each switch, resetLastVideo puts any saved original back into the slot being
        // left.
        if (switchDirection == -2) {
            int prePosition = getPrePosition();
            TVLog.i(TAG, "switchVideo prePosition == " + prePosition);
            if (prePosition != -1) {
                resetLastVideo();
                if (videoRecyclerView != null) {
                    videoRecyclerView.switchVideo(prePosition);
                }
            }
        } else if (switchDirection == -1) {//向下切换
            if (currentVideoPosition >= 0 && currentVideoPosition < videoList.size()) {
                TVVideoItem currentVideo = videoList.get(currentVideoPosition);
                // When playback ends on a cut-in clip, the clip replays instead of advancing.
                if (autoSwitch && currentVideo != null && currentVideo.isCutPlayData()) {
                    if (videoRecyclerView != null) {
                        videoRecyclerView.rePlayCurrent();
                    }
                    return;
                }
            }
            // With three videos at position 2, getNextPosition gives -1, so a manual key press
            // does nothing and an automatic end replays the current video.
            int nextPosition = getNextPosition();
            TVLog.i(TAG, "switchVideo nextPosition == " + nextPosition);
            if (nextPosition != -1) {
                resetLastVideo();
                if (videoRecyclerView != null) {
                    videoRecyclerView.switchVideo(nextPosition);
                }
            } else if (autoSwitch) {
                if (videoRecyclerView != null) {
                    videoRecyclerView.rePlayCurrent();
                }
            }
        } else if (switchDirection >= 0) {
            // Direct jumps, such as onBackPressed going to 0, also restore the slot first.
            resetLastVideo();
            if (videoRecyclerView != null) {
                videoRecyclerView.switchVideo(switchDirection);
            }
        }
    }

    /**
     * Does nothing unless currentVideoPosition indexes videoList. It clears the goods highlight,
     * then puts the saved original back. Without a saved original and with at most one entry, the
     * list is emptied, since that entry can only be the cut-in appended on the no-video path.
     */
    private void resetLastVideo() {
        if (currentVideoPosition >= 0 && currentVideoPosition < videoList.size()) {
            updateItemView(null);
            updateCell(null);
            if (lastVideoItemBean != null) {
                videoList.set(currentVideoPosition, lastVideoItemBean);
            } else if (videoList.size() <= 1) {
                videoList.clear();
            }
            lastVideoItemBean = null;
        }
    }

    /**
     * Nearest earlier non-null entry, or -1 at position 0 or below; from position 2 with all
     * entries present it returns 1.
     */
    private int getPrePosition() {
        if (currentVideoPosition <= 0) {
            return -1;
        }
        TVVideoItem videoItemBean;
        for (int i = currentVideoPosition - 1; i >= 0; i--) {
            videoItemBean = videoList.get(i);
            if (videoItemBean != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Nearest later non-null entry, or -1 at the last index; an empty list with position -1 gives
     * -1 because -1 >= -1.
     */
    private int getNextPosition() {
        if (currentVideoPosition >= videoList.size() - 1) {
            return -1;
        }
        TVVideoItem videoItemBean;
        for (int i = currentVideoPosition + 1; i < videoList.size(); i++) {
            videoItemBean = videoList.get(i);
            if (videoItemBean != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Installs the player's error, lifecycle, focus, click, key and pre-path callbacks. All of
     * them read fragment fields at call time rather than capturing them.
     */
    private void initVideoRV() {
        videoRecyclerView.setMediaCallback(new MediaCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                // The error code becomes the tracker's play code, replacing the "0" or "200" set
                // around selection and start.
                super.onError(errCode, errMsg);
                ShopVideoTracker.setPlayCode(getContext(), String.valueOf(errCode));
            }
        });
        videoRecyclerView.setOnVideoCallback(new TvVideoRecyclerView.OnVideoCallback() {
            // Per-callback state: duration holds the start time and then the elapsed time, and
            // isVideoStarted makes vvEnd fire only for a video that really started.
            private long duration = 0;
            private boolean isVideoStarted = false;

            // Moving is refused only when the list holds exactly one video. In every other case
            // the goods bar is hidden first.
            @Override
            public boolean canNextVideo(int selectedPosition) {
                hideVideoGuideView();
                if (selectedPosition >= 0 && videoList.size() != 1) {
                    hideGoodsCard();
                    return true;
                }
                return false;
            }

            // Negative positions and an empty list give null. Otherwise the position is folded
            // into videoList, so with 4 videos a selected position 5 plays entry 1.
            @Override
            public MediaData onVideoSelected(int selectedPosition) {
                if (selectedPosition < 0 || videoList == null || videoList.size() <= 0) {
                    return null;
                }
                currentVideoPosition = getLoopVideoPosition(selectedPosition);
                TVVideoItem videoItemBean = videoList.get(currentVideoPosition);
                MediaData mediaData = buildMedia(videoItemBean);
                //上报需要数据
                ShopVideoTracker.setVideoId(getContext(), videoItemBean.getId(), videoItemBean.getVideoType());
                ShopVideoTracker.setPlayCode(getContext(), "0");
                ShopVideoTracker.setPlayType(getContext(), "0");
                ShopVideoTracker.exposeVideo(getContext(), videoItemBean.getReport());
                liveTagView.setVisibility(View.GONE);
                // Only a ShopVideoHelper can extend the list, and the extra videos are appended on
                // each selection in which it returns some.
                if (superLegoHelper instanceof ShopVideoHelper) {
                    ((ShopVideoHelper) superLegoHelper).loadMoreVideo(new ShopVideoHelper.OnLoadMoreCallback() {
                        @Override
                        public void onLoadMore(List<TVVideoItem> videoLists) {
                            if (videoLists != null && videoLists.size() > 0) {
                                videoList.addAll(videoLists);
                            }
                        }
                    });
                }
                return mediaData;
            }

            // If the fragment is not visible to the user, playback stops at once and nothing is
            // tracked.
            @Override
            public void onVideoStart(int videoPosition) {
                if (videoPosition < 0) {
                    return;
                }
                if (!getUserVisibleHint()) {
                    videoRecyclerView.stopPlayCurrent();
                    return;
                }
                duration = System.currentTimeMillis();
                isVideoStarted = true;
                cruVideoItemBean = videoList.get(getLoopVideoPosition(videoPosition));
                // For a normal video the goods bar, pending tag and last goods item are cleared. A
                // cut-in keeps the goods bar that queryItemVideo showed.
                if (!cruVideoItemBean.isCutPlayData()) {
                    videoFloatOptView.setVisibility(View.GONE);
                    refreshHandler.removeCallbacksAndMessages(null);
                    tvVideoAtmosphereView.setVisibility(View.GONE);
                    videoGoodsItemBean = null;
                }
                videoGoodsBean = null;
                // The request returns at once for cut-in items; for others it starts the 3000 ms
                // polling chain.
                requestVideoGoods(cruVideoItemBean);
                showCertificationInfo(cruVideoItemBean);
                checkPKShow();
                //校验开播状态
                if (TVVideoVerify.isLiveMedia(cruVideoItemBean.getVideoType())) {
                    onLiveCheckStart();
                }

                ShopVideoTracker.setPlayCode(getContext(), "200");
                ShopVideoTracker.setPlayType(getContext(), "1");
                ShopVideoTracker.vvBegin(getContext(), cruVideoItemBean.getReport());
            }

            @Override
            public void loadMoreVideo() {
            }

            // Stops the live check and hides the certification badge. A natural end increments the
            // play count; any other stop resets it to 1.
            @Override
            public void onVideoStop(int skipType, boolean playEnd) {
                onLiveCheckStop();
                showCertificationInfo(null);
                int videoTimes = ShopVideoTracker.getPlayTimes(getContext());
                if (playEnd) {
                    ShopVideoTracker.setPlayTrigger(getContext(), "3");
                    ShopVideoTracker.setPlayType(getContext(), "5");
                    ShopVideoTracker.setPlayTimes(getContext(), ++videoTimes);
                } else {
                    ShopVideoTracker.setPlayType(getContext(), "2");
                    ShopVideoTracker.setPlayTimes(getContext(), 1);
                }
                // Removing the handler's messages ends the goods polling chain and drops a pending
                // live-check retry.
                if (null != handler) handler.removeCallbacksAndMessages(null);
                if (isVideoStarted) {
                    duration = System.currentTimeMillis() - duration;
                    ShopVideoTracker.exitDetailPage(getContext());
                    ShopVideoTracker.vvEnd(getContext(), cruVideoItemBean.getReport(), playEnd, duration);
                    isVideoStarted = false;
                }

                // Only a natural end advances, following switchVideo's auto rules.
                if (playEnd) {
                    switchVideo(-1, true);
                }
            }
        });

        // Focus shows the focus background and cart button, and pauses the detail image's
        // auto-scroll while it is visible; losing focus resumes the scroll.
        videoRecyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                vVideoFocusBg.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                if (hasFocus) {
                    videoFloatOptView.showCarButton();
                } else {
                    videoFloatOptView.hideButton();
                }

                if (detailImageView != null && detailImageView.getVisibility() == View.VISIBLE) {
                    if (hasFocus) {
                        detailImageView.stopScroll();
                    } else {
                        detailImageView.startScroll();
                    }
                }
            }
        });
        // Acts only while the goods bar is visible. The cart button opens the current goods URI,
        // and the other button opens moreVideoUri extended with the current video, for example
        // base "B" with id 7 and type T gives "B&videoId=7&videoType=T&fromShopVideo=1".
        videoRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == superLegoHelper) {
                    return;
                }
                UriHandleHelper uriHandleHelper = superLegoHelper.getUriHandleHelper();
                if (videoFloatOptView != null && videoFloatOptView.getVisibility() == View.VISIBLE) {
                    if (videoFloatOptView.isCarFocus()) { //加购或购买
                        if (uriHandleHelper != null && videoFloatOptView.getCurFloatGoods() != null) {
                            uriHandleHelper.handleUri(videoFloatOptView.getCurFloatGoods().getClickUri());
                        }
                        // Tracking is split: a non-cut live video logs a go-live click, while
                        // anything else logs a detail click with the goods detail report or, when
                        // that is null, the cut-in event report.
                        if (TVVideoVerify.isLiveMedia(cruVideoItemBean.getVideoType()) && !cruVideoItemBean.isCutPlayData()) {
                            if (videoFloatOptView.getCurFloatGoods() != null)
                                ShopVideoTracker.cilck_button_gotolive(getContext(), videoFloatOptView.getCurFloatGoods().getLiveJumpReport());
                            else if (videoGoodsItemBean != null)
                                ShopVideoTracker.cilck_button_gotolive(getContext(), videoGoodsItemBean.getLiveJumpReport());
                        } else {
                            FloatGoods curFloatGoods = videoFloatOptView.getCurFloatGoods();
                            if (curFloatGoods != null) {
                                if (curFloatGoods.getClickDetailReport() != null) {
                                    ShopVideoTracker.clickDetailGo(getContext(), curFloatGoods.getClickDetailReport());
                                } else {
                                    ShopVideoTracker.clickDetailGo(getContext(), curFloatGoods.getCutVideoItemReport());
                                }
                            }
                        }
                    } else { //更多视频
                        if (uriHandleHelper != null) {
                            StringBuilder stringBuilder = new StringBuilder(moreVideoUri);
                            if (cruVideoItemBean != null) {
                                stringBuilder.append("&videoId=").append(cruVideoItemBean.getId());
                                stringBuilder.append("&videoType=").append(cruVideoItemBean.getVideoType());
                            }
                            stringBuilder.append("&fromShopVideo=1");
                            String uri = stringBuilder.toString();
                            uriHandleHelper.handleUri(uri);

                            if (videoGoodsItemBean != null) {
                                ShopVideoTracker.clickEnterVideo(getContext(), videoGoodsItemBean.getEnterVideoReport());
                            }
                        }
                    }
                }
            }
        });

        // Up and down are always consumed, so focus never leaves the player vertically. They
        // switch videos only on key down and only while the detail image is hidden.
        videoRecyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && detailImageView.getVisibility() != View.VISIBLE) {
                        onVideoByKeyCode(event);
                    }
                    return true;
                }
                return false;
            }
        });

        // The pre-path loader is given the list's last position and the whole videoList as
        // candidates.
        videoRecyclerView.setMediaPrePathCallback(new PrePathManager.OnPrePathCallback() {
            @Override
            public int getCurrentPosition() {
                return videoRecyclerView.getLastPosition();
            }

            @Override
            public List getAllPrePathMedia() {
                return videoList;
            }

        });
        videoRecyclerView.setItemAnimator(null);
        videoRecyclerView.setHasFixedSize(true);
    }

    /**
     * Up scrolls the detail 300 units while it can, reporting only the first press, and at the top
     * returns to the video with the cut-in item still highlighted. Down scrolls by -300 and, at
     * the bottom of fully loaded data, returns to the video with no item highlighted. Pages
     * without videos stay on the detail.
     */
    private void onDetailByKeyCode(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (detailImageView != null && detailImageView.isCanScrollUp()) {
                if (!haveClickUp) {
                    Log.d(TAG, "onDetailByKeyCode: ");
                    haveClickUp = true;
                    ShopVideoTracker.click_upitemdetail(getContext(), cutVideoGoodsItemBean == null ? null : cutVideoGoodsItemBean.getReport());
                }
                detailImageView.smoothScroll(300);
            } else if (haveVideo) {
                onDetailShow(false, null, cutVideoGoodsItemBean == null ? null : cutVideoGoodsItemBean.getItemId());
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (detailImageView != null && detailImageView.isCanScrollDown()) {
                if (!haveClickDown) {
                    haveClickDown = true;
                    ShopVideoTracker.click_downitemdetail(getContext(), null);
                }
                detailImageView.smoothScroll(-300);
            } else {
                // Counts as bottom when there is no detail view or all of its data has loaded.
                boolean isBottom = detailImageView != null && !detailImageView.isAllLoadData() ? false : true;
                if (haveVideo && isBottom) {
                    onDetailShow(false, null, null);
                }
            }
        }
    }

    /**
     * Up at list position 0 is ignored. Otherwise down advances and up goes back without auto
     * rules, and the click is reported with cruVideoItemBean as it stands after switchVideo
     * returns.
     */
    private void onVideoByKeyCode(KeyEvent event) {
        if (videoRecyclerView.getLastPosition() != 0 || event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP) {
            boolean isDown = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
            switchVideo(isDown ? -1 : -2, false);
            if (cruVideoItemBean != null) {
                if (isDown) {
                    ShopVideoTracker.clickSwitchdown(getContext(), cruVideoItemBean.getReport());
                } else {
                    ShopVideoTracker.clickSwitchup(getContext(), cruVideoItemBean.getReport());
                }
            }
        }
    }

    /**
     * Each check builds its request from cruVideoItemBean at that moment, so a later video start
     * reuses the same verifier for the new live id.
     */
    private void onLiveCheckStart() {
        if (cruVideoItemBean == null) {
            return;
        }
        if (videoVerify == null) {
            videoVerify = new TVVideoVerify(new TVVideoVerify.OnVerifyCallback() {
                @Override
                public TVVideoVerifyReq startVerify(int msgWhat) {
                    if (cruVideoItemBean != null) {
                        TVVideoVerifyReq request = new TVVideoVerifyReq();
                        request.setLiveId(cruVideoItemBean.getId());
                        request.setLiveType(cruVideoItemBean.getVideoType());
                        request.setVideoIdList(new ArrayList<>());
                        return request;
                    }
                    return null;
                }

                // A result for another live id or without details gives no error. Status "0"
                // updates the viewer count tip on a visible live tag; any other non-empty status
                // turns its status message into the error tip.
                @Override
                public boolean onResult(TVVideoVerifyResult result) {
                    if ((result == null) || (cruVideoItemBean == null)) {
                        return false;
                    }
                    String errorTip = "";
                    if (cruVideoItemBean.getId().equals(result.getCheckLiveId())) {
                        TVVideoVerifyResult.LiveInvalidDetail liveDetail = result.getLiveDetailDTO();
                        if (liveDetail != null) {
                            String status = liveDetail.getStatus();
                            if (!TextUtils.isEmpty(status)) {
                                TVLog.i("VIDEO_VERIFY", status + " joinTip:" + liveDetail.getJoinCountTip());
                                if ("0".equals(status)) {
                                    if (liveTagView.getVisibility() == View.VISIBLE) {
                                        if (liveTagView.getData() == null) {
                                            TVLiveTagView.Data data = new TVLiveTagView.Data()
                                                    .setAnimColor(ViewsUtil.getColor(com.yunos.voice.R.color.values_color_ffffff))
                                                    .setRightTxt(liveDetail.getJoinCountTip());
                                            liveTagView.onBindData(data);
                                        } else {
                                            liveTagView.updateRightTxt(liveDetail.getJoinCountTip());
                                        }
                                    }
                                } else {
                                    errorTip = liveDetail.getStatusMsg();
                                }
                            }

                        }
                    }
                    // On an error the checks stop, the message is shown and playback stops. After
                    // 2000 ms, if the list is still attached and not playing, the failed entry is
                    // removed and the auto-advance rules run.
                    if (!TextUtils.isEmpty(errorTip)) {
                        videoVerify.stopCheck();
                        videoRecyclerView.showErrorMsg(errorTip);
                        videoRecyclerView.stopPlayCurrent();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (videoRecyclerView.isAttachedToWindow() && !videoRecyclerView.isPlaying()) {
                                    // With lastPosition 3, the list position becomes 2, entry 3 is
                                    // removed when the list has more than 3 entries, and
                                    // switchVideo(-1, true) then applies its rules from
                                    // currentVideoPosition.
                                    int lastPosition = videoRecyclerView.getLastPosition();
                                    videoRecyclerView.setLastPosition(lastPosition - 1);
                                    if (videoList.size() > lastPosition) {
                                        videoList.remove(lastPosition);
                                    }
                                    switchVideo(-1, true);
                                }
                            }
                        }, 2000);
                    }
                    // True only when this result produced no error tip.
                    return TextUtils.isEmpty(errorTip);
                }
            });
        }
        videoVerify.setOpenLog(true);
        videoVerify.startCheck();
    }

    public void onLiveCheckStop() {
        if (videoVerify != null) {
            videoVerify.stopCheck();
        }
    }

    /**
     * A null item hides the badge. Otherwise the logo and prefixed certification number appear
     * only when the number is non-empty.
     */
    private void showCertificationInfo(TVVideoItem videoItemBean) {
        if (videoItemBean == null) {
            ivLogo.setVisibility(View.GONE);
            tvCertification.setVisibility(View.GONE);
            return;
        }
        String num = videoItemBean.getCertificationNum();
        if (!TextUtils.isEmpty(num)) {
            ivLogo.setVisibility(View.VISIBLE);
            ivLogo.setImageResource(com.yunos.voice.R.drawable.tvviews_tb_gg_logo);
            tvCertification.setVisibility(View.VISIBLE);
            tvCertification.setText("主播认证号: " + num);
        } else {
            ivLogo.setVisibility(View.GONE);
            tvCertification.setVisibility(View.GONE);
        }
    }

    // position做取模处理
    private int getLoopVideoPosition(int selectedPosition) {
        // Folds a list position into videoList, for example 7 with 3 videos gives 1; an empty list
        // gives 0. A negative input would give a negative result, and both callers reject those
        // before calling.
        if (videoList == null || videoList.size() == 0) {
            return 0;
        }
        return selectedPosition % videoList.size();
    }


    /**
     * 视频页创建卡片布局
     */
    private TVGoodsCardViewRealFocus.Data buildCardData(FloatGoods floatGoods) {
        // Builds a goods card with two buttons. When the goods carry rebate tags, a red price
        // label is added and each tag becomes a rebate badge with 6dp rounded corners.
        String soldTxt = "";
        String soldColor = "";
        List<TVRebateView.Data> rebateList = new ArrayList<>();

        List<RebateTagInfo> remainTagList = floatGoods.getZalririaTag();
        if (remainTagList != null && !remainTagList.isEmpty()) {
            soldTxt = "到手约";
            soldColor = "#FF3300";
            int cornerRadius = ViewsUtil.getDimen(R.dimen.values_dp_6);
            for (RebateTagInfo remainTag : floatGoods.getZalririaTag()) {
                TVRebateView.Data data = new TVRebateView.Data()
                        .setTxtData(new TVTextView.Data()
                                .setText(new StatusData<CharSequence>().setSleep(remainTag.getMsgNum()))
                                .setTextColor(new StatusData<String>().setSleep(remainTag.getMsgNumTxtColor())))
                        .setBackground(DrawableUtil.buildColorDrawable(remainTag.getTagBgColor(), cornerRadius))
                        .setTagUrl(remainTag.getTagImg());
                rebateList.add(data);
            }
        }
        TVGoodsCardViewRealFocus.Data data = new TVGoodsCardViewRealFocus.Data()
                .setGoodsTitle(floatGoods.getTitle())
                .setPrice(floatGoods.getDisplayPrice())
                .setSold(soldTxt)
                .setSoldTextColor(new StatusData<String>().setSleep(soldColor))
                .setCoverUrl(floatGoods.getPictureUrl())
                .setBtnLeft("一键加购")
                .setBtnRight("马上抢")
                .setRebateDataList(rebateList)
                .setCoverRadiusPX(new StatusData<Integer>().setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_8)))
                .setScale(new StatusData<Float>().setSleep(1.0f).setWake(1.0f).setFocus(1.08f))
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View goodsCardView, int buttonId, ViewsData viewsData) {
                        // Card positions are offset by one from floatGoodsList, so position 1 maps
                        // to index 0.
                        int realPosition = viewsData.getPosition() - 1;
                        if (realPosition < 0 || realPosition >= floatGoodsList.size()) {
                            return;
                        }
                        FloatGoods curFloatGoods = floatGoodsList.get(realPosition);
                        // Button 0 adds to cart; any other button id buys.
                        if (buttonId == 0) { //加购
                            doAddCar(curFloatGoods);
                            ShopVideoTracker.clickAddCart(getContext(), curFloatGoods.getClickAddcartReport());
                        } else {   //立即购买
                            doBuy(curFloatGoods);
                            ShopVideoTracker.clickDetailGo(getContext(), curFloatGoods.getClickDetailReport());
                        }

                    }
                });

        return data;
    }

    /**
     * Shows the guide at most once per calendar day. The day counter goes 0 to 4 over four shown
     * days, after which the check num > 3 stops it for good.
     */
    private void showVideoGuideView() {
        if (videoStyle == null || getContext() == null) {
            return;
        }
        String shopDay = SharePreUtil.getString(getContext(), SHOP_VIDEO_GUIDE_DAY);
        int num = LocalDataUtil.get().getInt(SHOP_VIDEO_GUIDE_DAY_NUM, 0);
        if (num > 3) {
            return;
        }
        // The date is cached for the fragment's lifetime, so a session that crosses midnight keeps
        // comparing against the earlier day.
        if (TextUtils.isEmpty(currentDate)) {
            currentDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        }

        if (currentDate.equals(shopDay)) {
            return;
        }
        // The day goes to shared preferences and the count to LocalDataUtil before the image is
        // shown, so a failing image load still uses up the day.
        SharePreUtil.saveString(getContext(), SHOP_VIDEO_GUIDE_DAY, currentDate);
        LocalDataUtil.get().put(SHOP_VIDEO_GUIDE_DAY_NUM, ++num);

        if (ivVideoGuide.getVisibility() != View.VISIBLE) {
            ivVideoGuide.setVisibility(View.VISIBLE);
            MImageLoader.getInstance().displayImage(this, videoStyle.getGuide(), ivVideoGuide);
        }
        // An absent activity bean reports an empty id.
        ShopVideoTracker.exposeNewGuide(getContext(), videoActivityBean == null ? "" : videoActivityBean.getNewguid());
    }

    /**
     * Fades the guide out over 500 ms, then drops its drawable and removes it from layout.
     */
    private void hideVideoGuideView() {
        if (ivVideoGuide.getVisibility() == View.VISIBLE) {
            ivVideoGuide.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ivVideoGuide.setImageDrawable(null);
                    ivVideoGuide.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * Does nothing without a helper or user manager. A logged-in user gets the item added at once
     * and an onCartChange event posted; otherwise login runs first and a successful login does the
     * same, while a login error does nothing.
     */
    private void doAddCar(FloatGoods floatGoods) {
        if (superLegoHelper == null) return;
        BussinessAddBag bussinessAddBag = new BussinessAddBag(ContentWrapperManager.getInstance().getContentWrapper(getActivity()));
        UserManagerHelper userManagerHelper = superLegoHelper.getUserManagerHelper();
        if (userManagerHelper != null) {
            if (userManagerHelper.isLogin()) {
                bussinessAddBag.businessAddBag(floatGoods.getItemId(), floatGoods.getSkuId());
                OceanEventBus.get().post(new OceanEvent("onCartChange"));
            } else {
                userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        bussinessAddBag.businessAddBag(floatGoods.getItemId(), floatGoods.getSkuId());
                        OceanEventBus.get().post(new OceanEvent("onCartChange"));
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            }
        }
    }

    /**
     * Opens the goods click URI through the helper's URI handler, if one exists.
     */
    private void doBuy(FloatGoods floatGoods) {
        if (superLegoHelper == null) {
            return;
        }
        UriHandleHelper uriHandleHelper = superLegoHelper.getUriHandleHelper();
        if (uriHandleHelper != null) {
            uriHandleHelper.handleUri(floatGoods.getClickUri());
        }
    }


    /**
     * 设置SuperLego相关的Helper
     *
     * @param helper
     */
    public void setSuperLegoHelper(SuperLegoHelper helper) {
        // A ShopVideoHelper supplies its own shop and seller ids, replacing any set through
        // setShopInfo.
        superLegoHelper = helper;
        if (superLegoHelper instanceof ShopVideoHelper) {
            shopId = ((ShopVideoHelper) superLegoHelper).getShopId();
            sellerId = ((ShopVideoHelper) superLegoHelper).getSellerId();
        }
    }

    /**
     * A null argument keeps the previous pageData. Each optional key overwrites its field only
     * when present, while moreVideoUri is overwritten every time; any exception stops the parse
     * with earlier fields already set.
     */
    private void setData(JSONObject data) {
        if (data == null) {
            return;
        }
        pageData = data;
        try {
            if (pageData.has("floatTitle")) {
                floatGoodsTip = pageData.optString("floatTitle");
            }
            if (pageData.has("videoStyle")) {
                String style = pageData.optString("videoStyle");
                videoStyle = JSON.parseObject(style, VideoStyle.class);
            }
            if (pageData.has("videoActivity")) {
                String json = pageData.optString("videoActivity");
                videoActivityBean = JSON.parseObject(json, VideoActivityBean.class);
                // If the activity parse gives null, the tracker call throws and this inner catch
                // lets the rest of setData continue.
                try {
                    ShopVideoTracker.setActivityId(getContext(), videoActivityBean.getActivityId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pageData.has("report")) {
                String report = pageData.optString("report");
                ShopVideoTracker.setPageReport(getContext(), report);
            }

            // Ids inside the page data win over earlier ones, and the tracker then receives
            // whichever pair is current.
            if (data.has("shopId")) {
                shopId = data.optString("shopId");
            }
            if (data.has("sellerId")) {
                sellerId = data.optString("sellerId");
            }
            ShopVideoTracker.setShopId(getContext(), shopId, sellerId);
            moreVideoUri = pageData.optString("moreVideoUri");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks membership for the current shop and seller, exposes the response report, then shows a
     * success or failure toast. On success the page reloads through the helper or through
     * requestPageData, depending on the helper type; a null response does nothing.
     */
    public void getMember() {
        Map<String, Serializable> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("sellerId", sellerId);
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.shop.chechMember", "1.0", params))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        JSONObject jsonObject = response.getData();
                        if (jsonObject != null) {
                            boolean isShopMember = jsonObject.optBoolean("member");
                            if (superLegoHelper != null && superLegoHelper.getUtHelper() != null) {
                                JSONObject report = jsonObject.optJSONObject("report");
                                ComponentUtUtil.utExpose(superLegoHelper.getUtHelper(), report, true);
                            }
                            if (isShopMember) {
                                UI3Toast.makeToast(getActivity(), "入会成功").show();
                                if (superLegoHelper != null) {
                                    if (superLegoHelper instanceof ShopVideoHelper) {
                                        superLegoHelper.getHomePageData();
                                    } else if (superLegoHelper instanceof ShopGoodsHelper) {
                                        requestPageData();
                                    }
                                }
                            } else {
                                UI3Toast.makeToast(getActivity(), "入会失败").show();
                            }
                        }
                    }
                }));
    }

    //构建视频
    private MediaData buildMedia(TVVideoItem videoBean) {
        // Builds live or on-demand media from the item's URL and cover and passes along its width
        // and height.
        MediaData mediaData;
        String videoType = videoBean.getVideoType();
        // Two fixed type strings mean live; any other type, including null, builds an on-demand
        // video.
        boolean isLive = "TYPE_LIVE".equals(videoType)
                || "TAOBAO_WEBCAST".equals(videoType);
        if (isLive) {
            mediaData = MediaData.buildLive(videoBean.getPlayUrl(), videoBean.getCoverImg());
        } else {
            mediaData = MediaData.buildVideo(videoBean.getPlayUrl(), videoBean.getCoverImg());
        }
        mediaData.setVideoWidth(videoBean.getWidth());
        mediaData.setVideoHeight(videoBean.getHeight());
        return mediaData;
    }

    //当前播放视频的商品数据
    private void requestVideoGoods(TVVideoItem videoItemBean) {
        // Skipped for a finishing activity or while stopped, since && binds tighter than ||.
        if (getActivity() != null && getActivity().isFinishing() || hasStop) {
            return;
        }
        // Cut-in items get their goods from the event that started them, so no request is made.
        if (videoItemBean.isCutPlayData()) {
            return;
        }
        Map<String, Serializable> params = new HashMap<>();
        params.put("videoId", videoItemBean.getId());
        params.put("videoType", videoItemBean.getVideoType());
        params.put("pageNo", "1");
        final String videoIdFinal = videoItemBean.getId();

        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.getVideoItem", "1.0", params))
                .setNetCallback(new ANetCallback<VideoGoodsBean>() {
                    @Override
                    public void onResult(AResponse<VideoGoodsBean> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity() != null && getActivity().isFinishing()) {
                            return;
                        }
                        // Drops responses for a video that is no longer current, for example a
                        // reply for video A arriving after video B started.
                        if (cruVideoItemBean == null || TextUtils.isEmpty(videoIdFinal) || !videoIdFinal.equals(cruVideoItemBean.getId())) {
                            return;
                        }
                        if (hasStop) {
                            return;
                        }
                        if (response.getData() != null) {
                            videoGoodsBean = response.getData();
                            List<FloatGoods> itemList = videoGoodsBean.getItemList();
                            if (itemList != null && itemList.size() > 0) {
                                videoGoodsItemBean = itemList.get(0);
                                showVideoGoodsInfo(videoGoodsItemBean, videoGoodsBean.getLiveJumpUrl(), videoGoodsBean.getLiveJumpReport());
                                //3秒后继续请求商品数据并刷新UI
                                if (handler != null) {
                                    // Each accepted response re-posts the same request 3000 ms
                                    // later. Polling stops when the handler is cleared, when
                                    // onDetailShow removes the runnable, or when a response
                                    // carries no items.
                                    if (floatRunnable != null) {
                                        handler.removeCallbacks(floatRunnable);
                                    }
                                    floatRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            requestVideoGoods(videoItemBean);
                                        }
                                    };
                                    handler.postDelayed(floatRunnable, 3000);
                                }
                            }
                        }

                    }
                }));
    }


    /**
     * Message 1 animates the helper's entry view, or shows and reloads the sidebar when there is
     * no entry view but the sidebar has data. Message 3 pulses a visible sidebar, and 123 runs
     * switch2Zoom. Float layers and the sidebar are given this handler.
     */
    Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (superLegoHelper == null) {
                        return;
                    }
                    if (superLegoHelper instanceof ShopVideoHelper) {
                        View legoView = ((ShopVideoHelper) superLegoHelper).getEnterView();
                        if (legoView == null && !sidebarControl.hasData()) {
                            return;
                        }
                        if (legoView != null) {
                            legoView.clearAnimation();
                            animation(legoView);
                        } else {
                            sidebarControl.getRootView().setVisibility(View.VISIBLE);
                            sidebarControl.loadData();
                        }
                    }
                    break;
                case 3:
                    if (sidebarControl != null && sidebarControl.isVisible()) {
                        leftAnimation(sidebarControl.getRootView());
                    }
                    break;
                case 123:
                    if (getSwitch2Zoom() != null) {
                        getSwitch2Zoom().run();
                    }
                    break;

            }
        }
    };


    private void hideGoodsCard() {
        if (videoFloatOptView != null) {
            videoFloatOptView.setVisibility(View.GONE);
        }
    }


    /**
     * A null item is ignored. Otherwise detail tracking is requested for the item and the bar is
     * reset and shown; without a valid currentVideoPosition it stays shown without this item
     * bound.
     */
    private void showVideoGoodsInfo(FloatGoods videoGoodsItemBean, String jumpUrl, String liveJumpReport) {
        if (videoGoodsItemBean == null) {
            return;
        }
        //请求详情埋点数据
        checkDetailTracker(videoGoodsItemBean.getItemId());

        videoFloatOptView.becomingInit();
        videoFloatOptView.setVisibility(View.VISIBLE);

        // The buy-button icon is hidden when moreVideoUri is empty or when the named class cannot
        // be loaded at runtime.
        if (TextUtils.isEmpty(moreVideoUri)) {
            videoFloatOptView.hideBuyBtnIcon();
        } else {
            try {
                Class.forName("com.zalriria.android.tvvideofun.mapper.VideoFunMapper");
            } catch (ClassNotFoundException e) {
                videoFloatOptView.hideBuyBtnIcon();
            }
        }

        if (currentVideoPosition >= 0 && currentVideoPosition < videoList.size()) {
            TVVideoItem videoItemBean = videoList.get(currentVideoPosition);
            // For a non-cut live video the goods click URI is replaced with the live jump URL and
            // report, and the bar shows go-live mode; otherwise it shows buy-now mode.
            if (TVVideoVerify.isLiveMedia(videoItemBean.getVideoType()) && !videoItemBean.isCutPlayData()) {
                videoGoodsItemBean.setClickUri(jumpUrl);
                videoGoodsItemBean.setLiveJumpReport(liveJumpReport);
                ShopVideoTracker.expose_button_gotolive(getContext(), liveJumpReport);
                videoFloatOptView.setVideoGoodsItem(videoGoodsItemBean, true);
            } else {
                ShopVideoTracker.expose_button_buynow(getContext(), videoGoodsItemBean.getClickDetailReport());
                videoFloatOptView.setVideoGoodsItem(videoGoodsItemBean, false);
            }
        }
        ShopVideoTracker.exposeBindItemIds(getContext(), videoGoodsItemBean.getReport());
    }

    /**
     * Sends at most one report request per distinct item in a row, because the tracker keeps the
     * last item id. It also needs a current video, and it enters the detail page only when both
     * page name and report come back non-empty.
     */
    private void checkDetailTracker(String itemId) {
        if (TextUtils.isEmpty(itemId) || cruVideoItemBean == null) {
            return;
        }
        String lastItemId = ShopVideoTracker.getLastItemId(getContext());
        if (itemId.equals(lastItemId)) {
            return;
        }
        ShopVideoTracker.setLastItemId(getContext(), itemId);
        Map<String, Serializable> params = new HashMap<>();
        params.put("videoId", cruVideoItemBean.getId());
        params.put("videoType", cruVideoItemBean.getVideoType());
        params.put("report", cruVideoItemBean.getReport());
        params.put("homepageEnv", "shop");
        params.put("itemId", itemId);
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.tangram.page.gethomepagevideoreport", "1.0", params))
                .setNetCallback(new ANetCallback<TVPageTrackInfo>() {
                    @Override
                    public void onResult(AResponse<TVPageTrackInfo> response) {
                        TVPageTrackInfo pageTrackInfo = response.getData();
                        if (pageTrackInfo == null || TextUtils.isEmpty(pageTrackInfo.getPageName()) || TextUtils.isEmpty(pageTrackInfo.getReport())) {
                            return;
                        }
                        ShopVideoTracker.enterDetailPage(getContext(), pageTrackInfo.getPageName(), pageTrackInfo.getReport());
                    }
                }));
    }


    /**
     * Becoming visible resumes playback in a visible video column, wakes a detail image that has
     * data and runs onPageLoadData. Becoming hidden does the reverse and runs onPageDismiss.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // 展现时恢复播放
            if (null != videoRecyclerView && videoRecyclerView.getVisibility() == View.VISIBLE && clShopVideo != null && clShopVideo.getVisibility() == View.VISIBLE) {
                videoRecyclerView.resumePlayCurrent();
            }

            if (detailImageView != null && !detailImageView.isEmptyData()) {
                detailImageView.togglePageStatus(true);
            }
            onPageLoadData();
        } else {
            // 不展现时停止播放
            if (null != videoRecyclerView && videoRecyclerView.getVisibility() == View.VISIBLE && clShopVideo != null && clShopVideo.getVisibility() == View.VISIBLE) {
                videoRecyclerView.stopPlayCurrent();
            }

            if (detailImageView != null && !detailImageView.isEmptyData()) {
                detailImageView.togglePageStatus(false);
            }
            onPageDismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Converts the start time stored by onResume into elapsed time, reported only while the
        // fragment is visible to the user.
        pageDuration = System.currentTimeMillis() - pageDuration;
        if (getUserVisibleHint()) {
            ShopVideoTracker.exitDetailPage(getContext());
            ShopVideoTracker.slfPageStayTime(getContext(), pageDuration, shopId, sellerId);
        }
        // A finishing activity tears down the player and verifier here rather than waiting for
        // onDestroy.
        if (getActivity() != null && getActivity().isFinishing()) {
            destroyAll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The helper hears about a pause only on the first stop, because hasStop stays true until
        // onResume.
        if (!hasStop) {
            if (superLegoHelper != null) {
                superLegoHelper.onCurrentPagePause();
            }
        }
        hasStop = true;
        if (getActivity() != null && getActivity().isFinishing()) {
            destroyAll();
        } else {
            if (null != videoRecyclerView && videoRecyclerView.getVisibility() == View.VISIBLE) {
                videoRecyclerView.stopPlayCurrent();
            }

            if (detailImageView != null && detailImageView.getVisibility() == View.VISIBLE) {
                detailImageView.stopScroll();
            }
        }

        // Clears goods polling and any live-check retry in every case.
        handler.removeCallbacksAndMessages(null);
    }

    // 动作弹窗
    public void onLegoDialogShow(boolean isShow) {
        // Showing a dialog pauses playback, detail scrolling and handler work. Hiding it resumes
        // them only when not stopped and visible to the user; the goods polling that was cleared
        // restarts only at the next video start.
        hasLegoDialogShow = isShow;
        if (isShow) {
            if (null != videoRecyclerView && videoRecyclerView.getVisibility() == View.VISIBLE && clShopVideo != null && clShopVideo.getVisibility() == View.VISIBLE) {
                videoRecyclerView.stopPlayCurrent();
            }

            if (detailImageView != null && detailImageView.getVisibility() == View.VISIBLE) {
                detailImageView.stopScroll();
            }
            handler.removeCallbacksAndMessages(null);
        } else if (!hasStop) {
            if (getUserVisibleHint()) {
                if (null != videoRecyclerView && videoRecyclerView.getVisibility() == View.VISIBLE && clShopVideo != null && clShopVideo.getVisibility() == View.VISIBLE) {
                    videoRecyclerView.resumePlayCurrent();
                }
                if (detailImageView != null && detailImageView.getVisibility() == View.VISIBLE) {
                    detailImageView.startScroll();
                }
            }
        }
    }

    public void stopPlayer() {
        if (videoRecyclerView != null) {
            videoRecyclerView.stopPlayCurrent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyAll();
        ShopVideoTracker.stop(getContext());
    }

    /**
     * Runs once; hasStop is set so later callbacks and events are ignored. It releases the player,
     * clears the static left item, destroys the verifier and drops the dialog reference.
     */
    private void destroyAll() {
        if (hasDestroyed) {
            return;
        }
        hasDestroyed = true;
        hasStop = true;
        if (videoRecyclerView != null) {
            videoRecyclerView.releasePlay();
        }
        HorizontalCenterRecyclerView.setLeftItem(null);
        if (videoVerify != null) {
            videoVerify.destroy();
            videoVerify = null;
        }
        if (superLegoDialogFragment != null) {
            superLegoDialogFragment = null;
        }
    }

    /**
     * Returns early for a missing or finishing activity, which leaves hasStop unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageDuration = System.currentTimeMillis();

        // hasStop is read before it is reset below, so the helper resume and the shop-page entry
        // report fire only when coming back from onStop.
        if (hasStop) {
            if (superLegoHelper != null) {
                superLegoHelper.onCurrentPageResume();
            }
        }

        if (getUserVisibleHint()) {
            // 有弹窗显示时不恢复播放
            if (!hasLegoDialogShow) {
                if (null != videoRecyclerView && videoRecyclerView.getVisibility() == View.VISIBLE && clShopVideo != null && clShopVideo.getVisibility() == View.VISIBLE) {
                    videoRecyclerView.resumePlayCurrent();
                }
                if (hasStop) {
                    ShopVideoTracker.enterShopPage(getContext());
                }
                if (detailImageView != null && detailImageView.getVisibility() == View.VISIBLE) {
                    detailImageView.startScroll();
                }
            }
        }
        hasStop = false;

        if (sidebarControl != null) {
            // The sidebar reloads only when it already holds data.
            if (sidebarControl.hasData()) {
                sidebarControl.loadData();
            }
        }
    }


    /**
     * Without a root view nothing happens. Without page data a request goes out, and its callback
     * runs initPageData. Otherwise the cached float layer is shown, entry is tracked and every
     * task display resumes.
     */
    public void onPageLoadData() {
        if (rootView == null) return;

        if (pageData == null) {
            requestPageData();
            return;
        }
        showFloatDisplay(true);
        ShopVideoTracker.enterShopPage(getContext());
        if (getLegoTaskDisplay() != null) {
            getLegoTaskDisplay().activityResume();
            getLegoTaskDisplay().show(true);
        }
        if (getTaskDisplay() != null) {
            getTaskDisplay().resume();
            getTaskDisplay().show(true);
        }
        if (getMissionDisplay() != null) {
            getMissionDisplay().resume();
            getMissionDisplay().show(true);
        }
    }

    /**
     * Focus on the detail frame resets the one-time scroll reports. Gaining focus highlights the
     * frame and halts auto-scroll; losing it clears the background and restarts the scroll.
     */
    private void initDetailImageView() {
        clFocusPicDetail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                haveClickUp = false;
                haveClickDown = false;
                if (hasFocus) {
                    clFocusPicDetail.setBackgroundResource(R.drawable.tvshop_full_select_video_bg);
                    if (detailImageView != null) {
                        detailImageView.stopScroll();
                    }
                } else {
                    clFocusPicDetail.setBackgroundDrawable(null);
                    if (detailImageView != null) {
                        detailImageView.startScroll();
                    }
                }
            }
        });
        clFocusPicDetail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Up and down are always consumed on the frame and are handled only on key down
                // while the detail image is visible.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && detailImageView.getVisibility() == View.VISIBLE) {
                        onDetailByKeyCode(event);
                    }

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Mirrors onPageLoadData: reports the exit, then stops timers, pauses and hides each task
     * display.
     */
    public void onPageDismiss() {
        if (rootView == null) return;
        ShopVideoTracker.exitPage(getContext());
        if (getLegoTaskDisplay() != null) {
            getLegoTaskDisplay().setStopTimer(true);
            getLegoTaskDisplay().activityPause();
            getLegoTaskDisplay().show(false);
        }

        if (getTaskDisplay() != null) {
            getTaskDisplay().setStopTimer(true);
            getTaskDisplay().pause();
            getTaskDisplay().show(false);
        }

        if (getMissionDisplay() != null) {
            getMissionDisplay().setStopTimer(true);
            getMissionDisplay().pause();
            getMissionDisplay().show(false);
        }
    }

    /**
     * Shows the cached float layer once and clears the cache. Passing false does nothing.
     */
    public void showFloatDisplay(boolean isShow) {
        if (isShow) {
            if (floatCache != null) {
                showFloat(floatCache);
                floatCache = null;
            }
        }
    }


    /**
     * Back first returns a focused player past its first position to position 0, then scrolls
     * content to the top, then defers to the action bar. It returns true when one of these
     * consumed the key.
     */
    public boolean onBackPressed() {
        if (videoRecyclerView != null
                && videoRecyclerView.getVisibility() == View.VISIBLE
                && videoRecyclerView.hasFocus()
                && videoRecyclerView.getLastPosition() > 0) {
            switchVideo(0, false);
            return true;
        }
        if (shopContentFragment != null && shopContentFragment.canScrollToTop()) {
            shopContentFragment.scrollToTop(true);
            return true;
        }

        return actionBarView != null && actionBarView.onBackPressed();
    }

    public TaskDisplay getLegoTaskDisplay() {
        return legoTaskDisplay;
    }

    public void setLegoTaskDisplay(TaskDisplay legoTaskDisplay) {
        this.legoTaskDisplay = legoTaskDisplay;
    }

    public com.garvotra.game.dreamcity.core.task.TaskDisplay getTaskDisplay() {
        return taskDisplay;
    }

    public void setTaskDisplay(com.garvotra.game.dreamcity.core.task.TaskDisplay taskDisplay) {
        this.taskDisplay = taskDisplay;
    }

    public MissionDisplay getMissionDisplay() {
        return missionDisplay;
    }

    public void setMissionDisplay(MissionDisplay missionDisplay) {
        this.missionDisplay = missionDisplay;
    }

    private void requestPageData() {
        if (null == getActivity()) {
            return;
        }
        // A destroyed activity is checked on API 17 and later, a finishing one before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity().isDestroyed()) {
                return;
            }
        } else {
            if (getActivity().isFinishing()) {
                return;
            }
        }

        // Only one page request runs at a time. hasPageLoading is cleared at the end of any
        // callback that passes the activity check, whether or not data came back.
        if (hasPageLoading) {
            return;
        }

        // At least one of shop id and seller id must be non-empty; otherwise no request is sent.
        if (!TextUtils.isEmpty(shopId) || !TextUtils.isEmpty(sellerId)) {
            hasPageLoading = true;
            Map<String, Serializable> params = new HashMap<>();
            params.put("shopId", shopId);
            params.put("sellerId", sellerId);
            // A loading indicator is asked for only when this activity is on top and the fragment
            // is visible.
            TVANet.getInstance().request(TVANet.getRequest()
                    .setParams(new ARequestParams(
                            null == requestApi ? ShopVideoFragment.DEFAULT_API : requestApi,
                            null == requestApiVersion ? ShopVideoFragment.DEFAULT_API_VERSION : requestApiVersion,
                            params))
                    .needLoading(getActivity() == TVANet.getInstance().getTopActivity() && isVisible())
                    .setNetCallback(new ANetCallback<JSONObject>() {
                        @Override
                        public void onResult(AResponse<JSONObject> response) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            JSONObject jsonObject = response.getData();
                            if (jsonObject != null) {
                                initPageData(jsonObject);
                            }
                            hasPageLoading = false;
                        }
                    }));
        }
    }

    /**
     * setData must come first because init returns early without pageData. The float layer is then
     * fetched, and a nineShopContainer object opens the draw-result dialog.
     */
    public void initPageData(JSONObject jsonObject) {
        setData(jsonObject);
        init();
        getFloat();

        JSONObject shopDrawResultInfo = jsonObject.optJSONObject("nineShopContainer");
        if (shopDrawResultInfo != null) {
            showDrawResultDialog(shopDrawResultInfo);
        }
    }

    //拿到float
    JSONObject floatCache;

    /**
     * Skipped when the activity was launched with task extras or when there is neither page data
     * nor an id. Only non-empty ids and an intent pageId are sent.
     */
    private void getFloat() {
        if (!isNeedRequestFloat()) {
            return;
        }
        if (pageData == null && sellerId == null && shopId == null) {
            return;
        }
        HashMap<String, Serializable> params = new HashMap<>();
        if (!TextUtils.isEmpty(sellerId)) {
            params.put("sellerId", sellerId);
        }
        if (!TextUtils.isEmpty(shopId)) {
            params.put("shopId", shopId);
        }

        String pageId;
        if (getActivity() != null && getActivity().getIntent().
                hasExtra("pageId")) {
            pageId = getActivity().getIntent().getStringExtra("pageId");
            params.put("pageId", pageId);
        }
        final long start = System.currentTimeMillis();
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.shop.getFloatLayout", "3.0", params))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        JSONObject jsonObject = response.getData();
                        if (jsonObject != null) {
                            try {
                                // The response is cached and shown at once when visible; otherwise
                                // it waits for the next onPageLoadData.
                                floatCache = jsonObject;
                                if (getUserVisibleHint()) {
                                    showFloatDisplay(true);
                                }
                                Log.d("test", "getFloat time:" + (System.currentTimeMillis() - start));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }

    /**
     * 营销弹窗，判断是否需要获取发送请求获取  logic: url参数解析，是否需要请求判断
     */
    public boolean isNeedRequestFloat() {
        // Without an activity the answer is true.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            String xyc_taskId = intent.getStringExtra("xyc_taskId");
            String xyc_lego_taskId = intent.getStringExtra("xyc_lego_taskId");
            String tvtask_id = intent.getStringExtra("tvtask_id");
            String task_pagename = intent.getStringExtra("task_pagename");
            String tvtask = intent.getStringExtra("tvtask");

            // The first non-empty extra, in this order, sets ref_outer_biz_type. For example,
            // tvtask_id with no task_pagename gives "YINGSHIHUIYUAN" and a false result.
            if (!TextUtils.isEmpty(xyc_taskId)) {
                ref_outer_biz_type = "DREAMCITY";
            } else if (!TextUtils.isEmpty(xyc_lego_taskId)) {
                ref_outer_biz_type = "MISSION";
            } else if (!TextUtils.isEmpty(tvtask_id)) {
                ref_outer_biz_type = TextUtils.isEmpty(task_pagename) ? "YINGSHIHUIYUAN" : "FULIBAO";
            }
            // True only when all four task extras are empty; tvtask alone also blocks the request
            // without setting a biz type.
            return TextUtils.isEmpty(xyc_taskId) && TextUtils.isEmpty(xyc_lego_taskId) && TextUtils.isEmpty(tvtask_id) && TextUtils.isEmpty(tvtask);
        }
        return true;
    }

    /**
     * Returns for a destroyed or finishing activity. The generator picks a layer by the type
     * field, wires it to the helpers, the sidebar root and animationHandler, and shows it. An
     * unknown "float_tooltip" type shows its textList as a toast, and exceptions are swallowed.
     */
    private void showFloat(JSONObject jsonObject) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity().isDestroyed() || getActivity().isFinishing()) {
                return;
            }
        } else {
            if (getActivity().isFinishing()) {
                return;
            }
        }
        try {
            String type = jsonObject.optString("type");
            FloatLayer floatLayer = FloatLayerGenerator.get(jsonObject.optString("type"), getActivity());
            if (floatLayer != null) {
                floatLayer.setImageLoadV2Helper(superLegoHelper.getImageLoadHelper());
                floatLayer.setUriHandleHelper(superLegoHelper.getUriHandleHelper());
                floatLayer.setUtHelper(superLegoHelper.getUtHelper());
                floatLayer.setMtopRequestHelper(superLegoHelper.getMtopRequestHelper());
                floatLayer.setData(jsonObject);
                floatLayer.setLoginHelper(superLegoHelper.getUserManagerHelper());
                floatLayer.setTargetView(sidebarControl.getRootView());
                floatLayer.setH(animationHandler);
                floatLayer.show();
            } else {
                if ("float_tooltip".equals(type)) {
                    JSONArray textList = jsonObject.optJSONArray("textList");
                    FloatLayerGenerator.showToast(getActivity(), textList);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Runnable getSwitch2Zoom() {
        return switch2Zoom;
    }

    public void setSwitch2Zoom(Runnable switch2Zoom) {
        this.switch2Zoom = switch2Zoom;
    }

    /**
     * Scales the view from its left-middle edge over 1000 ms: it holds at 1.0 until 40%, peaks at
     * 1.16 at 60%, returns at 80%, peaks again at 90% and settles at 1.0.
     */
    private void leftAnimation(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setPivotX(0);
                view.setPivotY(view.getHeight() / 2);
                PropertyValuesHolder scaleX0 = PropertyValuesHolder.ofKeyframe("scaleX"
                        , Keyframe.ofFloat(0.0f, 1.0f)
                        , Keyframe.ofFloat(0.4f, 1.0f)
                        , Keyframe.ofFloat(0.6f, 1.16f)
                        , Keyframe.ofFloat(0.8f, 1.0f)
                        , Keyframe.ofFloat(0.9f, 1.16f)
                        , Keyframe.ofFloat(1.0f, 1.0f)
                );
                PropertyValuesHolder scaleY0 = PropertyValuesHolder.ofKeyframe("scaleY"
                        , Keyframe.ofFloat(0.0f, 1.0f)
                        , Keyframe.ofFloat(0.4f, 1.0f)
                        , Keyframe.ofFloat(0.6f, 1.16f)
                        , Keyframe.ofFloat(0.8f, 1.0f)
                        , Keyframe.ofFloat(0.9f, 1.16f)
                        , Keyframe.ofFloat(1.0f, 1.0f)
                );
                // Posting to the view's queue means the height used for the pivot is read after
                // layout.
                ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(view, scaleX0, scaleY0);
                scale.setDuration(1000);
                scale.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                scale.start();
            }
        });


    }

    /**
     * Bounces the view vertically over 1500 ms: up 40 px at 10%, down 5 at 20%, up 20 at 30%, down
     * 5 at 40%, up 10 at 50%, then easing back to 0.
     */
    private void animation(final View view) {
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe("translationY"
                        , Keyframe.ofFloat(0.0f, 0.0f)
                        , Keyframe.ofFloat(0.1f, -40.0f)
                        , Keyframe.ofFloat(0.2f, 5.0f)
                        , Keyframe.ofFloat(0.3f, -20)
                        , Keyframe.ofFloat(0.4f, 5)
                        , Keyframe.ofFloat(0.5f, -10)
                        , Keyframe.ofFloat(1.0f, 0.0f)
                );
                ObjectAnimator rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(view, rotate);
                rotateAnimator.setDuration(1500);
                rotateAnimator.start();
            }
        });


    }

    /**
     * 用户登录状态改变
     *
     * @param event
     */
    public void onShopVideoLoginStatusChange(OceanEvent<Boolean> event) {
        // Ignored without a live activity. The sidebar reloads on every change. A login with a
        // ShopVideoHelper or ShopGoodsHelper also clears isNeedRefresh, enables child focus,
        // removes the long-press login tip and reloads the page.
        Log.d(TAG, "onShopVideoLoginStatusChange:" + event.getData());
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        onLogout();
        if (null != superLegoHelper
                && (superLegoHelper instanceof ShopVideoHelper
                || superLegoHelper instanceof ShopGoodsHelper)
                && event.getData()) {
            isNeedRefresh = false;
            if (shopContentFragment != null) {
                shopContentFragment.setFocusChildView(true);
            }
            TVLongPressLogin.getInstance().removeLoginPressTip(getActivity());
            if (superLegoHelper instanceof ShopVideoHelper) {
                ((ShopVideoHelper) superLegoHelper).setRefresh(true);
                superLegoHelper.getHomePageData();
            } else {
                if (superLegoHelper instanceof ShopGoodsHelper) {
                    requestPageData();
                }
            }
        }
        // The action bar is told about every change, including logouts.
        if (actionBarView != null) {
            actionBarView.onLoginStatusChanged();
        }
    }

    /**
     * Reloading the sidebar lets it refresh its content for the new login state.
     */
    public void onLogout() {
        if (sidebarControl != null) {
            sidebarControl.loadData();
        }
    }

    /**
     * Stored so a content fragment created later by init gets it, and forwarded at once to an
     * existing one.
     */
    public void setFocusChildView(boolean isFocusChildView) {
        this.isFocusChildView = isFocusChildView;
        if (shopContentFragment != null) {
            shopContentFragment.setFocusChildView(isFocusChildView);
        }
    }

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }


    /**
     * Every report hides the PK background and banner and stores the info. The mode flag changes
     * only on a real change; the banner returns only when checkPKShow runs at the next live video
     * start.
     */
    @Override
    public void onPKMode(boolean isPK, LinkPKInfo linkPKInfo) {
        ivPkBg.setVisibility(View.GONE);
        pkLlShop.setVisibility(View.GONE);
        pkInfo = linkPKInfo;
        if (isPK == isCurPkMode) {
            return;
        }
        isCurPkMode = isPK;
    }

    /**
     * Only live videos show the live tag. In PK mode the PK style is requested and the tag is
     * pinned to the top with a 26dp margin; otherwise it sits directly above the goods bar.
     */
    private void checkPKShow() {
        Log.i("DDDD", "checkPKShow: " + isCurPkMode);
        if (TVLiveChecker.isLiveMedia(cruVideoItemBean.getVideoType())) {
            if (isCurPkMode) {
                requestLivePkStyle();
            }
            if (liveTagView != null) {
                ViewGroup.LayoutParams layoutParams = liveTagView.getLayoutParams();
                if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutParams;
                    // A tag whose layout params are not ConstraintLayout params keeps its place
                    // and visibility.
                    if (isCurPkMode) {
                        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                        lp.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                        lp.topMargin = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_26);
                    } else {
                        lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
                        lp.bottomToTop = videoFloatOptView.getId();
                        lp.topMargin = 0;
                        lp.bottomMargin = 0;
                    }
                    liveTagView.setLayoutParams(lp);

                    TVLiveTagView.Data data = new TVLiveTagView.Data()
                            .setAnimColor(ViewsUtil.getColor(com.yunos.voice.R.color.values_color_ffffff));
                    liveTagView.onBindData(data);
                    liveTagView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Non-live videos always hide the tag.
            liveTagView.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the current video and the PK info data. The reply is dropped for a dead activity or a
     * changed video, and tips fill the banner only when at least one of them is non-empty.
     */
    public void requestLivePkStyle() {
        if (cruVideoItemBean == null) {
            return;
        }
        final String videoIdFinal = cruVideoItemBean.getId();
        Map<String, Serializable> params = new HashMap<>();
        params.put("videoId", cruVideoItemBean.getId());
        params.put("videoType", cruVideoItemBean.getVideoType());
        if (pkInfo != null) {
            params.put("params", pkInfo.getData());
        }

        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams(RequestHelper.API_PK_STYLE, RequestHelper.API_PK_STYLE_VERSION, params))
                .setNetCallback(new ANetCallback<LivePkStyle>() {
                    @Override
                    public void onResult(AResponse<LivePkStyle> response) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(videoIdFinal) && !videoIdFinal.equals(cruVideoItemBean.getId())) {
                            return;
                        }
                        LivePkStyle pkStyle = response.getData();
                        if (pkStyle == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(pkStyle.getVideoAmbienceTips1()) && TextUtils.isEmpty(pkStyle.getVideoAmbienceTips2())) {
                            pkLlShop.setVisibility(View.GONE);
                        } else {
                            tvVideoAmbienceTips1.setText(pkStyle.getVideoAmbienceTips1());
                            tvVideoAmbienceTips2.setText(pkStyle.getVideoAmbienceTips2());
                            pkLlShop.setVisibility(View.VISIBLE);
                        }

                        String shopPageAmbience = pkStyle == null ? "" : pkStyle.getShopPageAmbience();
                        // The same background URL as last time is only re-shown, a new one is
                        // loaded and remembered, and an empty one hides the background.
                        if (!TextUtils.isEmpty(shopPageAmbience) && shopPageAmbience.equals(lastShopPageAmbience)) {
                            ivPkBg.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(pkStyle.getShopPageAmbience())) {
                            TVImage.Builder builder = TVImage.Builder.withString(getContext(), pkStyle.getShopPageAmbience());
                            TVImage.show(builder, ivPkBg);
                            ivPkBg.setVisibility(View.VISIBLE);
                            lastShopPageAmbience = pkStyle.getShopPageAmbience();
                        } else {
                            ivPkBg.setVisibility(View.GONE);
                        }
                    }
                }));
    }


    /******************************************详情图片*********************************************/

    private Handler refreshHandler = new Handler(Looper.getMainLooper());

    /**
     * Does nothing without a detail view or picture URLs. Otherwise it reports exposure, cancels a
     * pending scroll start, resets the view and shows it looping. Auto-scroll follows device
     * support, and the detail frame becomes the content's right item.
     */
    public void handleDetailPic(JSONObject itemDetail, String itemId) {
        if (detailImageView == null) {
            return;
        }
        List<String> picList = JSON.parseArray(itemDetail.optString("itemDetailUrl"), String.class);
        if (picList == null || picList.isEmpty()) {
            return;
        }
        ShopVideoTracker.expose_item_detail(getContext(), itemDetail.optString("report"));
        if (detailScrollRunnable != null && refreshHandler != null) {
            refreshHandler.removeCallbacks(detailScrollRunnable);
        }
        detailImageView.removeCallbacks(null);
        detailImageView.reset();
        detailImageView.setVisibility(View.VISIBLE);
        detailImageView.togglePageStatus(true);
        detailImageView.setNeedLoop(true);
        detailImageView.setSupportAutoScroll(TVDevice.getInstance().isSupportItemDetailScroll(getContext()));
        if (shopContentFragment != null) {
            shopContentFragment.setRightItem(clFocusPicDetail);
        }

        detailImageView.setOnCallback(new TVUltraSurfaceView.OnCallback() {


            @Override
            public void onViewHeight(int viewHeight) {

            }

            @Override
            public List<String> getDefaultImage() {
                return null;
            }

            @Override
            public void onReady(int result) {
                // A rightScrollInterval of 0 or less never starts auto-scroll; for example, 4000
                // starts it 4 s after the images are ready unless the frame has focus then.
                int scrollSleep = itemDetail.optInt("rightScrollInterval");
                if (scrollSleep <= 0) {
                    return;
                }
                if (detailScrollRunnable != null) {
                    refreshHandler.removeCallbacks(detailScrollRunnable);
                }
                detailScrollRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (clFocusPicDetail != null && !clFocusPicDetail.isFocused()) {
                            detailImageView.startScroll();
                        }
                    }
                };
                refreshHandler.postDelayed(detailScrollRunnable, scrollSleep);
            }

            @Override
            public void loadMore() {

            }


        });
        setPicDetailViewInfo();
        int width = getDetailViewWidth();
        // A null itemId becomes the text "null" here.
        String itemIdStr = String.valueOf(itemId);
        detailImageView.getPicDetailData(width, 500, itemIdStr, picList);
    }



    /**
     * The image box is 388dp wide. With the tag visible it is 590dp high with a 62dp top margin,
     * otherwise 648dp with 4dp, so both layouts span 652dp. The focus frame is collapsed until the
     * image reports its height.
     */
    public void setPicDetailViewInfo() {
        detailImageView.setShowSize(getDetailViewWidth(), getDetailViewHeight());
        detailImageView.setOnFocusViewHeightCallback(new TVUltraImageView.OnFocusViewHeightCallback() {
            @Override
            public void onChanged(int viewHeight) {
                // Once the image reports its height, the placeholder background goes and the frame
                // grows to that height plus the same 62dp or 4dp offset, then becomes focusable.
                ivDetailBg.setVisibility(View.GONE);
                if (clFocusPicDetail != null) {
                    ViewGroup.LayoutParams layoutParams = clFocusPicDetail.getLayoutParams();
                    if (tvVideoAtmosphereView != null && tvVideoAtmosphereView.getVisibility() == View.VISIBLE) {
                        layoutParams.height = viewHeight + ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_62);
                    } else {
                        layoutParams.height = viewHeight + ViewsUtil.getDimen(R.dimen.values_dp_4);
                    }
                    clFocusPicDetail.setLayoutParams(layoutParams);
                    clFocusPicDetail.setFocusable(true);
                }
            }
        });
        detailImageView.setCornerRadius(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_0));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) detailImageView.getLayoutParams();
        lp.width = getDetailViewWidth();
        lp.height = getDetailViewHeight();
        if (tvVideoAtmosphereView.getVisibility() == View.VISIBLE) {
            lp.topMargin = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_62);
        } else {
            lp.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_4);
        }

        detailImageView.setLayoutParams(lp);
        resetDetailFocus();
    }

    /**
     * A zero-height, unfocusable frame keeps focus off the detail area until onChanged sizes it.
     */
    private void resetDetailFocus() {
        if (clFocusPicDetail != null) {
            ViewGroup.LayoutParams layoutParams = clFocusPicDetail.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = 0;
                clFocusPicDetail.setLayoutParams(layoutParams);
                clFocusPicDetail.setFocusable(false);
            }
        }
    }

    public int getDetailViewWidth() {
        return ViewsUtil.getDimen(R.dimen.values_dp_388);
    }

    /**
     * The height depends on the tag's visibility at the moment of the call.
     */
    public int getDetailViewHeight() {
        if (tvVideoAtmosphereView != null && tvVideoAtmosphereView.getVisibility() == View.VISIBLE) {
            return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_590);
        }
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_648);
    }

    /**
     * Showing needs both showDetail and non-null detail data; anything else takes the video path.
     */
    public void onDetailShow(boolean showDetail, JSONObject itemDetail, String itemId) {
        ivGuideItem.setVisibility(View.GONE);
        if (showDetail && itemDetail != null) {
            if (clShopVideo != null) {
                clShopVideo.setVisibility(View.GONE);
            }

            if (ivDetailBg != null) {
                ivDetailBg.setVisibility(View.VISIBLE);
            }
            // The playing original is saved before resetLastVideo, so the slot keeps or regains
            // the list item rather than a cut-in clone.
            if (videoRecyclerView != null && videoRecyclerView.getVisibility() == View.VISIBLE) {
                videoRecyclerView.stopPlayCurrent();
                if (currentVideoPosition >= 0 && currentVideoPosition < videoList.size()) {
                    TVVideoItem currentVideoItem = videoList.get(currentVideoPosition);
                    if (!currentVideoItem.isCutPlayData()) {
                        lastVideoItemBean = currentVideoItem;
                    }
                }
            }
            if (vVideoFocusBg != null) {
                vVideoFocusBg.setVisibility(View.GONE);
            }

            // Cancels the goods polling chain so the hidden goods bar is not brought back by the
            // next response.
            if (floatRunnable != null && handler != null) {
                handler.removeCallbacks(floatRunnable);
                floatRunnable = null;
            }
            hideGoodsCard();
            resetLastVideo();
            if (clFocusPicDetail != null) {
                clFocusPicDetail.setVisibility(View.VISIBLE);
            }
            onLiveCheckStop();
            handleDetailPic(itemDetail, itemId);
        } else {
            if (ivDetailBg != null) {
                ivDetailBg.setVisibility(View.GONE);
            }
            if (clFocusPicDetail != null) {
                // If the detail frame has focus, it is handed to the player before the frame
                // disappears, so focus is not left on a hidden view.
                if (clFocusPicDetail.isFocused()) {
                    videoRecyclerView.setFocusable(true);
                    videoRecyclerView.requestFocus();
                }
                clFocusPicDetail.setVisibility(View.GONE);
            }

            if (detailImageView != null) {
                // INVISIBLE keeps the detail view's layout space while it is reset.
                detailImageView.setVisibility(View.INVISIBLE);
                detailImageView.togglePageStatus(false);
                detailImageView.reset();
                detailImageView.removeCallbacks(null);
            }
            if (clShopVideo != null) {
                clShopVideo.setVisibility(View.VISIBLE);
            }
            if (shopContentFragment != null) {
                shopContentFragment.setRightItem(videoRecyclerView);
            }

            // When stopped or hidden this returns before re-selecting the video and before
            // updating the goods highlight.
            if (hasStop || !getUserVisibleHint()) {
                return;
            }
            if (videoRecyclerView != null && videoRecyclerView.getVisibility() == View.VISIBLE) {
                videoRecyclerView.onItemSelect();
            }
        }
        // Highlights the goods cells whose item id matches, or clears every highlight for a null
        // id.
        updateItemView(itemId);
        updateCell(itemId);
    }


    /**
     * Tracks which half of the alternation in startViewSwitching runs next.
     */
    private boolean isView1Visible = true;

    /**
     * Every 10000 ms calls onDetailShow with an alternating showDetail flag and no detail data,
     * then schedules itself again on handler; clearing that handler's messages ends the chain.
     */
    private void startViewSwitching() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isView1Visible) {
                    onDetailShow(true, null, null);
                } else {
                    onDetailShow(false, null, null);
                }
                isView1Visible = !isView1Visible;
                startViewSwitching();
            }
        }, 10000);
    }


    /**
     * Updates the data model of shop_goods cells in three-column cards, including cells not on
     * screen, while updateItemView refreshes views already bound. A null id sets every status to
     * 0.
     */
    public void updateCell(String itemId) {
        List<Card> groups = shopContentFragment.getContainerEngine().getGroupBasicAdapter().getGroups();
        for (int i = 0; i < groups.size(); i++) {
            Card card = groups.get(i);
            if (card instanceof TripleColumnCard) {
                TripleColumnCard tripleColumnCard = (TripleColumnCard) card;
                List<BaseCell> cells = tripleColumnCard.getCells();
                for (int j = 0; j < cells.size(); j++) {
                    BaseCell cell = cells.get(j);
                    if (cell.stringType.startsWith("shop_goods")) {
                        try {
                            String _itemId = cell.optStringParam("itemId");
                            if (itemId != null && itemId.equals(_itemId)) {
                                cell.extras.put("status", 1);
                            } else {
                                cell.extras.put("status", 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    /**
     * Walks only the attached children of the content list. A cell is redrawn only when its status
     * really changes, and an empty id gives status 0 everywhere.
     */
    public void updateItemView(String itemId) {
        ComponentRecyclerView recyclerView = shopContentFragment.getRecyclerView();
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View view = layoutManager.getChildAt(i);
            if (view instanceof ShopGoodsCell) {
                ShopGoodsCell shopGoodsCell = (ShopGoodsCell) view;
                try {
                    if (shopGoodsCell.getCell() != null) {
                        String _itemId = shopGoodsCell.getCell().optStringParam("itemId");
                        int status = TextUtils.isEmpty(itemId) ? 0 : itemId.equals(_itemId) ? 1 : 0;
                        if (shopGoodsCell.getCell().extras.optInt("status") != status) {
                            shopGoodsCell.getCell().extras.put("status", status);
                            shopGoodsCell.updateStatus();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view instanceof ShopGoodsAtomLayoutCell) {
                ShopGoodsAtomLayoutCell shopGoodsCell = (ShopGoodsAtomLayoutCell) view;
                try {
                    if (shopGoodsCell.getCell() != null) {
                        String _itemId = shopGoodsCell.getCell().optStringParam("itemId");
                        int status = TextUtils.isEmpty(itemId) ? 0 : itemId.equals(_itemId) ? 1 : 0;

                        if (shopGoodsCell.getCell().extras.optInt("status") != status) {
                            shopGoodsCell.getCell().extras.put("status", status);
                            shopGoodsCell.updateStatus();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*************************************dialog********************************************/

    private void showDrawResultDialog(JSONObject info) {
        // Needs a live activity and a lego view from initSuperLegoListener. The dialog is shown
        // with the draw-result data under the tag "one-tag", and failures while showing are
        // swallowed.
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        SuperLegoBaseLayerView legoView = initSuperLegoListener().onGetSuperLegoView();

        if (legoView == null || getContext() == null) {
            return;
        }
        superLegoDialogFragment = new SuperLegoDialogFragment(getContext(), legoView);
        superLegoDialogFragment.setShowCallback(new SuperLegoDialogFragment.ShowCallback() {
            @Override
            public void show(JSONObject info) {
                try {
                    JSONObject report = info.optJSONObject("report");
                    if (report != null) {
                        String eventId = report.optString("eventId");
                        if ("2001".equals(eventId)) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {

            superLegoDialogFragment.setData(info);
            superLegoDialogFragment.show(getChildFragmentManager(), "one-tag");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view is built only for a live activity; otherwise the listener returns null and no
     * dialog opens.
     */
    public SuperLegoListener initSuperLegoListener() {
        return new SuperLegoListener() {
            @Override
            public SuperLegoBaseLayerView onGetSuperLegoView() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    return new SuperLegoBaseLayerView(getActivity()) {
                        @Override
                        public void init() {
                            garvoTraSuperLegoHelper = new GarvoTraSuperLayerLegoHelper(ShopVideoFragment.this.getActivity());
                            superView = garvoTraSuperLegoHelper.getSuperView();
                            garvoTraSuperLegoHelper.setDialogDismissHelper(new ActionDialogDismissHelper() {
                                @Override
                                public void onDismiss(String action, String jsonData) {
                                    // For the coupon action the handler exposes each report in
                                    // reportMap. On success it reloads the page by helper type,
                                    // and any tips appear as a toast. Every onDismiss call then
                                    // closes the dialog.
                                    if ("mtop.taobao.garvotra.coupon.openNine".equals(action)) {
                                        JSONObject jsonObject = new JSONObject(jsonData);
                                        JSONObject reportMap = jsonObject.optJSONObject("reportMap");
                                        if (reportMap != null) {
                                            for (String key : reportMap.keySet()) {
                                                String currentReport = reportMap.optString(key);
                                                ComponentUtUtil.utExpose(ShopVideoFragment.this.superLegoHelper.getUtHelper(), currentReport);
                                            }
                                        }
                                        JSONObject nineDiscountShopInfo = jsonObject.optJSONObject("nineDiscountShopInfo");
                                        if (nineDiscountShopInfo != null) {
                                            if (nineDiscountShopInfo.optBoolean("success") && ShopVideoFragment.this.superLegoHelper != null) {
                                                if (ShopVideoFragment.this.superLegoHelper instanceof ShopVideoHelper) {
                                                    ShopVideoFragment.this.superLegoHelper.getHomePageData();
                                                } else if (ShopVideoFragment.this.superLegoHelper instanceof ShopGoodsHelper) {
                                                    ShopVideoFragment.this.requestPageData();
                                                }
                                            }

                                            String tips = nineDiscountShopInfo.optString("tips");
                                            if (!TextUtils.isEmpty(tips)) {
                                                TVToast.buildToast((ViewGroup) ShopVideoFragment.this.rootView).message(tips).build().show();
                                            }
                                        }
                                    }
                                    if (ShopVideoFragment.this.superLegoDialogFragment != null) {
                                        ShopVideoFragment.this.superLegoDialogFragment.dismiss();
                                    }

                                }

                                // Returns true when there was a dialog to close.
                                @Override
                                public boolean dismiss() {
                                    if (ShopVideoFragment.this.superLegoDialogFragment != null) {
                                        ShopVideoFragment.this.superLegoDialogFragment.dismiss();
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            addView(superView);
                        }
                    };
                } else {
                    return null;
                }
            }
        };
    }

    /**
     * Reads an asset into one byte array sized from available() and filled by a single read. A
     * read error or a failed open gives null, and the buffered stream is closed in every case.
     */
    public byte[] getAssertsFile(Context context, String fileName) {
        AssetManager am = context.getAssets();
        InputStream is;
        byte[] buffer = null;
        try {
            is = am.open(fileName);
            if (is == null) {
                return null;
            }
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(is);
                buffer = new byte[bis.available()];
                bis.read(buffer);
            } catch (IOException e) {
                buffer = null;
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public void onVideoLongPress() {
    }

    /**
     * Supplies the view shown inside the draw-result dialog.
     */
    public interface SuperLegoListener {

        SuperLegoBaseLayerView onGetSuperLegoView();
    }

}
