/*
 * Drives the right-hand panel of the watch-video-for-rewards page. It inflates a title, a gift
 * card, a background image and a vertical list, fetches activity data, and fills the list with a
 * score item, a blind-box item, an optional gift-pack section and a banner section.
 * requestActivityData copies the response into the shared LiveGiftParameter and calls
 * renderActivityView, which then starts requestGiftData; that merged request fills the list after
 * firstActivityPosition and sets isInit, which gates later gift-pack refreshes. Page show and hide
 * register and unregister this fragment on OceanEventBus and start or pause the card and box
 * timers. Bus events arrive in the public handler methods, and fields such as showBoxNow,
 * needGiftBoxFocus and hasGetData carry state between these callbacks.
 */
package com.zalriria.tvvideofun.livegift;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.cache.CacheStrategy;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.ANetMargeCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.android.tvmedia.sound.MediaPlayUtil;
import com.zalriria.android.tvviews.comb.TVGoodsBannerView;
import com.zalriria.android.tvviews.comb.TVGoodsTinyView;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.page.IPageLifecycleCallback;
import com.zalriria.android.tvviews.rv.lm.CenterLayoutManager;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.SpanUtils;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCellV3;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.livegift.adapter.TVLiveGiftAdapter;
import com.zalriria.tvvideofun.livegift.model.GiftPackInfo;
import com.zalriria.tvvideofun.livegift.model.LiveGiftActivityInfo;
import com.zalriria.tvvideofun.livegift.model.LiveGiftBannerInfo;
import com.zalriria.tvvideofun.livegift.model.LiveGiftParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.tvvideofun.livegift.view.TVLiveGiftBoxView;
import com.zalriria.tvvideofun.livegift.view.TVLiveGiftCardView;
import com.zalriria.tvvideofun.livegift.view.TVLiveGiftRightConstraintLayout;
import com.zalriria.tvvideofun.livegift.view.TVLiveGiftScoreView;
import com.zalriria.tvvideofun.livegift.view.TVLiveGiftTitleView;
import com.zalriria.tvvideofun.livegift.view.TVLiveGiftVIPView;
import com.zalriria.tvvideofun.livegift.view.TvLiveGuideView;
import com.zalriria.android.tvvideofun.util.TVLiveGiftTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 看视频领福利 右侧 Fragment
 */
public class TVLiveGiftRightFragment extends Fragment implements IPageLifecycleCallback {

    private TvRecyclerView recyclerView;
    private CenterLayoutManager centerLayoutManager;
    private TVLiveGiftAdapter adapter;

    private TVLiveGiftRightConstraintLayout rootView;
    private TVLiveGiftTitleView titleView;
    private TVLiveGiftCardView giftCardView;
    private ImageView ivMenu;
    private ImageView ivBg;
    /**
     * Exchange entries from the last successful activity response. They reach the exchange dialog
     * only when that dialog is first created in showExchangeList.
     */
    private List<LiveGiftActivityInfo.ExchangeBean> exchangeList;
    /**
     * Created lazily by showExchangeList and reused for later shows; onPageDestroy dismisses it
     * and clears the field.
     */
    private TVExchangeListFragment exchangeListFragment;
    private LiveGiftActivityInfo.ReportMap reportMap;
    /**
     * Set whenever the list attaches a TVLiveGiftBoxView child and left unchanged on detach; used
     * to pause, resume and restart the box countdown.
     */
    private TVLiveGiftBoxView liveGiftBoxView;

    private TvLiveGuideView tvLiveGuideView;
    /**
     * Written by the list's focus-lost listener: true when focus left the list upward or downward,
     * false for other directions. A right key press then moves focus to the gift card only while
     * this is true.
     */
    private boolean needGiftBoxFocus = true;
    /**
     * Adapter index where the activity sections start. It is -1 until renderActivityView sets it
     * to the count of fixed items (2), and gift-pack and banner edits never touch indexes below
     * it.
     */
    private int firstActivityPosition = -1;
    /**
     * Posts the first-time guide bubble six seconds after the activity is rendered.
     */
    private Handler guideHandler = new Handler();
    /**
     * True from the moment a blind-box dialog is shown until its reward callback runs; it blocks a
     * second dialog and makes isCanShowChannel return false.
     */
    private boolean showBoxNow = false;
    private boolean isPageShow = true;
    /**
     * False while the merged gift-pack and banner request is pending and true once its result is
     * applied; later gift-pack refreshes run only while it is true, so their index math sees a
     * filled list.
     */
    private boolean isInit = false;
    /**
     * Starts true so that checkActivityData does not fetch before onPageCreated does. It becomes
     * false when activity data comes back empty, so the next page show or video switch retries the
     * request.
     */
    private boolean hasGetData = true;

    /**
     * Shared with other components and updated in place by requestActivityData with score, style
     * and ids; most methods here return early while it is null.
     */
    private LiveGiftParameter parameter;

