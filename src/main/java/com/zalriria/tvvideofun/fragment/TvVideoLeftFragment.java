/*
 * Drives the left panel of a TV video page in one of two modes, chosen when the activity request
 * answers: a points mode with a score card, a list of exchangeable envelopes and an action bar, or
 * a channel mode listing videos. Bus events, registered from onAttach, deliver video lists,
 * selection, removal, focus requests, long presses and login changes. onPageCreated calls
 * requestForMarketingInfo(false), whose response reaches startRender, which sets
 * hasMarketingActivity and haveLoaded for the later handlers to consult. Video lists that arrive
 * before that first render wait in tvVideoData until startRender shows them. Login changes while
 * the page is stopped are deferred through needUpdateAfterLogin to the next onPageResume.
 */
package com.zalriria.tvvideofun.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.cache.CacheStrategy;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.Util;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvviews.lottie.TVLottieView;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.view.floatlayer.RulesDialog;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.beans.bus.SelectVideoItem;
import com.zalriria.tvvideofun.beans.bus.ShowInfo;
import com.zalriria.tvvideofun.beans.net.BenefitBean;
import com.zalriria.tvvideofun.beans.net.TVVideoData;
import com.zalriria.tvvideofun.beans.net.TvMarketingInfo;
import com.zalriria.tvvideofun.component.CenterLinearLayoutManager;
import com.zalriria.tvvideofun.component.TvActionItemView;
import com.zalriria.tvvideofun.component.TvChannelItemView;
import com.zalriria.tvvideofun.component.TvScoreDetailView;
import com.zalriria.tvvideofun.component.TvScoreEnvelopeView;
import com.zalriria.tvvideofun.component.base.BaseItemBean;
import com.zalriria.tvvideofun.component.base.BaseTvAdapter;
import com.zalriria.tvvideofun.component.base.BaseTvComponentLayout;
import com.zalriria.tvvideofun.util.ResHelper;
import com.zalriria.tvvideofun.util.VideoFunTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvVideoLeftFragment extends BaseTvVideoFragment implements BaseTvComponentLayout.OnItemClickListener {

    public static final String TAG = "TvVideoLeftFragment";
    public static final String KEY_AUDIO_GET_BENEFIT = "getBenefit";
    public static final String KEY_AUDIO_SURPRISED = "surprised";

    /**
     * Argument keys written by newInstance and read back in onCreate into configId and activityId.
     */
    private static final String ARG_CONFIG_ID = "configId";
    private static final String ARG_ACTIVITY_ID = "activityId";
    /**
     * Sent as request parameters by requestForMarketingInfo; configId is also handed to the score
     * card in showScoreExchangeCard.
     */
    public String configId = "";
    public String activityId = "";

    private ViewGroup layoutContainer;
    private ConstraintLayout clContent;
    private ImageView ivBg;
    private TextView tvTitle;
    private ConstraintLayout clTip;
    private TextView tvTotal;
    private TextView tvTotalValue;
    private TextView tvScoreEnvelop;
    private ViewStub viewStub;
    private TvRecyclerView tvRecyclerView;
    private TvScoreDetailView scoreDetailView;
    private TVLottieView tvLottieGetBenefitSuc;

    /**
     * Pending channel list from the latest refresh event; showChannelVideoList consumes it and
     * sets it back to null, so each list is rendered at most once.
     */
    private TVVideoData tvVideoData;
    /**
     * True only when the activity response data is a TvMarketingInfo; it selects points mode over
     * channel mode for the click, focus, removal and selection handlers.
     */
    private boolean hasMarketingActivity = false;
    private BaseTvAdapter dataAdapter;
    private String currentShopId = "";

    private TvActionItemView loginItemView;
    private TvActionItemView couponItemView;
    private TvActionItemView ruleItemView;

    private ViewGroup llAction;
    private ViewGroup clActionSmall;
    private View vActionMask;

    private ImageView ivMine;
    private ImageView ivCoupon;
    private ImageView ivRule;
    private TextView tvChannelTitle;

    /**
     * Rule text from the activity response; while it is null or empty, doShowRule shows a failure
     * toast instead of the rules dialog.
     */
    private String ruleTip;

    /**
     * Raw video items kept in step with the channel adapter's items, so a channel bean's position
     * indexes its report for click tracking; a refresh clears it and other lists append to it.
     */
    private List<TVVideoData.VideoItemBean> cacheItemBeanList = new ArrayList<>();
    /**
     * Last selected video; stored even before the score card exists so showScoreExchangeCard can
     * hand it to the card once it is built.
     */
    private SelectVideoItem selectVideoItem;
    /**
     * Set by startRender; until then refreshChannelVideoList only stores incoming lists.
     */
    private boolean haveLoaded = false;
    /**
     * Adapter index of the channel item showing the play animation; showChannelVideoList marks the
     * new item whose absolute index equals it.
     */
    private int playPosition = 0;
    /**
     * True between onPageStop and onPageResume; onLoginStatusChanged reads it to decide whether to
     * refresh now or later.
     */
    private boolean isStoped = false;

    /**
     * Set when login changes while the page is stopped, so onPageResume runs the points refresh
     * once and then clears it.
     */
    private boolean needUpdateAfterLogin = false;

    /**
     * Activity style, shared by configEffectData, showScoreExchangeCard and
     * getLoginStatusActionItemBean; while it is null they skip their styling.
     */
    private TvMarketingInfo.Style style;

    /**
     * Dialog bean built with the exchange style in showScoreExchangeList; showExchangeView does
     * nothing until it exists, and each click overwrites its params and data.
     */
    private TvExchangeDialogFragment.TvExchangeFragmentBean exchangeFragmentBean;

    /**
     * Packs both ids into the arguments so onCreate can read them back.
     */
    public static TvVideoLeftFragment newInstance(String configId, String activityId) {
        TvVideoLeftFragment fragment = new TvVideoLeftFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONFIG_ID, configId);
        args.putString(ARG_ACTIVITY_ID, activityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_fragment_left;
    }

    /**
     * Registration lasts from attach to detach, so handlers may run before the views are bound or
     * while the activity is hidden; several of them check activity visibility or null views first.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        OceanEventBus.get().register(this);
    }

    @Override
    public void onDetach() {
        OceanEventBus.get().unRegister(this);
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            configId = getArguments().getString(ARG_CONFIG_ID);
            activityId = getArguments().getString(ARG_ACTIVITY_ID);
        }
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        // First load with update false, so the response goes through startRender and fixes the
        // panel's mode.
        requestForMarketingInfo(false);
    }

    /**
     * The work runs only after a real stop: it resumes a visible score card and runs a deferred
     * update-only request if login changed meanwhile. isStoped is cleared last, so a resume with
     * no earlier stop does neither.
     */
    @Override
    public void onPageResume() {
        if (isStoped) {
            if (scoreDetailView != null && scoreDetailView.getVisibility() == View.VISIBLE) {
                scoreDetailView.onResume();
            }
            if (needUpdateAfterLogin) {
                requestForMarketingInfo(true);
                needUpdateAfterLogin = false;
            }
        }
        isStoped = false;
    }

    @Override
    public void onPageStop() {
        isStoped = true;
        if (scoreDetailView != null && scoreDetailView.getVisibility() == View.VISIBLE) {
            scoreDetailView.onStop();
            scoreDetailView.hideOverTipPopup();
        }
    }

    /**
     * Binds the views and wires the list's clicks, focus and keys; content arrives later through
     * startRender and the bus handlers.
     */
    @Override
    protected void initViews(View rootView) {
        layoutContainer = rootView.findViewById(R.id.zalriria_video_container_left_fragment);
        clContent = rootView.findViewById(R.id.cl_data_content);
        ivBg = rootView.findViewById(R.id.iv_bg);
        clActionSmall = rootView.findViewById(R.id.cl_action_bar_small);
        couponItemView = rootView.findViewById(R.id.zalriria_video_aiv_coupons);

        tvChannelTitle = rootView.findViewById(R.id.zalriria_channel_tv_title);
        ruleItemView = rootView.findViewById(R.id.zalriria_video_aiv_rule);
        ivMine = rootView.findViewById(R.id.zalriria_video_ic_login);
        ivCoupon = rootView.findViewById(R.id.zalriria_video_ic_coupons);
        ivRule = rootView.findViewById(R.id.zalriria_video_ic_rule);
        clTip = rootView.findViewById(R.id.zalriria_video_container_left_cl_tip);
        tvScoreEnvelop = rootView.findViewById(R.id.zalriria_video_tv_score_envelop);
        tvTotal = rootView.findViewById(R.id.zalriria_video_iv_total);
        tvTotalValue = rootView.findViewById(R.id.zalriria_video_iv_total_value);
        tvTitle = rootView.findViewById(R.id.zalriria_video_tv_title);
        viewStub = rootView.findViewById(R.id.tvvideofun_vs_score);
        tvRecyclerView = rootView.findViewById(R.id.zalriria_video_rv_score_envelop);
        loginItemView = rootView.findViewById(R.id.zalriria_video_aiv_login);
        couponItemView = rootView.findViewById(R.id.zalriria_video_aiv_coupons);
        ruleItemView = rootView.findViewById(R.id.zalriria_video_aiv_rule);

        llAction = rootView.findViewById(R.id.ll_action_bar);
        vActionMask = rootView.findViewById(R.id.v_action_mask);

        // Loading image shown centred until startRender clears it and, when a style exists,
        // switches to FIT_XY for the activity background.
        ivBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivBg.setImageResource(R.drawable.tvvideofun_left_loading_bg);

        dataAdapter = new BaseTvAdapter(getContext());
        dataAdapter.setOnItemClickListener(new BaseTvAdapter.OnItemClickListener() {
            // Dispatches on the bean type: envelope beans belong to points mode, channel beans to
            // channel mode.
            @Override
            public void onItemClick(View view, int position, BaseItemBean itemBean) {
                if (itemBean instanceof TvScoreEnvelopeView.TvScoreEnvelopeBean) {
                    TvScoreEnvelopeView.TvScoreEnvelopeBean tvScoreEnvelopeBean = (TvScoreEnvelopeView.TvScoreEnvelopeBean) itemBean;
                    VideoFunTracker.clickExchange(getContext(),tvScoreEnvelopeBean.getReport());
                    // doCheckLogin(true) starts the login flow when logged out and returns false
                    // without waiting, so the exchange steps run only for a user already logged
                    // in.
                    if (doCheckLogin(true)) {
                        if (!tvScoreEnvelopeBean.isHaveStore()) {
                            showTipList(Arrays.asList("奖品兑光了", "换个试试吧"), null);
                            return;
                        }
                        // Example: threshold 5000 and total 4200 give differ 800, which is at most
                        // 1000, so the toast states the exact shortfall; a total of 3000 gives
                        // differ 2000 and the generic not-enough-points message.
                        if (tvScoreEnvelopeBean.getTotalScore() < tvScoreEnvelopeBean.getThreshold()) {
                            int differ = tvScoreEnvelopeBean.getThreshold() - tvScoreEnvelopeBean.getTotalScore();
                            if (differ <= 1000) {
                                showTipList(Arrays.asList("仅差" + differ + "积分", "快去赚取积分吧"), null);
                            } else {
                                showTipList(Arrays.asList("积分不足，", "快去赚取积分吧  "), null);
                            }
                        } else {
                            // Enough points and stock: the card's display fields are copied into
                            // the dialog data, and the item's request params go with it to
                            // showExchangeView.
                            String params = tvScoreEnvelopeBean.getRequestParams();
                            TvExchangeDialogFragment.TvExchangeFragmentBean.Data data = new TvExchangeDialogFragment.TvExchangeFragmentBean.Data();
                            data.setEnvelopeValue(tvScoreEnvelopeBean.getEnvelopeValue());
                            data.setEnvelopeValueUnit(tvScoreEnvelopeBean.getEnvelopeUnit());
                            data.setEnvelopeValueDesc(tvScoreEnvelopeBean.getScoreValue());
                            data.setOutDate(tvScoreEnvelopeBean.getTopRightTxt());
                            data.setReport(tvScoreEnvelopeBean.getReport());
                            showExchangeView(params, data);
                        }
                    }
                } else if (itemBean instanceof TvChannelItemView.TvChannelItemBean) {
                    TvChannelItemView.TvChannelItemBean tvChannelItemBean = (TvChannelItemView.TvChannelItemBean) itemBean;
                    // The click is posted as channelItemClick for other listeners; the tracking
                    // report is then read from cacheItemBeanList at the bean's position.
                    OceanEventBus.get().post(new OceanEvent("channelItemClick", tvChannelItemBean));

                    if (cacheItemBeanList != null && cacheItemBeanList.size() > 0) {
                        TVVideoData.VideoItemBean videoItemBean = cacheItemBeanList.get(tvChannelItemBean.getPosition());
                        VideoFunTracker.clickVideoList(getContext(),videoItemBean.getReport());
                    }
                }
            }
        });
        tvRecyclerView.setAdapter(dataAdapter);

        CenterLinearLayoutManager layoutManager = new CenterLinearLayoutManager(getContext());

        tvRecyclerView.setIsFirstChildFocus(false);
        tvRecyclerView.setItemAnimator(null);
        tvRecyclerView.setKeyUpFocusedUnDismiss(true);
        // When focus cannot move further up out of the list, it is sent to the score card;
        // onScoreDetailViewFocus ignores this in channel mode.
        tvRecyclerView.setFocusSearchFailedListener(new TvRecyclerView.FocusSearchFailedListener() {
            @Override
            public void onSearchFailed(View focused, int direction) {
                if (direction == View.FOCUS_UP) {
                    onScoreDetailViewFocus();
                }
            }
        });
        // In points mode Back on the list moves focus to the score card and is consumed; otherwise
        // false lets Back propagate normally.
        tvRecyclerView.setKeyinterceptor(new TvRecyclerView.KeyInterceptor() {
            @Override
            public boolean intercept(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        if (hasMarketingActivity) {
                            onScoreDetailViewFocus();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        tvRecyclerView.setLayoutManager(layoutManager);

        // All three action views report clicks to this fragment's onItemClick, which tells them
        // apart by view id.
        loginItemView.setOnItemClickListener(this);
        couponItemView.setOnItemClickListener(this);
        ruleItemView.setOnItemClickListener(this);


    }

    /**
     * Stores the list and renders it only once the first render is done; before that,
     * startRender's channel branch shows it. A null payload clears any list still pending.
     */
    public void refreshChannelVideoList(OceanEvent<TVVideoData> mOceanEvent) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        tvVideoData = mOceanEvent.getData();
        if (tvVideoData == null) {
            return;
        }
        if (haveLoaded) {
            showChannelVideoList();
        }
    }

    /**
     * Rebinds the login item at once. The points total is refreshed with an update-only request if
     * the page is running; otherwise the refresh waits for onPageResume.
     */
    public void onLoginStatusChanged(OceanEvent<Boolean> mOceanEvent) {
        if (loginItemView != null) {
            loginItemView.bindData(getLoginStatusActionItemBean());
        }

        if (!isStoped) {
            requestForMarketingInfo(true);
            needUpdateAfterLogin = false;
        } else {
            needUpdateAfterLogin = true;
        }
    }

    /**
     * Points mode focuses the score card; channel mode restores focus to the list's last focused
     * item.
     */
    public void onFocusScoreData(OceanEvent<Boolean> mOceanEvent) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (hasMarketingActivity) {
            onScoreDetailViewFocus();
        } else {
            tvRecyclerView.requestLastFocusItem();
        }
    }

    /**
     * Needs both points mode and an inflated score card; otherwise the focus request is dropped.
     */
    private void onScoreDetailViewFocus() {
        if (hasMarketingActivity && scoreDetailView != null) {
            scoreDetailView.requestFocus();
        }
    }

    /**
     * 拉取活动数据
     */
    private void requestForMarketingInfo(final boolean update) {
        // Fetches the activity with no cache, so every call asks the server afresh. With update
        // true only the owned points and the envelope totals change and the mode stays as it is;
        // with update false the whole panel is rendered by startRender.
        Map<String, Serializable> params = new HashMap<>(4);
        params.put("configId", configId);
        params.put("activityId", activityId);

        TVANet.getInstance()
                .request(TVANet.getRequest()
                        .setCacheStrategy(CacheStrategy.none())
                        .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.getActivity", "1.0", params))
                        .setNetCallback(new ANetCallback<TvMarketingInfo>() {
                            @Override
                            public void onResult(AResponse mAResponse) {
                                // A null context means the fragment has detached, so the late
                                // response is dropped.
                                if (getContext() == null) {
                                    return;
                                }
                                if (update) {
                                    Object userData = mAResponse.getData();
                                    // An update response that is not a TvMarketingInfo changes
                                    // nothing and leaves the current mode.
                                    if (userData instanceof TvMarketingInfo) {
                                        TvMarketingInfo tvMarketingInfo = (TvMarketingInfo) userData;
                                        if (tvTotalValue != null) {
                                            tvTotalValue.setText(String.valueOf(tvMarketingInfo.getOwned()));
                                        }
                                        updateScoreExchangeList(tvMarketingInfo.getOwned());
                                    }
                                } else {
                                    // Any data, including null or another type, is passed on;
                                    // startRender treats anything but a TvMarketingInfo as channel
                                    // mode.
                                    startRender(mAResponse.getData());
                                }
                            }
                        })
        );
    }

    /**
     * Order matters: the mode flag is set first, then switchScoreViewOrChannelView inflates the
     * score views that configEffectData and showScoreExchangeCard use.
     */
    private void startRender(Object userData) {
        hasMarketingActivity = userData instanceof TvMarketingInfo;
        haveLoaded = true;

        switchScoreViewOrChannelView();

        ivBg.setImageBitmap(null);
        if (hasMarketingActivity) {
            TvMarketingInfo tvMarketingInfo = (TvMarketingInfo) userData;
            VideoFunTracker.setMarketReport(getContext(),tvMarketingInfo.getReport(),tvMarketingInfo.getReportMap());
            // The style field must be set before configEffectData and showScoreExchangeCard, which
            // return early when it is null.
            style = tvMarketingInfo.getStyle();
            ruleTip = tvMarketingInfo.getRule();
            if (tvMarketingInfo.getStyle() != null) {
                ivBg.setScaleType(ImageView.ScaleType.FIT_XY);
                MImageLoader.getInstance().displayImage(getContext(), tvMarketingInfo.getStyle().getActivity_bg_url(), ivBg);
            }
            configEffectData(tvMarketingInfo);
            showScoreExchangeCard(tvMarketingInfo);
            showScoreExchangeList(tvMarketingInfo);

            // Tells the centre panel about the guide image and chance count and shares the style,
            // which may be null, through updateStyleConfig.
            ShowInfo showInfo = new ShowInfo(tvMarketingInfo.getStyle() != null ? tvMarketingInfo.getStyle().getActivity_guide_img_url() : null, tvMarketingInfo.getGuideChance(), 2);
            OceanEventBus.get().post(new OceanEvent<>("showInfoInCenter", showInfo));
            OceanEventBus.get().post(new OceanEvent<>("updateStyleConfig", tvMarketingInfo.getStyle()));
        } else {
            TvBuyLog.d(TAG, "requestForMarketingInfo data is null");
            // Channel mode: shows any list that arrived before this response, or nothing if none
            // is pending.
            showChannelVideoList();
        }
    }

    /**
     * Toggles the views between the score layout and the channel layout and re-anchors the list
     * under whichever header is visible.
     */
    private void switchScoreViewOrChannelView() {
        if (hasMarketingActivity) {
            // An inflated ViewStub leaves its parent, so a null parent means the score layout is
            // already inflated and must not be inflated again.
            if (viewStub.getParent() != null) {
                viewStub.inflate();
            }
            // Looked up from rootView because these views exist only after the stub is inflated.
            scoreDetailView = rootView.findViewById(R.id.zalriria_video_dv_score_detail);
            tvLottieGetBenefitSuc = rootView.findViewById(R.id.tvvideofun_id_lottie_get_success);
            clTip.setVisibility(View.VISIBLE);
            clActionSmall.setVisibility(View.VISIBLE);
            tvChannelTitle.setVisibility(View.GONE);
            // Only the video scene shows the action bar and small icons, and only there does Up on
            // the score card open the bar.
            if (TvVideoFragment.isSceneType(getActivity(), "video")) {
                ivMine.setVisibility(View.VISIBLE);
                ivCoupon.setVisibility(View.VISIBLE);
                ivRule.setVisibility(View.VISIBLE);
                llAction.setVisibility(View.VISIBLE);

                scoreDetailView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                            showActionItemBar(true);
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                ivMine.setVisibility(View.GONE);
                ivCoupon.setVisibility(View.GONE);
                ivRule.setVisibility(View.GONE);
                llAction.setVisibility(View.GONE);
            }

            // Changing the topToBottom constraint moves the list under the tip block instead of
            // the channel title.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvRecyclerView.getLayoutParams();
            layoutParams.topToBottom = R.id.zalriria_video_container_left_cl_tip;
            tvRecyclerView.setLayoutParams(layoutParams);
        } else {
            clTip.setVisibility(View.GONE);
            llAction.setVisibility(View.GONE);
            tvChannelTitle.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvRecyclerView.getLayoutParams();
            layoutParams.topToBottom = R.id.zalriria_channel_tv_title;
            tvRecyclerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Needs the style and a context; it binds the benefit animation, preloads three sounds under
     * fixed keys and styles the login, coupon and rule items and the title texts.
     */
    private void configEffectData(TvMarketingInfo tvMarketingInfo) {
        if (style == null || getContext() == null) {
            return;
        }
        String suprisedGetBenefitVoiceUrl = style.getAudio_03();
        String suprisedShowVoiceUrl = style.getAudio_02();
        String suprisedVoiceUrl = style.getAudio_01();
        String getBenefitAnimUrl = style.getLottie_04();

        // tvLottieGetBenefitSuc was found by switchScoreViewOrChannelView, which startRender calls
        // before this method.
        tvLottieGetBenefitSuc.onBindData(new TVLottieView.Data().setAnimUrl(getBenefitAnimUrl));
        // 预加载
        SoundPoolUtil.get().download("video_audio_suprised",
                suprisedVoiceUrl, getContext());
        SoundPoolUtil.get().download("video_audio_suprised_show",
                suprisedShowVoiceUrl, getContext());
        SoundPoolUtil.get().download("video_audio_gold_get",
                suprisedGetBenefitVoiceUrl, getContext());

        // The login item is built by getLoginStatusActionItemBean, which also loads the small
        // login icon.
        loginItemView.bindData(getLoginStatusActionItemBean());
        couponItemView.bindData(new TvActionItemView.TvActionItemBean(6)
                .setActionName("红包卡券")
                .setBgId(R.color.tvcommon_transparent)
                .setBgFocusId(R.drawable.tvvideofun_action_item_bg)
                .setIconUrl(style.getHeader_mycard_normal())
                .setIconFocusUrl(style.getHeader_mycard_focus())
                .setTxtColor(Color.parseColor("#BBA48D"))
                .setTxtFocusColor(Color.parseColor("#9A5911"))
        );
        // The sleep icons go into the small bar shown while the full action bar is collapsed.
        MImageLoader.getInstance().displayImage(getContext(), style.getHeader_mycard_sleep(), ivCoupon);

        ruleItemView.bindData(new TvActionItemView.TvActionItemBean(6)
                .setActionName("活动规则")
                .setBgId(R.color.tvcommon_transparent)
                .setBgFocusId(R.drawable.tvvideofun_action_item_bg)
                .setIconUrl(style.getHeader_rule_normal())
                .setIconFocusUrl(style.getHeader_rule_focus())
                .setTxtColor(Color.parseColor("#BBA48D"))
                .setTxtFocusColor(Color.parseColor("#9A5911"))
        );
        MImageLoader.getInstance().displayImage(getContext(), style.getHeader_rule_sleep(), ivRule);

        tvScoreEnvelop.setTextColor(ViewsUtil.parseColor(style.getActivity_title_color()));
        tvTotal.setTextColor(ViewsUtil.parseColor(style.getActivity_title_tag_color()));
        tvTotalValue.setTextColor(ViewsUtil.parseColor(style.getActivity_title_tag_color()));
    }

    /**
     * Fills the score card header and configures the card; the check uses the style field, while
     * the body reads the same style again from the info.
     */
    private void showScoreExchangeCard(TvMarketingInfo tvMarketingInfo) {
        if (this.style == null) {
            return;
        }
        VideoFunTracker.exposeIntegralRecive(getContext());
        tvTitle.setText(tvMarketingInfo.getMainTitle());
        tvScoreEnvelop.setText(tvMarketingInfo.getSubtitle());
        TvMarketingInfo.Style style = tvMarketingInfo.getStyle();
        tvTotal.setText("可用积分");
        tvTotalValue.setText(String.valueOf(tvMarketingInfo.getOwned()));

        String detailNormalBgUrl = style.getPointcard_normal_url();
        String detailFocusBgUrl = style.getPointcard_focus_url();
        String detailGetAnimUrl = style.getLottie_02();
        String detailWaitAnimUrl = style.getLottie_03();
        String detailOverTipBgUrl = style.getPointcard_notification_url();
        String detailGoldBgUrl = style.getPointcard_common();
        // Countdown from pointCountDown in seconds: "15" gives 15000 ms; a null or non-numeric
        // value throws inside the try and the 10000 ms default stays.
        int countDownTime = 10 * 1000;
        try {
            countDownTime = Integer.parseInt(tvMarketingInfo.getPointCountDown()) * 1000;
        } catch (Exception e) {

        }

        // scoreDetailView exists only after the stub was inflated in points mode.
        if (scoreDetailView != null) {
            scoreDetailView.setActivityData(configId, tvMarketingInfo.getActivityId(), tvMarketingInfo.getLotteryId());
            scoreDetailView.updateAwaitValue(tvMarketingInfo.getAccumulation());
            scoreDetailView.setArchToastView(rootView);
            scoreDetailView.bindData(new TvScoreDetailView.Data()
                    .setAnimUrl(detailGetAnimUrl)
                    .setAnimOverUrl(detailWaitAnimUrl)
                    .setGoldBgUrl(detailGoldBgUrl)
                    .setOverBtnUrl(detailNormalBgUrl)
                    .setOverBtnFocusUrl(detailFocusBgUrl)
                    .setCountDownTime(countDownTime)
                    .setOverTipUrl(detailOverTipBgUrl)
                    .setValueTxtColor(style.getPointcard_number_end_color())
            );
            // canGetBenefit posts its inverse, so false asks others to show the switch-video tip;
            // a successful claim plays the success animation before the points update.
            scoreDetailView.setOnCallback(new TvScoreDetailView.OnCallback() {
                @Override
                public void canGetBenefit(boolean result) {
                    OceanEventBus.get().post(new OceanEvent<>("needToShowSwitchVideoTip", !result));
                }

                @Override
                public void onGetBenefitScoreSuc(BenefitBean result) {
                    startGetBenefitScoreSuc(result);
                }
            });

            // Gives the card the video selected before the card existed, so preCheckBenefit checks
            // against it.
            if (selectVideoItem != null) {
                scoreDetailView.setCrtVideo(selectVideoItem.getVideoId(), selectVideoItem.getVideoType(), selectVideoItem.getShopId());
            }
            scoreDetailView.preCheckBenefit();
        }
    }

    /**
     * Turns the exchange entries into envelope beans for the list. Without a context, an exchange
     * list or a style, the adapter keeps its data and exchangeFragmentBean is left as it was.
     */
    private void showScoreExchangeList(TvMarketingInfo tvMarketingInfo) {
        if (getContext() == null) {
            return;
        }
        List<BaseItemBean> data = new ArrayList<>();
        List<TvMarketingInfo.ExchangeBean> exchangeList = tvMarketingInfo.getExchangeList();
        if (exchangeList != null && tvMarketingInfo.getStyle() != null) {
            TvMarketingInfo.Style style = tvMarketingInfo.getStyle();
            // The same drawable objects are built once with a 14 dp corner radius and shared by
            // every envelope bean.
            int radius = Util.dip2px(getContext(), 14);

            int progressColor = ResHelper.tryParseColor(style.getBenefitcard_bar_completed_color());
            GradientDrawable progressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{progressColor, progressColor});
            progressDrawable.setCornerRadius(radius);

            int progressBgColor = ResHelper.tryParseColor(style.getBenefitcard_bar_bg_color());
            GradientDrawable progressBgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{progressBgColor, progressBgColor});
            progressBgDrawable.setCornerRadius(radius);

            GradientDrawable progressDrawableFocus = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{ResHelper.tryParseColor("#EFB059"), ResHelper.tryParseColor("#E2925D")});
            progressDrawableFocus.setCornerRadius(radius);

            GradientDrawable progressBgDrawableFocus = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{ResHelper.tryParseColor("#E6B57E"), ResHelper.tryParseColor("#E6B57E")});
            progressBgDrawableFocus.setCornerRadius(radius);

            GradientDrawable exchangeDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{
                            ResHelper.tryParseColor(style.getBenefitcard_bar_full_begin_color()),
                             ResHelper.tryParseColor(style.getBenefitcard_bar_full_end_color())});
            exchangeDrawable.setCornerRadius(radius);

            GradientDrawable exchangeOutStoreFocusDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{
                            ResHelper.tryParseColor("#E1C1AD"),
                            ResHelper.tryParseColor("#E1C1AD")});
            exchangeOutStoreFocusDrawable.setCornerRadius(radius);

            // Built fresh on each render, so the exchange dialog always carries the latest style.
            exchangeFragmentBean = new TvExchangeDialogFragment.TvExchangeFragmentBean();
            exchangeFragmentBean.setStyleBean(new TvExchangeDialogFragment.TvExchangeFragmentBean.Style()
                    .setHeadTitleColor(style.getExchange_confirm_txt_color())
                    .setContentTxtColor(style.getExchange_confirm_txt_color())
                    .setBgUrl(style.getExchange_confirm_bg_url())
                    .setDescTxtColor(style.getExchange_confirm_desc_color())
                    .setBtnTxtColor(style.getExchange_btn_txt_color())
                    .setBtnBgColor(style.getExchange_btn_bg_color())
                    .setBtnStrokeColor(style.getExchange_btn_border_color())
                    .setBtnFocusBgColorStart(style.getExchange_btn_focus_color_begin())
                    .setBtnFocusBgColorEnd(style.getExchange_btn_focus_color_end())
                    .setBtnTxtFocusColor(style.getExchange_btn_focus_txt_color()));


            // Each bean starts with the owned points as its total; isHaveStore comes from
            // getFocusable and gates the exchange in the click listener.
            for (int i = 0; i < exchangeList.size(); i++) {
                TvMarketingInfo.ExchangeBean item = exchangeList.get(i);
                TvScoreEnvelopeView.TvScoreEnvelopeBean tvScoreEnvelopeBean = new TvScoreEnvelopeView.TvScoreEnvelopeBean();
                tvScoreEnvelopeBean.setEnvelopeName(item.getTitle())
                        .setThreshold(item.getThreshold())
                        .setEnvelopeValue(item.getMoneyValue())
                        .setHaveStore(item.getFocusable())
                        .setCondition(item.getDetail1())
                        .setReport(item.getReport())
                        .setBgImg(item.getBgImg())
                        .setEnvelopeUnit(item.getMoneyUnit())
                        .setTotalScore(tvMarketingInfo.getOwned())
                        .setRequestParams(item.getRequestParams())
                        .setScoreValue(item.getDetail2())
                        .setTopRightTxt(item.getTopRightTxt())
                ;

                tvScoreEnvelopeBean.setNormalCardColor(style.getBenefitcard_bg_color())
                        .setEnvelopeTxtColor(style.getBenefitcard_number_color())
                        .setProgressTxtColor(style.getBenefitcard_bar_txt_color())
                        .setProgressTxtColorOutStore(style.getBenefitcard_bar_not_txt_color())
                        .setProgressTxtColorFull(style.getBenefitcard_bar_full_txt_color())
                        .setOtherTxtColor(style.getBenefitcard_bar_title_color())

                        .setProgressDrawable(progressDrawable)
                        .setProgressBgDrawable(progressBgDrawable)
                        .setProgressDrawableFocus(progressDrawableFocus)
                        .setProgressBgDrawableFocus(progressBgDrawableFocus)
                        .setExchangeDrawable(exchangeDrawable)
                        .setExchangeDrawableFocus(progressDrawableFocus)
                        .setExchangeDrawableOutStore(progressBgDrawable)
                        .setExchangeDrawableOutStoreFocus(exchangeOutStoreFocusDrawable)
                ;

                data.add(tvScoreEnvelopeBean);
                VideoFunTracker.exposeExchange(getContext(),item.getReport());
            }

            // Replaces the whole adapter list, so a repeated render does not duplicate cards.
            dataAdapter.setDataSource(data);
        }
    }

    /**
     * Runs only in points mode, and is posted to the list's queue so it runs on the UI thread. It
     * writes the new total into every envelope bean and refreshes each changed row; the click
     * listener compares this total with the threshold.
     */
    private void updateScoreExchangeList(int score) {
        if (hasMarketingActivity) {
            tvRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    List<BaseItemBean> data = dataAdapter.getDataList();
                    for (int i = 0; i < data.size(); i++) {
                        BaseItemBean item = data.get(i);
                        //更新一遍
                        if (item instanceof TvScoreEnvelopeView.TvScoreEnvelopeBean) {
                            TvScoreEnvelopeView.TvScoreEnvelopeBean bean = (TvScoreEnvelopeView.TvScoreEnvelopeBean) item;
                            bean.setTotalScore(score);
                            dataAdapter.notifyItemChanged(i);
                        }
                    }
                }
            });
        }
    }

    /**
     * Channel mode only: removes one row by index. An out-of-range index throws and is caught,
     * leaving the list unchanged.
     */
    public void onVideoItemRemove(OceanEvent<Integer> mOceanEvent) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (mOceanEvent == null || mOceanEvent.getData() == null) {
            return;
        }
        if (hasMarketingActivity) {
            return;
        }
        int removePosition = mOceanEvent.getData();
        try {
            dataAdapter.getDataList().remove(removePosition);
            dataAdapter.notifyItemRemoved(removePosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always stores the selection and passes it to an existing score card. Points mode then
     * rechecks the benefit; channel mode moves the play animation and recentres the list.
     */
    public void onVideoItemSelected(OceanEvent<SelectVideoItem> mOceanEvent) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        selectVideoItem = mOceanEvent.getData();
        if (selectVideoItem == null) {
            return;
        }
        currentShopId = selectVideoItem.getShopId();
        if (scoreDetailView != null) {
            scoreDetailView.setCrtVideo(selectVideoItem.getVideoId(), selectVideoItem.getVideoType(), selectVideoItem.getShopId());
        }

        if (hasMarketingActivity) {
            if (scoreDetailView != null && scoreDetailView.getVisibility() == View.VISIBLE) {
                scoreDetailView.preCheckBenefit();
            }
        } else {
            List<BaseItemBean> data = dataAdapter.getDataList();
            int targetPosition = selectVideoItem.getDataPosition();
            // The target index must fall in [0, size); otherwise playPosition keeps its old value
            // and the list recentres on it.
            if (data != null && targetPosition >= 0 && targetPosition < data.size()) {
                for (int i = 0; i < data.size(); i++) {
                    BaseItemBean item = data.get(i);
                    if (item instanceof TvChannelItemView.TvChannelItemBean) {
                        TvChannelItemView.TvChannelItemBean bean = (TvChannelItemView.TvChannelItemBean) item;
                        // Clears the animation from any other video still marked as playing, so
                        // only the selected row animates.
                        if (bean.isShowAnimPlay()) {
                            if (!bean.getVideoId().equals(selectVideoItem.getVideoId())) {
                                bean.setShowAnimPlay(false);
                                dataAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }

                playPosition = targetPosition;
                // The cast assumes every row in channel mode is a channel bean.
                TvChannelItemView.TvChannelItemBean _selectBean = (TvChannelItemView.TvChannelItemBean) data.get(playPosition);
                _selectBean.setShowAnimPlay(true);
                dataAdapter.notifyItemChanged(playPosition);
            }

            tvRecyclerView.resetItemToCenter(playPosition);
            if (tvRecyclerView.hasFocus()) {
                // Posted so the scroll from resetItemToCenter can lay out first; if the row is
                // still not laid out, focus is left where it is.
                tvRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        View focusView = tvRecyclerView.getLayoutManager().findViewByPosition(playPosition);
                        if (focusView != null) {
                            focusView.requestFocus();
                        }
                    }
                });
            }
        }
    }

    /**
     * Acts only while the score card is visible, which requires points mode.
     */
    public void onLongPressOK(OceanEvent mOceanEvent) {
        if (scoreDetailView != null && scoreDetailView.getVisibility() == View.VISIBLE) {
            scoreDetailView.checkGetBenefit();
            VideoFunTracker.clickIntegralLongClickRecive(getContext());
        }
    }

    /**
     * Returns a plain bean when there is no style or context. When logged in, the avatar becomes
     * the background and small icon and the nickname the label. As a side effect it loads the
     * circular icon into ivMine.
     */
    private TvActionItemView.TvActionItemBean getLoginStatusActionItemBean() {
        TvActionItemView.TvActionItemBean bean = new TvActionItemView.TvActionItemBean(6);
        if (style == null) {
            return bean;
        }
        if (getContext() == null) {
            return bean;
        }
        bean.setActionName("登录账号")
                .setBgId(R.color.tvcommon_transparent)
                .setBgFocusId(R.drawable.tvvideofun_action_item_bg)
                .setIconUrl(style.getHeader_login_normal())
                .setIconFocusUrl(style.getHeader_login_focus())
                .setTxtColor(Color.parseColor("#BBA48D"))
                .setTxtFocusColor(Color.parseColor("#9A5911"));
        String iconUrl = style.getHeader_login_sleep();
        UserManagerHelper userManagerHelper = LegoHelperBinder.getAbility().getUserManagerHelper();
        if (userManagerHelper != null && userManagerHelper.isLogin()) {
            String picUrl = userManagerHelper.getProfilePhoto();
            bean.setBgUrl(picUrl);
            bean.setBgFocusUrl(picUrl);
            iconUrl = picUrl;
            String nick = userManagerHelper.getNickName();
            bean.setActionName(nick);
            bean.setActionNameFocus(nick);
        }
        MImageLoader.getInstance().displayImage(TVImageLoader.Builder.withString(getContext(), iconUrl)
                        .circle(true),
                ivMine);
        return bean;
    }

    /**
     * Show expands the full action bar over a mask, hides the small bar, focuses the coupon item
     * and makes Down or Back collapse it again; hide restores the small bar and removes those key
     * listeners. The score card's popup tip is hidden while the bar is open.
     */
    private void showActionItemBar(final boolean isShow) {
        if (scoreDetailView != null) {
            scoreDetailView.togglePopupTip(!isShow);
        }
        if (isShow) {
            llAction.setBackgroundResource(R.drawable.tvvideofun_action_bg);
            llAction.setVisibility(View.VISIBLE);
            vActionMask.setVisibility(View.VISIBLE);
            clActionSmall.setVisibility(View.GONE);
            couponItemView.requestFocus();
            //绑定隐藏处理
            View.OnKeyListener onKeyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_BACK)) {
                        showActionItemBar(false);
                        return true;
                    }
                    return false;
                }
            };
            loginItemView.setOnKeyListener(onKeyListener);
            couponItemView.setOnKeyListener(onKeyListener);
            ruleItemView.setOnKeyListener(onKeyListener);
        } else {
            clActionSmall.setVisibility(View.VISIBLE);
            loginItemView.setOnKeyListener(null);
            couponItemView.setOnKeyListener(null);
            ruleItemView.setOnKeyListener(null);
        }
        // The height runs from 0 to 144 dp over 200 ms when showing; hiding starts from the
        // current height, so a collapse during an expansion animates from where it is.
        final int maxHeight = getResources().getDimensionPixelSize(R.dimen.values_dp_144);
        final ValueAnimator valueAnimator;
        if (isShow) {
            valueAnimator = ValueAnimator.ofInt(0, maxHeight);
        } else {
            valueAnimator = ValueAnimator.ofInt(llAction.getLayoutParams().height, 0);
        }

        // The content slides down with the bar only while the height is below 144 dp minus 50 dp,
        // so it moves at most 94 dp; for example at a height of 120 dp it stays at its previous
        // offset.
        final int diff = maxHeight - getResources().getDimensionPixelSize(R.dimen.values_dp_50);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = llAction.getLayoutParams();
                layoutParams.height = value;
                llAction.setLayoutParams(layoutParams);
                if (value < diff) {
                    clContent.setTranslationY(value);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams layoutParams = llAction.getLayoutParams();
                if (isShow) {
                    layoutParams.height = maxHeight;
                    clContent.setTranslationY(diff);
                } else {
                    layoutParams.height = 0;
                    clContent.setTranslationY(0);

                    llAction.setVisibility(View.GONE);
                    vActionMask.setVisibility(View.GONE);
                }

                // The final layout params are applied on a later frame.
                llAction.post(new Runnable() {
                    @Override
                    public void run() {
                        llAction.setLayoutParams(layoutParams);
                    }
                });
            }
        });
        valueAnimator.start();
    }

    /**
     * Ignored in points mode or when nothing is pending. A refresh replaces the rows and the
     * cache; any other list is appended after the rows already shown.
     */
    private void showChannelVideoList() {
        if (tvVideoData == null)
            return;
        if (hasMarketingActivity) {
            return;
        }
        List<BaseItemBean> data = new ArrayList<>();
        List<TVVideoData.VideoItemBean> list = tvVideoData.getList();
        // offset is the absolute index of the first new row: for example, with 10 rows shown and
        // playPosition 12, the appended row at i = 2 gets the play animation.
        int offset = tvVideoData.isRefresh() || dataAdapter.getDataList() == null ? 0 : dataAdapter.getDataList().size();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                TVVideoData.VideoItemBean item = list.get(i);
                TvChannelItemView.TvChannelItemBean dataItem = new TvChannelItemView.TvChannelItemBean()
                        .setVideoId(item.getId())
                        .setShowAnimPlay(offset + i == playPosition)
                        .setVideoName(item.getTitle())
                        .setShopLogoUrl(item.getHeadImg())
                        .setVideoCoverUrl(item.getCoverImg())
                        .setWatchInfo(item.getPlayTimes())
                        .setUserNick(item.getUserNick())
                        .setPlayUrl(item.getPlayUrl());
                data.add(dataItem);

                VideoFunTracker.exposeVideoList(getContext(),item.getReport());
            }
        }

        if (tvVideoData.isRefresh()) {
            dataAdapter.setDataSource(data);
            // The cache is cleared before the addAll below, so cache indices stay aligned with
            // adapter positions.
            cacheItemBeanList.clear();
        } else {
            dataAdapter.addDataSource(data);
        }

        if (list != null) {
            cacheItemBeanList.addAll(list);
        }
        // Cleared so a later call, such as from startRender, does not add the same list twice.
        tvVideoData = null;
    }

    /**
     * Opens the exchange dialog at the content's measured width. A success that counts for today
     * shows the first two tips as a toast and sets the owned points to remainCount in the header
     * and the list.
     */
    private void showExchangeView(String params, TvExchangeDialogFragment.TvExchangeFragmentBean.Data data) {
        if (exchangeFragmentBean != null) {
            final TvExchangeDialogFragment tvExchangeDialogFragment = TvExchangeDialogFragment.newInstance(clContent.getMeasuredWidth());
            tvExchangeDialogFragment.setOnCallback((isSuccess, isTodayExchange, remainCount, tipList, channelName) -> {
                if (isSuccess && isTodayExchange) {
                    String tipTitle = tipList.size() > 0 ? tipList.get(0) : "";
                    String tipMsg = tipList.size() > 1 ? tipList.get(1) : "";
                    TVToast.buildToast(layoutContainer).archView(rootView).title(tipTitle).message(tipMsg).build().show();
                    tvTotalValue.setText(String.valueOf(remainCount));
                    updateScoreExchangeList(remainCount);
                }
            });
            exchangeFragmentBean.setRequestParams(params);
            exchangeFragmentBean.setDataBean(data);
            tvExchangeDialogFragment.bindData(exchangeFragmentBean);
            tvExchangeDialogFragment.show(getActivity().getSupportFragmentManager(), "TvExchangeDialogFragment");
        }
    }

    /**
     * Restarts the success animation if one is playing. The owned points are updated only when it
     * ends, and a cancel is routed through the end handler so the total still updates.
     */
    private void startGetBenefitScoreSuc(final BenefitBean data) {
        if (tvLottieGetBenefitSuc.isAnimating()) {
            tvLottieGetBenefitSuc.clearAnimation();
        }
        tvLottieGetBenefitSuc.setVisibility(View.VISIBLE);
        tvLottieGetBenefitSuc.setAnimatorListenerAdapter(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tvTotalValue.setText(String.valueOf(data.getOwned()));
                updateScoreExchangeList(data.getOwned());
                tvLottieGetBenefitSuc.setVisibility(View.GONE);
            }
        });
        tvLottieGetBenefitSuc.playLottie();
    }

    /**
     * Uses the first entry as the title, or msg when the list is empty, and the second entry, if
     * present, as the message.
     */
    private void showTipList(List<String> stringList, String msg) {
        String tipTitle = stringList.size() > 0 ? stringList.get(0) : msg;
        String tipMsg = stringList.size() > 1 ? stringList.get(1) : "";
        TVToast.buildToast(layoutContainer).archView(rootView).title(tipTitle).message(tipMsg).build().show();
    }

    /**
     * Login item: logged in opens the logout confirmation; logged out only tracks, because
     * doCheckLogin(true) has already started login. Coupons open the coupon page for a logged-in
     * user, with a URI chosen by VenueProtocolConfig.ISAPK. Any other action item shows the rules.
     */
    @Override
    public void onItemClick(View view, BaseItemBean itemBean) {
        int id = view.getId();
        if (view instanceof TvActionItemView) {
            if (id == R.id.zalriria_video_aiv_login) {
                if (doCheckLogin(true)) {
                    doLoginOut();
                    VideoFunTracker.clickLoginOut(getContext());
                } else {
                    VideoFunTracker.clickLogin(getContext());
                }
            } else if (id == R.id.zalriria_video_aiv_coupons) {
                VideoFunTracker.clickCoupon(getContext());
                if (doCheckLogin(true)) {
                    UriHandleHelper uriHandleHelper = LegoHelperBinder.getAbility().getUriHandleHelper();
                    if (uriHandleHelper != null) {
                        if (VenueProtocolConfig.ISAPK) {
                            uriHandleHelper.handleUri("zalriria://home?module=coupon");
                        } else {
                            uriHandleHelper.handleUri("zalririaSDK://coupon");
                        }
                    }
                }
            } else {
                doShowRule();
            }
        }
    }

    /**
     * 判断登录状态, 可设置展示登录对话框.
     *
     * @param needShowLoginDialog 未登录状态下, 是否需要显示登录对话框.
     * @return 当前登录状态.
     */
    private boolean doCheckLogin(boolean needShowLoginDialog) {
        // Returns false when there is no context or no user helper. When logged out it starts
        // login without waiting and returns false, posting onNeedPlayLoopVideo true before login
        // and false on success or error.
        if (getContext() == null) {
            return false;
        }
        final UserManagerHelper userManagerHelper = LegoHelperBinder.getAbility().getUserManagerHelper();
        if (userManagerHelper == null) {
            return false;
        }
        if (userManagerHelper.isLogin()) {
            return true;
        }

        //未登录状态下
        if (needShowLoginDialog) {
            OceanEventBus.get().post(new OceanEvent<>("onNeedPlayLoopVideo", true));
            userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                @Override
                public void onSuccess() {
                    OceanEventBus.get().post(new OceanEvent<>("onNeedPlayLoopVideo", false));
                }

                @Override
                public void onError(int errorCode, String message) {
                    OceanEventBus.get().post(new OceanEvent<>("onNeedPlayLoopVideo", false));
                }
            });
        }

        return false;
    }


    /**
     * Logout needs confirmation. Both buttons ignore fast repeat clicks. The dialog closes right
     * after logout starts, a successful logout rebinds the login item, and errors are ignored.
     */
    private void doLoginOut() {
        if (getContext() == null) {
            return;
        }
        final UserManagerHelper userManagerHelper = LegoHelperBinder.getAbility().getUserManagerHelper();
        if (userManagerHelper == null) {
            return;
        }
        CustomDialog customDialog = new CustomDialog.Builder(getContext())
                .setType(CustomDialog.Type.double_btn)
                .setMessage("是否要退出登录？")
                .setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isFastClick()) {
                            return;
                        }
                        userManagerHelper.doLogout(new UserManagerHelper.ResultListener() {
                            @Override
                            public void onSuccess() {
                                if (loginItemView != null) {
                                    loginItemView.bindData(getLoginStatusActionItemBean());
                                }
                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isFastClick()) {
                            return;
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        customDialog.show();
    }

    /**
     * Shows a toast when no rule text was loaded. Otherwise it posts onNeedPlayLoopVideo true
     * while the dialog is open and false on dismiss, and tracks entering and leaving the rules
     * page.
     */
    private void doShowRule() {
        VideoFunTracker.clickRule(getContext());
        if (TextUtils.isEmpty(ruleTip)) {
            UI3Toast.makeToast(getContext(), "获取活动规则失败").show();
        } else {
            OceanEventBus.get().post(new OceanEvent<>("onNeedPlayLoopVideo", true));
            RulesDialog rulesDialog = new RulesDialog(getContext());
            rulesDialog.setTitle("活动规则");
            rulesDialog.setContent(ruleTip);
            rulesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    VideoFunTracker.exitPageRule(getContext());
                    OceanEventBus.get().post(new OceanEvent<>("onNeedPlayLoopVideo", false));
                }
            });
            rulesDialog.show();
            VideoFunTracker.exitVideoPage(getContext());
            VideoFunTracker.enterPageRule(getContext());
        }

    }


    private void setTvAwaitValue(int value) {
        if (scoreDetailView != null) {
            scoreDetailView.updateAwaitValue(value);
        }
    }

    /**
     * Returns 0 when the score card was never inflated, as in channel mode or before the first
     * render.
     */
    public int getTvAwaitValue() {
        if (scoreDetailView == null) {
            return 0;
        } else {
            return scoreDetailView.getAwaitScore();
        }
    }
}