    /**
     * Must be set before the view is created, or onPageCreated returns without requesting any
     * data.
     */
    public void setParameter(LiveGiftParameter parameter) {
        this.parameter = parameter;
    }

    public void setTvLiveGuideView(TvLiveGuideView view) {
        this.tvLiveGuideView = view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for later onCreateView calls, so the setup below and the first
        // request run only once per fragment instance.
        if (rootView == null) {
            rootView = (TVLiveGiftRightConstraintLayout) inflater.inflate(R.layout.tvvideofun_fragment_livegift_right, container, false);
            titleView = rootView.findViewById(R.id.livegift_title);
            ivMenu = rootView.findViewById(R.id.livegift_iv_menu);
            ivBg = rootView.findViewById(R.id.livegift_iv_right);
            giftCardView = rootView.findViewById(R.id.livegift_card_view);
            recyclerView = rootView.findViewById(R.id.livegift_recycler_view);

            // Initial title; renderActivityView reads this Data back through getData and changes
            // only its text colour.
            titleView.onBindData(new TVLiveGiftTitleView.Data()
                    .setTitle("看视频领福利")
                    .setTxtColor("#FFDAAD"));

            centerLayoutManager = new CenterLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(centerLayoutManager);
            recyclerView.setItemAnimator(null);
            adapter = new TVLiveGiftAdapter();
            recyclerView.setIsFirstChildFocus(false);
            recyclerView.setCanFocusOutVertical(true);
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);

            // Consumes a back key-down only when onBackPressed moves focus back to the top of the
            // list; otherwise the key passes on.
            recyclerView.setKeyinterceptor(new TvRecyclerView.KeyInterceptor() {

                @Override
                public boolean intercept(KeyEvent keyEvent) {
                    if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK){
                        return onBackPressed();
                    }
                    return false;
                }
            });
            recyclerView.setFocusLostListener(new TvRecyclerView.FocusLostListener() {

                @Override
                public void onFocusLost(View currentFocus, int direction) {
                    if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                        needGiftBoxFocus = true;
                    } else {
                        needGiftBoxFocus = false;
                    }
                }
            });

            // The blind-box view is captured when it is attached, because it is created by the
            // adapter and not looked up by id.
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

                @Override
                public void onChildViewAttachedToWindow(View view) {
                    if (view instanceof TVLiveGiftBoxView) {
                        liveGiftBoxView = (TVLiveGiftBoxView) view;
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }

            });

            // Calling this directly ties the first activity request to the first creation of the
            // view.
            onPageCreated();
        }
        return rootView;
    }

    @Override
    public void onPageCreated() {
        if (parameter == null) {
            return;
        }
        requestActivityData();
    }

    @Override
    public void onPageShow() {
        isPageShow = true;
        // Registering here and unregistering in onPageHide means the bus handlers receive events
        // only while the page is shown.
        OceanEventBus.get().register(this);
        checkActivityData();
        showProgressView();
    }

    /**
     * Restarts the gift card progress and resumes the blind-box countdown; used on page show and
     * when 3D video is hidden.
     */
    private void showProgressView() {
        if (giftCardView != null) {
            giftCardView.start();
        }
        if (liveGiftBoxView != null) {
            liveGiftBoxView.resume();
        }
    }

    @Override
    public void onPageHide() {
        isPageShow = false;
        OceanEventBus.get().unRegister(this);
        hideProgressView();
    }

    private void checkActivityData() {
        if (!hasGetData) {
            requestActivityData();
        }
    }

    /**
     * Pauses both timers; the guide view is paused only when the host activity is finishing.
     */
    private void hideProgressView() {
        if (giftCardView != null) {
            giftCardView.stop();
        }
        if (liveGiftBoxView != null) {
            liveGiftBoxView.pause();
        }

        if (getActivity() != null && getActivity().isFinishing()) {
            if (tvLiveGuideView != null) {
                tvLiveGuideView.onPause();
            }
        }
    }

    @Override
    public void onPageDestroy() {
        if (liveGiftBoxView != null) {
            liveGiftBoxView.destroy();
        }
        // Exceptions from dismissing the dialog are printed and swallowed so the gift card is
        // still destroyed after them.
        try {
            if (exchangeListFragment != null) {
                exchangeListFragment.dismiss();
                exchangeListFragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (giftCardView != null) {
            giftCardView.destroy();
            giftCardView = null;
        }
    }

    /**
     * 刷新会员签到状态
     */
    public void onRefreshVIPData() {
        // Runs only after the list has items and the first merged request has finished. The result
        // goes through handleGiftPackData, the same path the merged request uses.
        if (adapter != null && adapter.getItemCount() > 0 && isInit) {
            TVANet.Request requestGiftPack = buildRequestVIPData(new ANetCallback<GiftPackInfo>() {
                @Override
                public void onResult(AResponse<GiftPackInfo> response) {
                    handleGiftPackData(response.getData());
                }
            });
            TVANet.getInstance().request(requestGiftPack);
        }
    }

    /**
     * 请求活动数据
     */
    private void requestActivityData() {
        // Set to true before sending so that a checkActivityData call while this request is
        // pending does not start a second one; the callback sets it back to false on empty data.
        hasGetData = true;
        Map<String, Serializable> paramVideo = parameter.getRequestVideoParams();
        TVANet.getInstance().request(TVANet.getRequest()
                .setCacheStrategy(CacheStrategy.none())
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.getActivity", "2.0", paramVideo))
                .setNetCallback(new ANetCallback<LiveGiftActivityInfo>() {
                    @Override
                    public void onResult(AResponse<LiveGiftActivityInfo> response) {
                        // Drops the response when the host activity is gone or closing, because
                        // rendering needs its views.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        LiveGiftActivityInfo data = response.getData();
                        if (data == null) {
                            //没有数据
                            hasGetData = false;
                            TVToast.buildToast(rootView).title("获取活动数据失败").build().show();
                        } else {
                            hasGetData = true;
                            reportMap = data.getReportMap();
                            exchangeList = data.getExchangeList();
                            // Stores score, style and ids on the shared parameter, where the
                            // handlers, showMenu and the dialogs read them later.
                            parameter.setOwnedScore(data.getOwned());
                            parameter.setStyle(data.getStyle());
                            parameter.setActivityId(data.getActivityId());
                            parameter.setLotteryId(data.getLotteryId());
                            renderActivityView(data);
                            showMenu();
                        }
                    }
                })
        );
    }

    /**
     * 视频页显示更多
     */
    public void showMenu() {
        // Shows the menu icon, logs its exposure and loads its image only in channel mode;
        // otherwise the icon is hidden. It does nothing while style or the icon view is missing.
        if (parameter == null || parameter.getStyle() == null || ivMenu == null) {
            return;
        }
        if (parameter.isChannelMode()) {
            ivMenu.setVisibility(View.VISIBLE);
            TVLiveGiftTracker.expose_videochannel_enter(getActivity());
            if (parameter.getStyle() != null) {
                TVImageLoader.show(
                        TVImageLoader.Builder.withString(getActivity(), parameter.getStyle().getActivity_menu_url())
                                .build(), ivMenu);
            }
        } else {
            ivMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Configures the gift card from the activity countdowns and report keys, binds the two fixed
     * list items, schedules the guide and then starts requestGiftData. A missing style skips all
     * of this, including the gift and banner request.
     */
    private void renderActivityView(LiveGiftActivityInfo activityInfo) {
        LiveGiftActivityInfo.Style style = activityInfo.getStyle();
        if (style == null) {
            return;
        }
        //6s后显示新手引导
        guideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setGuideView(activityInfo);
            }
        }, 6000);

        if (titleView != null) {
            titleView.onBindData(((TVLiveGiftTitleView.Data) titleView.getData())
                    .setTxtColor(style.getActivity_title_color()));
        }
        MImageLoader.getInstance().displayImage(getContext(), style.getActivity_bg_url(), ivBg);
        if (giftCardView != null) {
            giftCardView.init(parameter, activityInfo.getPointCountdown());
            // The shop-cash countdown is scaled by 1000 before it reaches the card, for example 30
            // becomes 30000.
            giftCardView.setVipCheckCountdown(activityInfo.getShopCashCountdown() * 1000);
            giftCardView.setReport(
                    activityInfo.getReportMap().getPointcardBtn(),
                    activityInfo.getReportMap().getPointcardLongclick());
            giftCardView.setArchView(rootView);
            // Waits 100 ms, then starts the progress only on a standalone page or while this
            // fragment is visible.
            giftCardView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //独立页或当前页可见时才开始进度条
                    if (parameter == null
                            || (!parameter.isAlonePage() && !isVisible())) {
                        return;
                    }
                    if (giftCardView != null) {
                        giftCardView.start();
                    }
                }
            }, 100);

        }

        // Index 0 holds the score item and index 1 the blind box; firstActivityPosition depends on
        // this count.
        List<ViewsData> list = new ArrayList<>();
        list.add(
                new TVLiveGiftScoreView.Data()
                        .setScore(activityInfo.getOwned())
                        .setReport(activityInfo.getReportMap().getExchangeListReport()));
        String report = reportMap != null ? reportMap.getVideoBoxExpose() : "";
        list.add(
                new TVLiveGiftBoxView.Data()
                        .setCountDownTime(activityInfo.getBoxCountdown())
                        .setCountDownColor(style.getBox_count_txt_color())
                        .setBlindBoxBgUrl(activityInfo.getVideoBoxBgImg())
                        .setReport(report)
                        .setOnBlindBoxListener(new TVLiveGiftBoxView.OnBlindBoxListener() {
                            @Override
                            public void openBlindBox(boolean ready) {
                                // Shows a charging toast when the box is not ready, or when
                                // showBlindBox refuses because the page is hidden, a box is
                                // already open, or the activity or style is missing.
                                if (!ready || !showBlindBox(false)) {
                                    TVToast.buildToast(rootView).title("正在蓄力中").build().show();
                                }
                            }

                            @Override
                            public void openLostAnim() {
                                // Opens the dialog in lost-animation mode; a refusal is ignored
                                // here, with no toast.
                                showBlindBox(true);
                            }
                        }))
        ;

        adapter.setDataList(list);
        // Becomes 2, so all later sections are inserted after the score and box items.
        firstActivityPosition = list.size();


        // The gift and banner request starts only now, after the fixed items exist, because its
        // handlers index relative to firstActivityPosition.
        requestGiftData();
    }

    /**
     * 积分变化时刷新积分显示
     *
     * @param oceanEvent
     */
    public void onOwnedScoreChanged(OceanEvent<Integer> oceanEvent) {
        // Skips the update when the activity is not shown, parameter is missing, or the score is
        // unchanged. Otherwise it updates parameter, every item of view type -3 and the open
        // exchange dialog; for example, owned 100 and an event carrying 120 make all three show
        // 120.
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (parameter == null) {
            return;
        }
        if (parameter.getOwnedScore() == oceanEvent.getData().intValue()) {
            return;
        }
        parameter.setOwnedScore(oceanEvent.getData().intValue());
        int score = oceanEvent.getData().intValue();
        for (int index = 0; index < adapter.getDataList().size(); index++) {
            ViewsData itemData = adapter.getDataList().get(index);
            if (itemData.getViewType() == -3) {
                ((TVLiveGiftScoreView.Data) itemData).setScore(score);
                adapter.notifyItemChanged(index);
            }
        }
        if (exchangeListFragment != null) {
            exchangeListFragment.updateScore(score);
        }
    }

    /**
     * 显示兑换界面
     *
     * @param oceanEvent
     */
    public void showExchangeList(OceanEvent<Boolean> oceanEvent) {
        // Builds the dialog once with the panel width, style and exchange list; later calls reuse
        // it, return while it is visible, and refresh its score before each show.
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (exchangeListFragment == null) {
            exchangeListFragment = TVExchangeListFragment.getInstance(
                    rootView.getWidth(), parameter.getStyle(), exchangeList);
            exchangeListFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
        }
        if (exchangeListFragment.isVisible()) {
            return;
        }
        exchangeListFragment.updateScore(parameter.getOwnedScore());
        exchangeListFragment.show(getChildFragmentManager(), "TVExchangeListFragment");
    }

    /**
     * 视频开始切换
     *
     * @param oceanEvent
     */
    public void onVideoSelectStart(OceanEvent<TVVideoItem> oceanEvent) {
        // Stops the gift card's VIP score check while the video changes and retries the activity
        // request if the last one came back empty.
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (giftCardView != null) {
            giftCardView.stopCheckVIPScore();
        }
        checkActivityData();
    }

    /**
     * 接收视频切换事件，执行开始视频倒计时
     *
     * @param oceanEvent
     */
    public void onVideoSelected(OceanEvent<TVVideoItem> oceanEvent) {
        // Restarts the card progress and starts the VIP check with the video id stored on
        // parameter; the event's item is only checked for null.
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (oceanEvent.getData() == null) {
            return;
        }
        if (giftCardView != null) {
            giftCardView.start();
            giftCardView.startCheckVIPScore(parameter.getVideoId());
        }
    }

    /**
     * 接收直播频道的按键
     *
     * @param oceanEvent
     */
    public void onVideoKeyDownChanged(OceanEvent<Integer> oceanEvent) {
        // Acts only on the right key. Focus goes first to the gift card when needGiftBoxFocus is
        // set and the card is focusable. Otherwise it goes to the last focused child if that child
        // is attached, then to a VIP item if the last child was one, and finally to the first
        // focusable item.
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (oceanEvent.getData() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (recyclerView != null) {
                View lastFocusChild = recyclerView.getLastFocusChildView();
                boolean needFocusGiftCard = needGiftBoxFocus
                        && giftCardView != null
                        && giftCardView.isFocusable();
                if (needFocusGiftCard) {
                    giftCardView.requestFocus();
                } else {
                    if (lastFocusChild != null) {
                        // isAttachedToWindow exists only from API 19, so older systems skip
                        // straight to the position scans.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && lastFocusChild.isAttachedToWindow()) {
                            lastFocusChild.requestFocus();
                            return;
                        }
                        if (lastFocusChild instanceof TVLiveGiftVIPView) { //解决部分盒子view未attach到窗口
                            // Scans positions from 0 up to the layout manager's child count and
                            // refocuses the first VIP view found there.
                            for (int index = 0; index < recyclerView.getLayoutManager().getChildCount(); index++) {
                                View view = recyclerView.getLayoutManager().findViewByPosition(index);
                                if (view != null && view instanceof TVLiveGiftVIPView) {
                                    recyclerView.resetFocusItem(index, true);
                                    return;
                                }
                            }
                        }
                    }
                    //聚焦第一个可获焦的子项
                    for (int index = 0; index < recyclerView.getLayoutManager().getChildCount(); index++) {
                        View view = recyclerView.getLayoutManager().findViewByPosition(index);
                        if (view != null && view.isFocusable()) {
                            recyclerView.resetFocusItem(index, true);
                            return;
                        }
                    }
                }
            }
        }

    }

    /**
     * 接收3D视频显示状态
     *
     * @param oceanEvent
     */
    public void onShow3DVideoShowChanged(OceanEvent<Boolean> oceanEvent) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        if (oceanEvent.getData() == null) {
            return;
        }
        // True means 3D video is showing, so the timers pause; false resumes them, and a null
        // value changes nothing.
        if (oceanEvent.getData()) {
            hideProgressView();
        } else {
            showProgressView();
        }
    }

    /**
     * 接收自动免密返回
     *
     * @param oceanEvent
     */
    public void onShowAutoPayFinished(OceanEvent<Boolean> oceanEvent) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        // Only a true result shows the guide; false or null returns without doing anything.
        if (oceanEvent.getData() == null || !oceanEvent.getData()) {
            return;
        }
        if (parameter == null || tvLiveGuideView == null || giftCardView == null) {
            return;
        }
        LiveGiftActivityInfo.Style style = parameter.getStyle();
        if (style == null) {
            return;
        }
        //自动免密返回后显示引导
        TvLiveGuideView.Data guideData = new TvLiveGuideView.Data()
                .setNewGuide(false)
                .setCountdownTime(4000)
                .setTargetView(giftCardView);

        guideData.setImageUrl(style.getGuide_over_tip_url());
        guideData.setBgmUrl(style.getGuide_over_tip_sound());

        tvLiveGuideView.bindData(guideData);
        tvLiveGuideView.setVisibility(View.VISIBLE);
    }

    /**
     * 接收到领取到福利通知 刷新领取会员状态 包括单个点击领取
     *
     * @param oceanEvent
     */
    public void onRefreshVIPStateChanged(OceanEvent<GiftPackInfo> oceanEvent) {

        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }

        //初始化数据才刷新
        if (isInit) {
            handleGiftPackData(oceanEvent.getData());
        }
    }

    /**
     * 显示引导气泡
     */
    public void setGuideView(LiveGiftActivityInfo activityInfo) {
        // Builds the first-time guide aimed at the gift card, with the number of showings taken
        // from the activity. When the guide finishes, the card is flagged as having seen its first
        // guide.
        if (parameter == null || tvLiveGuideView == null || giftCardView == null) {
            return;
        }
        LiveGiftActivityInfo.Style style = parameter.getStyle();
        if (style == null) {
            return;
        }

        TvLiveGuideView.Data guideData = new TvLiveGuideView.Data()
                .setNewGuide(true)
                .setTargetView(giftCardView)
                .setGuideTimes(activityInfo.getGuideChance())
                .setOnCallback(new TvLiveGuideView.OnCallback() {
                    @Override
                    public void onGuideFinish() {
                        if (giftCardView != null) {
                            giftCardView.setFirstGuide(true);
                        }
                    }
                });

        UserManagerHelper userManagerHelper = LegoHelperBinder.getAbility().getUserManagerHelper();
        // A missing user helper counts as logged out, which selects the logged-out animation and
        // sound.
        boolean isLogin = userManagerHelper != null && userManagerHelper.isLogin();
        if (isLogin) {
            guideData.setLottieUrl(style.getGuide_login_lottie());
            guideData.setBgmUrl(style.getGuide_login_sound());
        } else {
            guideData.setLottieUrl(style.getGuide_unlogin_lottie());
            guideData.setBgmUrl(style.getGuide_unlogin_sound());
        }

        tvLiveGuideView.bindData(guideData);
        tvLiveGuideView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示拆盲盒
     *
     * @param isLostAnim 是否只显示抢购未果
     */
    private boolean showBlindBox(boolean isLostAnim) {

        // Returns false when it refuses to open a dialog and true once a dialog has been shown;
        // the box listener toasts on false.
        if (getActivity() == null || getActivity().isFinishing()
                || parameter == null || parameter.getStyle() == null) {
            return false;
        }

        if (!parameter.isAlonePage() && !isVisible()) {
            //不是独立页且当前页不显示，不展示盲盒
            return false;
        }
        if (showBoxNow) {
            return false;
        }
        {
            //隐藏底导航和顶部栏
            final View bottomNavigator = getActivity().findViewById(R.id.nb_container);
            if (bottomNavigator != null && bottomNavigator.getVisibility() == View.VISIBLE) {
                bottomNavigator.setVisibility(View.GONE);
                View hhHeaderV3 = getActivity().findViewById(R.id.hh_header_v3);
                View hhHeader = getActivity().findViewById(R.id.hh_header);
                ImageView bottomLinearBg = getActivity().findViewById(R.id.img_linear_gradient_video_bg);
                if(hhHeaderV3 != null) {
                    if(hhHeaderV3 instanceof HomeHeaderViewCellV3 && hhHeaderV3.hasFocus()){
                        View videoListView = getActivity().findViewById(R.id.livegift_rv_video);
                        if(videoListView != null){
                            videoListView.requestFocus();
                        }
                        ((HomeHeaderViewCellV3)hhHeaderV3).onMinimize();
                    }
                    hhHeaderV3.setVisibility(View.GONE);
                }
                if(hhHeader != null){
                    hhHeader.setVisibility(View.GONE);
                }
                if (bottomLinearBg != null) { //底部背景
                    bottomLinearBg.setVisibility(View.GONE);
                }
            }
        }

        String report = reportMap != null ? reportMap.getVideoBoxOpenReport() : "";
        TVLiveGiftBoxFragment tvLiveGiftBoxFragment = TVLiveGiftBoxFragment.newInstance(rootView.getWidth(), parameter, isLostAnim, report);
        tvLiveGiftBoxFragment.setOnBoxRewardListener(new TVLiveGiftBoxFragment.OnBoxRewardListener() {
                    @Override
                    public void getBoxAward(boolean success, int countDownTime, boolean showSuccess) {
                        showBoxNow = false;
                        OceanEventBus.get().post(new OceanEvent("onBlindBoxShowChanged", false));
                        if (success) {
                            //领取奖励成功
                            if (showSuccess) {
                                //显示领取成功文案
                                TVToast.buildToast(rootView).title("领取成功").build().show();
                            }
                        }
                        if (liveGiftBoxView != null) {

                            if (countDownTime > 0) {
                                TVLiveGiftBoxView.Data data = (TVLiveGiftBoxView.Data) liveGiftBoxView.getData();
                                data.setCountDownTime(countDownTime);
                            }
                            if (parameter != null
                                    && (parameter.isAlonePage() || isVisible())) {
                                liveGiftBoxView.start();
                            }
                        }
                    }
                });

        tvLiveGiftBoxFragment.show(getChildFragmentManager(), "TVLiveGiftBoxFragment");

        // Paired with the false event posted from the reward callback, so listeners see the box
        // open and close.
        OceanEventBus.get().post(new OceanEvent("onBlindBoxShowChanged", true));
        //播放音乐
        if (!isLostAnim) {
            MediaPlayUtil.getInstance()
                    .play(getContext(), new MediaPlayUtil.PlayInfo(parameter.getStyle().getBox_open_sound())
                            .setVolume(1.0F)
                            .setAlphaVolumeIn(false)
                            .setLooping(false));
        }
        // Set only after the dialog is shown, so refused calls never leave the flag stuck true.
        showBoxNow = true;
        return true;
    }

    /**
     * Sends the gift-pack and banner requests as one merge. Their own callbacks are empty because
     * the merged callback handles both, and isInit stays false until that callback finishes.
     */
    private void requestGiftData() {
        if (parameter == null) {
            return;
        }
        isInit = false;
        Map<String, Serializable> paramVideo = parameter.getRequestVideoParams();

        TVANet.Request requestGiftPack = buildRequestVIPData(
                new ANetCallback<GiftPackInfo>() {
                    @Override
                    public void onResult(AResponse<GiftPackInfo> response) {
                    }
                });

        TVANet.Request requestAdvertise = TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.getAdvertise", "1.0", paramVideo))
                .setNetCallback(new ANetCallback<LiveGiftBannerInfo>() {
                    @Override
                    public void onResult(AResponse<LiveGiftBannerInfo> response) {

                    }
                });

        TVANet.getInstance().mergeRequest(new TVANet.Request[]{requestGiftPack, requestAdvertise}, new ANetMargeCallback() {
            @Override
            public void onMargeResult(AResponse[] responses) {
                // Responses come back in array order, so index 0 is the gift pack and index 1 the
                // banner list.
                GiftPackInfo giftPackInfo = (GiftPackInfo) responses[0].getData();
                handleGiftPackData(giftPackInfo);
                LiveGiftBannerInfo bannerInfo = (LiveGiftBannerInfo) responses[1].getData();
                handleAdvertiseData(bannerInfo);
                isInit = true;
            }
        });
    }

    /**
     * Builds the gift-pack request without sending it; it returns null when parameter is missing.
     */
    public TVANet.Request buildRequestVIPData(ANetCallback<GiftPackInfo> netCallback) {
        if (parameter == null) {
            return null;
        }
        Map<String, Serializable> paramVideo = parameter.getRequestVideoParams();
        TVANet.Request requestGiftPack = TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.getRedpackInfo", "1.0", paramVideo))
                .setNetCallback(netCallback);
        return requestGiftPack;
    }

    /**
     * Replaces the gift-pack section: it finds the existing pack title and VIP item, removes them,
     * and reinserts fresh data at the same place, restoring focus if the old VIP item held it.
     */
    private void handleGiftPackData(GiftPackInfo giftPackInfo) {
        int vipIndex = -1;
        int vipTitleIndex = -1;
        boolean hasFocus = false;
        if (firstActivityPosition >= 0 && firstActivityPosition < adapter.getDataList().size()) {
            // Scans from the end down to firstActivityPosition, so each index ends at the lowest
            // matching item.
            for (int index = adapter.getItemCount() - 1; index >= firstActivityPosition; index--) {
                ViewsData itemData = adapter.getDataList().get(index);
                //找到会员类型 TVLiveGiftVIPView 且focus记录
                if (itemData instanceof TVLiveGiftTitleView.Data) {
                    if ("GIFT_PACK".equals(((TVLiveGiftTitleView.Data) itemData).getCode())) {
                        vipTitleIndex = index;
                    }
                } else if (itemData.getViewType() == -6) {
                    View focusedChild = centerLayoutManager.findViewByPosition(index);
                    if (focusedChild != null) {
                        hasFocus = focusedChild.hasFocus();
                    }
                    vipIndex = index;
                }
            }
        }

        //插入领取数据
        int indexOfHome = vipIndex != -1 ? -1 : firstActivityPosition;
        if (vipIndex >= 0) {
            // The higher VIP index is removed first so that vipTitleIndex, which sits before it,
            // stays valid.
            adapter.getDataList().remove(vipIndex);
            indexOfHome = vipIndex;
            if (vipTitleIndex >= 0) {
                adapter.getDataList().remove(vipTitleIndex);
                indexOfHome--;
            }
        }

        if (giftPackInfo != null
                && giftPackInfo.getVideoPageRight() != null
                && indexOfHome >= 0) {
            TVLiveGiftVIPView.Data data = giftPackInfo.getVideoPageRight();
            data.setOpened(giftPackInfo.isOpened());
            data.setClickUri(giftPackInfo.getClickUri());

            int titleCount = 0;
            // A title row is added only for an opened pack, which shifts the VIP item down by one.
            if (giftPackInfo.isOpened()) {
                TVLiveGiftTitleView.Data titleData = new TVLiveGiftTitleView.Data()
                        .setTitle(data.getInPackName())
                        .setCode("GIFT_PACK");
                if (parameter.getStyle() != null) {
                    titleData.setTxtColor(parameter.getStyle().getActivity_title_color());
                }
                titleData.setLeftMargin(ViewsUtil.getDimen(R.dimen.values_dp_44));
                titleData.setBottomMargin(ViewsUtil.getDimen(R.dimen.values_dp_7));
                titleData.setTopMargin(ViewsUtil.getDimen(R.dimen.values_dp_3));

                adapter.getDataList().add(indexOfHome,
                        titleData);
                titleCount = 1;
            }

            final int addPosition = indexOfHome + titleCount;
            adapter.getDataList().add(addPosition, data);
            // Refreshes every item from the insert point to the end, since all of them may have
            // shifted.
            adapter.notifyItemRangeChanged(indexOfHome, adapter.getDataList().size() - indexOfHome);
            if (hasFocus) {
                // The focus restore is posted so it runs after the adapter change has been laid
                // out.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.resetFocusItem(addPosition, true);
                    }
                });
            }
        } else if (vipIndex >= 0) {
            adapter.notifyItemRemoved(vipIndex);
            if (vipTitleIndex >= 0) {
                adapter.notifyItemRemoved(vipTitleIndex);
            }
        }
    }

    /**
     * Rebuilds the banner section at the end of the list: it remembers the focused position,
     * removes old banners and their title, appends the new ones, and then restores focus clamped
     * to the list.
     */
    private void handleAdvertiseData(LiveGiftBannerInfo liveGiftBannerInfo) {
        if (adapter == null) {
            return;
        }
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }

        int focusPosition = -1;
        View focusedView = recyclerView.getFocusedChild();
        if (focusedView != null) {
            focusPosition = recyclerView.getLayoutManager().getPosition(focusedView);
        }

        for (int index = firstActivityPosition; index < adapter.getDataList().size(); index++) {
            ViewsData itemData = adapter.getDataList().get(index);
            // Because && binds tighter than ||, items of view type 20015 are always removed, while
            // view type -1 is removed only when its code is FL_TITLE.
            if (itemData.getViewType() == 20015
                    || itemData.getViewType() == -1 && "FL_TITLE".equals(((TVLiveGiftTitleView.Data) itemData).getCode())) {
                adapter.removeData(index);
                // Stepping back after a removal keeps the item that moved into this index from
                // being skipped.
                index--;
            }
        }

        // A null banner response leaves the section removed and the focus unchanged.
        if (liveGiftBannerInfo == null) {
            return;
        }
        List<ViewsData> list = new ArrayList<>();
        List<LiveGiftBannerInfo.BannerInfo> result = liveGiftBannerInfo.getResult();
        // An empty result appends nothing, not even the title.
        if (result.size() > 0) {
            TVLiveGiftTitleView.Data titleFl = new TVLiveGiftTitleView.Data()
                    .setTitle("福利天天领")
                    .setCode("FL_TITLE")
                    .setLeftMargin(ViewsUtil.getDimen(R.dimen.values_dp_44))
                    .setBottomMargin(ViewsUtil.getDimen(R.dimen.values_dp_7));
            if (parameter.getStyle() != null) {
                titleFl.setTxtColor(parameter.getStyle().getActivity_title_color());
            }
            list.add(titleFl);
            for (LiveGiftBannerInfo.BannerInfo bannerInfo : result) {
                TVGoodsBannerView.Data bannerData = new TVGoodsBannerView.Data()
                        .setRightTitle(bannerInfo.getRightTitle())
                        .setRightText(bannerInfo.getRightText())
                        .setPictureUrl(bannerInfo.getPictureUrl());
                List<TVGoodsTinyView.Data> tinyDataList = new ArrayList<>();
                if (bannerInfo.getTags() != null) {
                    for (LiveGiftBannerInfo.BannerItemInfo tag : bannerInfo.getTags()) {
                        tinyDataList.add(buildTinyGoods(tag));
                    }
                }
                bannerData.setTinyDataList(tinyDataList);

                final String report = bannerInfo.getReport();
                final String clickUri = bannerInfo.getClickUri();
                bannerData.setOnClickListener(new OnProperClickListener() {
                    @Override
                    public void onProperClick(View view) {
                        TVLiveGiftTracker.click_platform_activity(getContext(), report);
                        OceanRouter.get().build(clickUri).navigation(getContext());
                    }
                });
                // Exposure is logged when each banner is built, not when it scrolls into view.
                TVLiveGiftTracker.expose_platform_activity(getContext(), report);
                list.add(bannerData);
            }
        }
        adapter.addDataList(list);
        // Focus is restored only if it was in the activity area, and it is clamped to the last
        // index; for example, focus at 7 with 6 items left moves to 5.
        if (focusPosition >= firstActivityPosition) {
            if (focusPosition >= adapter.getDataList().size()) {
                focusPosition = adapter.getDataList().size() - 1;
            }
            recyclerView.resetFocusItem(focusPosition, true);
        }
    }

    /**
     * Builds rich text from up to three parts, each added only when non-empty: the name at 10dp
     * followed by a line break, the number in bold at 14dp, and the unit at 10dp. The colour falls
     * back to -1 when parsing fails.
     */
    private TVGoodsTinyView.Data buildTinyGoods(LiveGiftBannerInfo.BannerItemInfo bannerItemInfo) {
        SpanUtils spanUtils = new SpanUtils();
        if (!TextUtils.isEmpty(bannerItemInfo.getMsgName())) {
            spanUtils.append(bannerItemInfo.getMsgName() + "\n")
                    .setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_10));
        }
        if (!TextUtils.isEmpty(bannerItemInfo.getMsgNum())) {
            spanUtils.append(bannerItemInfo.getMsgNum())
                    .setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_14))
                    .setBold();
        }
        if (!TextUtils.isEmpty(bannerItemInfo.getMsgUnit())) {
            spanUtils.append(bannerItemInfo.getMsgUnit())
                    .setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_10));
        }

        return new TVGoodsTinyView.Data()
                .setGoodsUrl(bannerItemInfo.getTagImg())
                .setTitleBg(bannerItemInfo.getMsgTip())
                .setTitle(spanUtils.get())
                .setTitleColor(ViewsUtil.parseColor(bannerItemInfo.getMsgNameTxtColor(), -1));
    }

    /**
     * Channel switching is refused while the exchange dialog is visible or a blind box is open.
     */
    public boolean isCanShowChannel() {
        if (exchangeListFragment != null && exchangeListFragment.isVisible()) {
            return false;
        }
        return !showBoxNow;
    }

    public void onLongPressOK() {
        if (giftCardView != null) {
            //长按OK找回会员
            giftCardView.getBenefit(true);
        }
    }

    /**
     * Consumes back only when the list has focus and its last focus position is past 0. It then
     * moves focus to the first item; if that throws, back is not consumed.
     */
    public boolean onBackPressed() {
        if (recyclerView != null
                && recyclerView.hasFocus()
                && recyclerView.getmLastFocusPosition() > 0) {
            try {
                focusFirstGoodCard();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    private void focusFirstGoodCard() {
        // The root becomes focusable for a moment so focus can wait there while the list scrolls
        // to 0. The posted task then focuses the first child and turns root focusability off
        // again.
        rootView.setFocusable(true);
        rootView.requestFocus();
        recyclerView.scrollToPosition(0);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.getChildCount() > 0) {
                    recyclerView.getChildAt(0).requestFocus();
                }
                rootView.setFocusable(false);
            }
        });
    }
}
