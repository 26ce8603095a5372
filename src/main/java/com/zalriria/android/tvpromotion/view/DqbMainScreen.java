/*
 * Builds a TV promotion screen with several parts: a header with account, awards and rules
 * buttons, a money display with a draw button, a horizontal goods carousel steered from a detail
 * view, and a timed task view. initListener registers DataManager observers that push goods lists,
 * styles and award changes into these views. Selecting a goods item reports analytics for leaving
 * the previous item and entering the new one, then starts the task for the new item or shows it as
 * finished. When TaskView reports a completed mission, DataManager is called and, on success, coin
 * images are animated toward a target icon. Attaching to and detaching from the window register
 * and unregister with the event bus, restart or hide the task, and report the page as left.
 * Actions that need a login send a signed-out user to login and store a pending action first.
 */
package com.zalriria.android.tvpromotion.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.alimama.api.AdSDK;
import com.taobao.alimama.sdk.common.CommonService;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvalibaselib.util.MD5Util;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.AlimamaUtils;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvcommon.widget.TvToast;
import com.zalriria.android.tvmeson.device.TVDeviceUtil;
import com.zalriria.android.tvmeson.login.LoginResult;
import com.zalriria.android.tvpromotion.adapter.DqbGoodsAdapter;
import com.zalriria.android.tvpromotion.data.Awards;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.DqbActivityInfo;
import com.zalriria.android.tvpromotion.data.DqbGoodsItem;
import com.zalriria.android.tvpromotion.data.DqbProfile;
import com.zalriria.android.tvpromotion.data.DqbRootBean;
import com.zalriria.android.tvpromotion.data.DrawLotteryResult;
import com.zalriria.android.tvpromotion.data.MissionInfo;
import com.zalriria.android.tvpromotion.data.PendingActions;
import com.zalriria.android.tvpromotion.data.UserDqbInfo;
import com.zalriria.android.tvpromotion.dialog.DrawRealisticDialog;
import com.zalriria.android.tvpromotion.dialog.ExchangeResultDialog;
import com.zalriria.android.tvpromotion.dialog.RulesDialog;
import com.zalriria.android.tvpromotion.microDetail.ut.MicroUt;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.zalriria.R;

/**
 * The two interfaces are served by onExchange, onExchangeFinish, onUseDialogDismiss and onDispose
 * further down. The click, focus, key and observer wiring happens in the constructor through
 * findViewById and initListener.
 */
public class DqbMainScreen extends FrameLayout implements ExchangeResultDialog.ExchangeListener, DataManager.DisposeListener {
    private static final String TAG = DqbMainScreen.class.getSimpleName();
    private Context context;
    private ConstraintLayout accountView, awardsView, rulesView;
    private DqbDetailGoodsView detailGoodsView;
    private ImageView viewBackGround;
    private ImageView ivDraw;
    private HLeftRecyclerView recyclerview;
    private DqbGoodsAdapter dqbGoodsAdapter;
    private TextView tvMoneyDesc;
    private TextView tvMoneyAmount;
    private TextView tvMoneyUnit;
    /**
     * Dialog for a completed mission, created lazily in setAwards with type 2. It is kept apart
     * from userDialog, which getUserDialog creates with type 1.
     */
    private ExchangeResultDialog exchangeResultDialog;
    private TextView userNick;
    private ImageView userIcon;
    private LinearLayoutManager lm;
    private ImageView ivCoin;
    private ImageView ivCoinEnd;
    private ImageView ivCoin1;
    private ImageView ivCoin2;
    private ImageView ivCoin3;
    private ImageView ivCoin4;
    private ImageView ivCoinKeep;

    private ImageView ivGuideLeft;
    private ImageView ivGuideRight;

    /**
     * Pixel distance of one carousel move, taken from the 200dp dimension in the constructor.
     * moveLeft scrolls by +step and moveRight by -step.
     */
    private int step;
    private DqbMainScreenListner dqbMainScreenListner;
    /**
     * Replaced as a whole by the data observer whenever new data arrives. It starts as an empty
     * list so the attach listener never reads null before the first data.
     */
    private List<DqbGoodsItem> goodsItems;
    private Handler handler;
    /**
     * Item whose detail is currently shown. onSelected sets it after the leave reports for the old
     * item are sent. Task completion, attach and detach all read it.
     */
    private DqbGoodsItem currentDqbGoodsItem;
    private UserDqbInfo userDqbInfo;
    /**
     * Last non-null awards passed to setAwards. numberTimer's end callback reads its amount, so it
     * must be set before an animation starts.
     */
    private Awards awards;
    private ExchangeResultDialog userDialog;
    private LinearLayout headerContainer;
    private TextView tvEmptyTask;
    private TaskView taskView;
    /**
     * Keys read from the JSON report string of each goods item: "page" names the page to close on
     * detach, "args" holds extra tracking fields, and "clickId" overrides the click event name.
     */
    public static String KEY_PAGE = "page";
    public static String KEY_ARGS = "args";
    public static String KEY_CLICK_ID = "clickId";
    private final static int MIN_CLICK_DELAY_TIME = 500;//防连点
    /**
     * Static, so one timestamp is shared by every instance and every isFastClick caller.
     */
    private static long lastClickTime;
    public static final String Page_Dianqianbao = "Page_Dianqianbao";
    public static final String Page_Bkbm = "Page_Detail_Bkbm";
    public static final String DianqianbaoId = "dianqianbao_id";
    private DrawRealisticDialog drawRealisticDialog;

    /**
     * The order of steps matters. Inflating must come first so findViewById finds the child views,
     * and the layout manager and adapter must exist before initListener registers observers that
     * use them.
     */
    public DqbMainScreen(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.tvpromotion_layout_dqbmainscreen, this, true);
        findViewById();
        setClipChildren(false);
        // Read once here; every carousel move in moveLeft and moveRight scrolls by exactly this
        // many pixels.
        step = getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_200);
        // Tied to the main looper so the delayed centering in initCenterPosition runs on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
        lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(lm);
        // Adds 8dp to each side of every item, so two neighbouring items sit 16dp apart.
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            final int dp_8 = getResources().getDimensionPixelOffset(R.dimen.values_dp_8);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = dp_8;
                outRect.right = dp_8;
            }
        });
        // Sends an exposure event each time a goods card is attached to the window, which includes
        // cards that scroll back into view.
        recyclerview.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                //上报
                RecyclerView.ViewHolder viewHolder = recyclerview.getChildViewHolder(view);
                if (viewHolder instanceof DqbGoodsAdapter.GoodsItemViewHolder) {
                    final int index = viewHolder.getAdapterPosition();
                    Map<String, String> commonParams = new HashMap<>();
                    if(null != SdkDelegateConfig.getAnalyticDelegate())
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(commonParams);
                    // The modulo maps an adapter position back into the data list, so position 7
                    // with 5 items reports item 2.
                    DqbGoodsItem dqbGoodsItem = goodsItems.get(index % goodsItems.size());
                    Log.d(TAG, "adapterPosition = " + index);
                    JSONObject jsonObject = null;
                    try {
                        // The item's report string must be JSON whose "args" object is merged into
                        // the event. If parsing fails, jsonObject stays null and the exposure
                        // still goes out with only the common params and spm. A tbdm string, when
                        // present, is reported separately with event 2201.
                        jsonObject = new JSONObject(dqbGoodsItem.getReport());
                        jsonObject = jsonObject.optJSONObject(KEY_ARGS);
                        if (!TextUtils.isEmpty(dqbGoodsItem.getTbdm())) {
                            JSONObject jsonObject1 = new JSONObject(dqbGoodsItem.getTbdm());
                            UTAnalyUtils.tbdmReport(getContext(), ComponentUtUtil.EVENT_ID_2201, jsonObject1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        try {
                            Map<String, String> params = UTAnalyUtils.JSONtoMap(jsonObject);
                            commonParams.putAll(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Put after the merge, so this spm replaces any spm key that came from args.
                    commonParams.put("spm","a2o0j.Dianqianbao.Task.item");
                    UTAnalyUtils.utExposeHit(Page_Dianqianbao, "Expose_Task_Item", commonParams);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        dqbGoodsAdapter = new DqbGoodsAdapter(context);
        dqbGoodsAdapter.setSelectListener(new DqbGoodsAdapter.SelectListener() {
            // Runs when the adapter reports a new selection. It closes out analytics for the
            // previous item, records the new item, loads its detail and decides how the task view
            // appears.
            @Override
            public void onSelected(int adapterPosition, DqbGoodsItem dqbGoodsItem) {
                // Only INVISIBLE is changed here. GONE, which the data observer sets for an empty
                // list, is left as it is, so an empty screen is not revealed.
                if (detailGoodsView.getVisibility() == View.INVISIBLE) {
                    detailGoodsView.setVisibility(View.VISIBLE);
                    detailGoodsView.requestFocus();
                }
                //中断动画
                ivCoin.clearAnimation();
                // Stops any coin flight from an earlier task completion so it does not keep
                // playing over the next item. The coin and its resting copy are hidden together.
                ivCoin.invalidate();
                ivCoin.setVisibility(View.GONE);
                ivCoinKeep.setVisibility(View.GONE);
                Map<String, String> commonParams = new HashMap<>();
                if(null != SdkDelegateConfig.getAnalyticDelegate())
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(commonParams);
                //切换商品, 退出上一个商品页
                if (currentDqbGoodsItem != null) {
                    // Click report for the item being left. The clickId from its report, if
                    // present, is used as the event name instead of "Click_Task_Item".
                    JSONObject jsonObject = null;
                    Map<String, String> commonParams2 = new HashMap<>();
                    String spmCnt = null;
                    try {
                        JSONObject jsonObject2 = new JSONObject(currentDqbGoodsItem.getReport());
                        jsonObject = jsonObject2.optJSONObject(KEY_ARGS);
                        spmCnt = jsonObject2.optString(KEY_CLICK_ID);
                        if (!TextUtils.isEmpty(currentDqbGoodsItem.getTbdm())) {
                            JSONObject jsonObject1 = new JSONObject(currentDqbGoodsItem.getTbdm());
                            UTAnalyUtils.tbdmReport(DqbMainScreen.this.getContext(), ComponentUtUtil.EVENT_ID_2101, jsonObject1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    commonParams2.putAll(commonParams);
                    if (jsonObject != null) {
                        try {
                            commonParams2.putAll(UTAnalyUtils.JSONtoMap(jsonObject));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    commonParams2.put("spm","a2o0j.Dianqianbao.Task.item");
                    // A finished item is reported under Page_Bkbm. An unfinished one first has its
                    // running task cancelled through taskView.cancel, so the timer does not carry
                    // over to the next item, and is reported under Page_Dianqianbao.
                    if(currentDqbGoodsItem.isFinishTask()){
                        if (!TextUtils.isEmpty(spmCnt)) {
                            UTAnalyUtils.utbcContronl(Page_Bkbm, spmCnt, commonParams2, false);
                        } else {
                            UTAnalyUtils.utbcContronl(Page_Bkbm, "Click_Task_Item", commonParams2, false);
                        }
                    }else {
                        taskView.cancel();
                        if (!TextUtils.isEmpty(spmCnt)) {
                            UTAnalyUtils.utbcContronl(Page_Dianqianbao, spmCnt, commonParams2, false);
                        } else {
                            UTAnalyUtils.utbcContronl(Page_Dianqianbao, "Click_Task_Item", commonParams2, false);
                        }
                    }

                }
                //退出上一个商品详情页
                if (currentDqbGoodsItem != null && currentDqbGoodsItem.getReport() != null) {
                    // Sends a page-leave for Page_Bkbm carrying the previous item's args plus
                    // tracking ids. This runs before currentDqbGoodsItem is replaced below.
                    JSONObject jsonObject = null;
                    try {
                        JSONObject jsonObject2 = new JSONObject(currentDqbGoodsItem.getReport());
                        jsonObject = jsonObject2.optJSONObject(KEY_ARGS);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, String> maptrackPr = null;
                    maptrackPr = new HashMap<>();
                    Map<String, String> args = UTAnalyUtils.JSONtoMap(jsonObject);
                    if(jsonObject != null && args != null){
                        maptrackPr.putAll(args);
                    }
                    Map<String, String> trackParams = new HashMap<>();
                    // With an eurl present, km is "1" and a click id from getClickId is added when
                    // one can be derived. Without an eurl, km is "0" and no click id is sent.
                    if (!TextUtils.isEmpty(currentDqbGoodsItem.getEurl())) {
                        String clickId = getClickId(currentDqbGoodsItem);
                        if(!TextUtils.isEmpty(clickId))maptrackPr.put("clickid", clickId);
                        trackParams.put("km", "1");
                    } else {
                        trackParams.put("km", "0");
                    }
                    trackParams.put("bizCode", MicroUt.BIZ_CODE_DQB);
                    if(!TextUtils.isEmpty(currentDqbGoodsItem.getItemId()))trackParams.put("tid",currentDqbGoodsItem.getItemId());
                    if(!TextUtils.isEmpty(currentDqbGoodsItem.getSellerId()))trackParams.put("sellerId", currentDqbGoodsItem.getSellerId());
                    if(!TextUtils.isEmpty(currentDqbGoodsItem.getShopId()))trackParams.put("shopId", currentDqbGoodsItem.getShopId());
                    // Builds a per-leave id: "garvotra_item_" plus the MD5 of item id, current
                    // time in milliseconds and either the nickname or, when the nickname is empty,
                    // the device value under "UTDID". The same id goes into both trackParams and
                    // the page properties so the two records match.
                    final String tkSafeId = "garvotra_item_" + MD5Util.md5(currentDqbGoodsItem.getItemId() + System.currentTimeMillis()
                            + (TextUtils.isEmpty(UserManager.getNickName()) ? TVDeviceUtil.get().getDevice("UTDID") : UserManager.getNickName()));
                    trackParams.put("tkid", tkSafeId);
                    maptrackPr.put("tksafeid", tkSafeId);
                    SdkDelegateConfig.getTkDelegate().getTkSafeId(trackParams, new TkDelegate.TkSafeCallback() {
                        @Override
                        public void onSuccess(String s) {
                        }
                    });
                    maptrackPr.put("spm-cnt", "a2o0j.13625225");
                    // Added after the other keys, so common params replace any matching key taken
                    // from args or set above.
                    maptrackPr.putAll(commonParams);
                    UTAnalyUtils.utUpdatePageProperties(Page_Bkbm, maptrackPr);
                    UTAnalyUtils.pageDisAppear(Page_Bkbm);
                }
                // Assigned only after the leave reports, which must still see the old item, and
                // before the appear and exposure reports, which must see the new one.
                currentDqbGoodsItem = dqbGoodsItem;
                //进入新商品页
                if (currentDqbGoodsItem != null && currentDqbGoodsItem.getReport() != null) {
                    UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, Page_Bkbm);
                }
                //上报
                if (currentDqbGoodsItem != null && currentDqbGoodsItem.getReport() != null) {
                    JSONObject jsonObject = null;
                    try {
                        JSONObject jsonObject1 = new JSONObject(currentDqbGoodsItem.getReport());
                        jsonObject = jsonObject1.optJSONObject(KEY_ARGS);
                        if (!TextUtils.isEmpty(currentDqbGoodsItem.getTbdm())) {
                            JSONObject jsonObject2 = new JSONObject(currentDqbGoodsItem.getTbdm());
                            UTAnalyUtils.tbdmReport(DqbMainScreen.this.getContext(), ComponentUtUtil.EVENT_ID_2201, jsonObject2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, String> expose_task_item = new HashMap<>();
                    if (jsonObject != null) {
                        expose_task_item.putAll(UTAnalyUtils.JSONtoMap(jsonObject));
                    }
                    expose_task_item.putAll(commonParams);
                    expose_task_item.put("spm","a2o0j.Dianqianbao.Task.item");
                    UTAnalyUtils.utExposeHit(Page_Dianqianbao, "Expose_Task_Item", expose_task_item, false);
                }
                // The detail view always gets the newly selected item, even if the task checks
                // below return early.
                detailGoodsView.setData(dqbGoodsItem);
                // The task view is hidden first. The early returns below, for a missing
                // DataManager, missing mission info or a non-joinable mission, therefore leave it
                // hidden.
                taskView.setVisibility(GONE);
                if (!TextUtils.equals(currentDqbGoodsItem.getMissionType(), "1")) {
                    taskView.setVisibility(GONE);
                } else {
                    DataManager dataManager = DataManager.getInstance();
                    if (dataManager == null) return;
                    MissionInfo missionInfo = dataManager.getMissionInfo();
                    if (missionInfo == null) return;
                    if(!missionInfo.getJoinAble()) return;
                    taskView.setVisibility(VISIBLE);
                    // An item with no item id, or one already finished, only shows the finished
                    // state. Otherwise a timed task starts, using visitTime parsed as an int, and
                    // a non-numeric value throws NumberFormatException.
                    if (TextUtils.isEmpty(currentDqbGoodsItem.getItemId()) || currentDqbGoodsItem.isFinishTask())
                        taskView.showFinish();
                    else
                        taskView.startTimedTask(currentDqbGoodsItem, Integer.parseInt(missionInfo.getVisitTime()));
                }
            }
        });
        goodsItems = new ArrayList<>();
        recyclerview.setAdapter(dqbGoodsAdapter);
        initListener(context);
    }

    /**
     * Scrolls the content forward one step and passes +1 to changeSelection. It does nothing while
     * a scroll is still running, which keeps the scroll offset and the selection step in line. The
     * left guide is shown because an earlier item now exists.
     */
    private void moveLeft() {
        if (recyclerview.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return;
        recyclerview.smoothScrollBy(step, 0);
        dqbGoodsAdapter.changeSelection(1);
        ivGuideLeft.setVisibility(VISIBLE);
    }

    /**
     * Scrolls back one step and passes -1 to changeSelection. It is refused while scrolling or
     * when truePosition is already 0 or less, so the carousel cannot go before its first item.
     */
    private void moveRight() {
        if (recyclerview.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || dqbGoodsAdapter.getTruePosition() <= 0)
            return;
        recyclerview.smoothScrollBy(-step, 0);
        dqbGoodsAdapter.changeSelection(-1);
        // truePosition is read again after the change. Going from 1 to 0 hides the left guide, and
        // going from 2 to 1 keeps it shown.
        if (dqbGoodsAdapter.getTruePosition() > 0) {
            ivGuideLeft.setVisibility(VISIBLE);
        } else {
            ivGuideLeft.setVisibility(INVISIBLE);
        }
    }

    /**
     * Requires the layout to be inflated already. It also wires the task-completion callback,
     * because that callback needs the coin views found here.
     */
    public void findViewById() {
        viewBackGround = findViewById(com.yunos.voice.R.id.viewBackGround);
        headerContainer = findViewById(R.id.headercontainer);
        accountView = findViewById(R.id.accountview);
        userNick = (TextView) findViewById(com.yunos.voice.R.id.tv_account);
        userIcon = (ImageView) findViewById(R.id.icon_account);
        awardsView = findViewById(R.id.awardsview);
        detailGoodsView = findViewById(R.id.detail_goods);
        // Posted so the focus request runs after the current layout pass, when the detail view can
        // actually take focus.
        detailGoodsView.post(new Runnable() {
            @Override
            public void run() {
                detailGoodsView.requestFocus();
            }
        });
        rulesView = findViewById(R.id.rulesview);
        tvMoneyDesc = findViewById(R.id.tv_money_desc);
        tvMoneyAmount = findViewById(R.id.tv_money_amount);
        tvMoneyUnit = findViewById(R.id.tv_money_unit);
        ivDraw = findViewById(R.id.iv_draw);
        recyclerview = findViewById(com.yunos.voice.R.id.recyclerview);
        // The list itself never takes focus. Focus stays on detailGoodsView, whose key listener
        // drives the carousel.
        recyclerview.setFocusable(false);

        ivCoin = findViewById(R.id.iv_coin);
        ivCoin1 = findViewById(R.id.iv_coin1);
        ivCoin2 = findViewById(R.id.iv_coin2);
        ivCoin3 = findViewById(R.id.iv_coin3);
        ivCoin4 = findViewById(R.id.iv_coin4);
        ivCoinEnd = findViewById(R.id.iv_coin_end);
        ivCoinKeep = findViewById(R.id.iv_coin_keep);

        ivGuideLeft = findViewById(R.id.iv_guide_left);
        ivGuideRight = findViewById(R.id.iv_guide_right);
        taskView = findViewById(R.id.task_view);
        tvEmptyTask = findViewById(R.id.tv_empty_task);
        // Runs when TaskView reports the mission done. It asks DataManager to complete the mission
        // for the activity and the item, and animates coins on success.
        taskView.setCompleteMissionListener(new TaskView.CompleteMissionListener() {
            @Override
            public void completeMission() {
                DataManager dataManager = DataManager.getInstance();
                // The current item is captured before the request, so a selection change while the
                // request is in flight cannot mark a different item as finished.
                final DqbGoodsItem missionItem = currentDqbGoodsItem;
                dataManager.getCompleteMissionResult(dataManager.getActivityId(), missionItem.getItemId(), new DataManager.DataCallback<DqbRootBean>() {
                    @Override
                    public void onDataResult(DqbRootBean result) {
                        // The item is marked finished even when the animation below is skipped.
                        // Re-selecting it then shows the finished state, and its leave click is
                        // reported under Page_Bkbm.
                        missionItem.setFinishTask(true);
                        //播放动效
                        ivCoinKeep.setVisibility(VISIBLE);

                        // Both rectangles are in screen coordinates, so the difference of their
                        // centres is the translation from the coin to the target. For example, a
                        // coin centre at (100, 600) and a target centre at (900, 80) give a move
                        // of (800, -520).
                        final Rect rectEnd = new Rect();
                        ivCoinEnd.getGlobalVisibleRect(rectEnd);

                        final Rect rect = new Rect();
                        ivCoin.getGlobalVisibleRect(rect);

                        TranslateAnimation translateAnimation = new TranslateAnimation(0f, rectEnd.centerX() - rect.centerX(), 0f, rectEnd.centerY() - rect.centerY());
                        translateAnimation.setDuration(680L);
                        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ivCoin.clearAnimation();
                                ivCoin.invalidate();
                                ivCoin.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // The four extra coins use the same translation with durations stepping
                        // down by 130 ms (550, 420, 290 and 160), while the main coin takes 680
                        // ms.
                        TranslateAnimation translateAnimation1 = new TranslateAnimation(0f, rectEnd.centerX() - rect.centerX(), 0f, rectEnd.centerY() - rect.centerY());
                        translateAnimation1.setDuration(550L);
                        translateAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());

                        TranslateAnimation translateAnimation2 = new TranslateAnimation(0f, rectEnd.centerX() - rect.centerX(), 0f, rectEnd.centerY() - rect.centerY());
                        translateAnimation2.setDuration(420L);
                        translateAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());

                        TranslateAnimation translateAnimation3 = new TranslateAnimation(0f, rectEnd.centerX() - rect.centerX(), 0f, rectEnd.centerY() - rect.centerY());
                        translateAnimation3.setDuration(290L);
                        translateAnimation3.setInterpolator(new AccelerateDecelerateInterpolator());

                        TranslateAnimation translateAnimation4 = new TranslateAnimation(0f, rectEnd.centerX() - rect.centerX(), 0f, rectEnd.centerY() - rect.centerY());
                        translateAnimation4.setDuration(160L);
                        translateAnimation4.setInterpolator(new AccelerateDecelerateInterpolator());
                        // When the 160 ms animation ends, the resting coin copy that was shown
                        // above is hidden again.
                        translateAnimation4.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ivCoinKeep.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // The coins are animated only while the task view is visible. Otherwise
                        // only the finish flag changes.
                        if (taskView.getVisibility() == View.VISIBLE) {
                            ivCoin.startAnimation(translateAnimation);
                            ivCoin1.setAnimation(translateAnimation1);
                            ivCoin2.setAnimation(translateAnimation2);
                            ivCoin3.setAnimation(translateAnimation3);
                            ivCoin4.setAnimation(translateAnimation4);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorCls, String errorMsg) {
                        // On failure the server's message is shown in a toast, and the item stays
                        // unfinished, so its task can run again.
                        new TvToast.Builder(getContext()).setMainContent(errorMsg).create().show();
                    }
                });
            }
        });
    }

    /**
     * Registers this view as DataManager's dispose listener and adds awards, style and data
     * observers to the DataManager singleton. It also wires click and focus handling for the
     * header, the draw button and the detail view.
     */
    public void initListener(Context context) {
        DataManager.getInstance().setDisposeListener(this);
        detailGoodsView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both DOWN and UP of left and right are consumed, but only UP acts, so one press
                // moves exactly one step. Left calls moveRight, which scrolls back, and right
                // calls moveLeft, which scrolls forward.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_UP) {
                        moveRight();
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_UP) {
                        moveLeft();
                    }
                    return true;
                }
                return false;
            }
        });

        // Guide arrows appear only while the detail view has focus. The left arrow stays hidden at
        // truePosition 0, where nothing lies before the current item.
        detailGoodsView.getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocused, View previousView) {
                if (hasFocus) {
                    if (dqbGoodsAdapter.getTruePosition() == 0) {
                        ivGuideLeft.setVisibility(INVISIBLE);
                    } else {
                        ivGuideLeft.setVisibility(VISIBLE);
                    }
                    ivGuideRight.setVisibility(VISIBLE);
                } else {
                    ivGuideLeft.setVisibility(INVISIBLE);
                    ivGuideRight.setVisibility(INVISIBLE);
                }
            }
        });

        DataManager.getInstance().registerDqbAwardsObserver(new DataManager.DqbAwardsObserver() {
            @Override
            public void onAwardsChangeed(MissionInfo missionInfo, Awards awards, boolean havePlayCoinAnim) {
                setAwards(missionInfo, awards, havePlayCoinAnim);
            }
        });
        DataManager.getInstance().registerDqbStyleObserver(new DataManager.DqbStyleObserver() {
            @Override
            public void onStyleChangeed(DqbProfile dqbProfile) {
                applyStyles(dqbProfile);
            }
        });
        DataManager.getInstance().registerDqbDataObserver(new DataManager.DqbDataObserver() {
            @Override
            public void onDqbDataChangeed(DqbRootBean dqbRootBean) {
                // A null root bean is ignored and the screen keeps its previous state. An empty
                // item list switches to the empty-task text and hides the task, detail and list
                // views.
                if (dqbRootBean == null) return;
                //商品数据
                goodsItems = dqbRootBean.getItemList();
                if (goodsItems.size() > 0) {
                    tvEmptyTask.setVisibility(GONE);
                    detailGoodsView.setVisibility(VISIBLE);
                    recyclerview.setVisibility(VISIBLE);
                    detailGoodsView.requestFocus();
                    //加载列表
                    dqbGoodsAdapter.setGoodsItems(goodsItems);

                    // The branch is chosen by getIsNewUser. A returning user gets selection 0,
                    // triggerSelect and centering on position 1. A new user gets selection -1, a
                    // novice exposure event, the optional guide image and centering on position 0.
                    userDqbInfo = dqbRootBean.getUser();
                    if (!userDqbInfo.getIsNewUser()) {
                        dqbGoodsAdapter.setFirstCurrentSelected(0);
                        dqbGoodsAdapter.triggerSelect();
                        initCenterPosition(1, true);
                    } else {
                        dqbGoodsAdapter.setFirstCurrentSelected(-1);
                        Map<String, String> expose_noviceTis = new HashMap<>();
                        if(null != SdkDelegateConfig.getAnalyticDelegate())
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(expose_noviceTis);
                        expose_noviceTis.put(DqbMainScreen.DianqianbaoId, DataManager.getInstance().getActivityId());
                        expose_noviceTis.put("spm", "a2o0j.Dianqianbao.Task.Novice");
                        UTAnalyUtils.utExposeHit(Page_Dianqianbao, "Expose_NoviceTis", expose_noviceTis);

                        // The guide image is set only when the profile provides one. In that case
                        // an INVISIBLE detail view is also revealed and focused.
                        if (DataManager.getInstance() != null && DataManager.getInstance().getDqbProfile() != null) {
                            if (!TextUtils.isEmpty(DataManager.getInstance().getDqbProfile().getImg_uesrguide())) {
                                detailGoodsView.setIvNewUserGuideImg(DataManager.getInstance().getDqbProfile().getImg_uesrguide());
                                if (detailGoodsView.getVisibility() == INVISIBLE) {
                                    detailGoodsView.setVisibility(VISIBLE);
                                    detailGoodsView.requestFocus();
                                }
                            }
                        }
                        ivGuideLeft.setVisibility(INVISIBLE);
                        ivGuideRight.setVisibility(VISIBLE);
                        initCenterPosition(0, true);
                    }
                } else {
                    tvEmptyTask.setVisibility(VISIBLE);
                    taskView.setVisibility(View.GONE);
                    detailGoodsView.setVisibility(GONE);
                    recyclerview.setVisibility(GONE);
                }
            }

            //领取奖励项 返回
            @Override
            public void onDqbGetRealistic(DrawLotteryResult.BenefitDeliverDTO dto) {
                if (null == drawRealisticDialog) {
                    drawRealisticDialog = new DrawRealisticDialog(context);
                }
                drawRealisticDialog.setResult(dto, false);
                Map<String, String> commonParams = new HashMap<>();
                if(null != SdkDelegateConfig.getAnalyticDelegate())
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(commonParams);
                commonParams.put("spm", "a2o0j.Dianqianbao.Materialobject");
                if(dto != null) {
                    commonParams.put("item_id", dto.itemId);
                    commonParams.put("CouponName", dto.benefitName);
                    commonParams.put("PrizeId", dto.benefitId);
                }
                UTAnalyUtils.utExposeHit(Page_Bkbm, "Expose_Materialobject", commonParams, false);
                //实物兑换结果对话框
                drawRealisticDialog.show(true);
            }
        });
        // Reports the rule click and then opens the rules dialog. If no activity info is loaded,
        // the dialog opens without content set.
        rulesView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> commonParams = new HashMap<>();
                if(null != SdkDelegateConfig.getAnalyticDelegate())
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(commonParams);
                commonParams.put(DianqianbaoId, DataManager.getInstance().getActivityId());
                commonParams.put("spm","a2o0j.Dianqianbao.function.rule");
                UTAnalyUtils.utbcContronl(Page_Dianqianbao, "Button_Rule", commonParams);
                DqbActivityInfo dqbActivityInfo = DataManager.getInstance().getDqbActivityInfo();
                RulesDialog dialog = new RulesDialog(getContext(), true);
                if (dqbActivityInfo != null) {
                    dialog.setContent(dqbActivityInfo.getBusinessStatement());
                }
                dialog.show(true);
            }
        });
        // Reports the click first. A signed-out user gets pending action 4 and is sent to login,
        // and a signed-in one is routed to "/tvmine/mine". Nothing beyond the report happens when
        // no user-info delegate is set.
        accountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> commonParams = new HashMap<>();
                if(null != SdkDelegateConfig.getAnalyticDelegate())
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(commonParams);
                commonParams.put(DqbMainScreen.DianqianbaoId, DataManager.getInstance().getDqbActivityId());
                commonParams.put("spm","a2o0j.Dianqianbao.function.login");
                UTAnalyUtils.utbcContronl(Page_Dianqianbao, "Button_TtMyTaoBao", commonParams);
                if (SdkDelegateConfig.getUserInfoDelegate() != null) {
                    if (!SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                        PendingActions.setPendingAction(4, null);
                        SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                    } else {
                        if (getContext() != null) {
                            OceanRouter.get().build("/tvmine/mine").navigation(getContext());
                        }
                    }
                }
            }
        });
        // Signed-in users with SDK type 111 open the inner coupon URI. Other types open the
        // activity's coupon URL only when the starter delegate, the activity info and a non-empty
        // URL are all present. Signed-out users get pending action 4 and the login flow.
        awardsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> commonParams = new HashMap<>();
                if(null != SdkDelegateConfig.getAnalyticDelegate())
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(commonParams);
                commonParams.put(DqbMainScreen.DianqianbaoId, DataManager.getInstance().getDqbActivityId());
                commonParams.put("spm","a2o0j.Dianqianbao.function.mybonus");
                UTAnalyUtils.utbcContronl(Page_Dianqianbao, "Button_Coupon", commonParams);
                if (SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                    if (SdkDelegateConfig.getType() == 111) {
                        GarvoTraSDKInnerUri.parse(context, "zalririaSDK://coupon");
                    } else {
                        if (SdkDelegateConfig.getStarterDelegate() != null && DataManager.getInstance().getDqbActivityInfo() != null && !TextUtils.isEmpty(DataManager.getInstance().getDqbActivityInfo().getCouponUrl())) {
                            SdkDelegateConfig.getStarterDelegate().startKaoQuanBao(DataManager.getInstance().getDqbActivityInfo().getCouponUrl(), getContext());
                        }
                    }
                } else {
                    PendingActions.setPendingAction(4, null);
                    SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                }
            }
        });
        // Shared by the three header views. Focus on the account view shows the logout text, and
        // focus on the others shows the nickname when signed in. The whole header is fully opaque
        // while one of them has focus and 70 percent opaque otherwise.
        OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (v == accountView) {
                        if (SdkDelegateConfig.getUserInfoDelegate() != null) {
                            userNick.setText(SdkDelegateConfig.getUserInfoDelegate().isUserLogin() ? "登出账号" : "登录账号");
                        } else {
                            userNick.setText("登录账号");
                        }
                    } else {
                        if (SdkDelegateConfig.getUserInfoDelegate() != null) {
                            userNick.setText(SdkDelegateConfig.getUserInfoDelegate().isUserLogin() ? UserManager.getNickName() : "登录账号");
                        } else {
                            userNick.setText("登录账号");
                        }
                    }
                    headerContainer.setAlpha(1F);
                } else {
                    headerContainer.setAlpha(0.7F);
                    userNick.setText(SdkDelegateConfig.getUserInfoDelegate().isUserLogin() ? UserManager.getNickName() : "登录账号");
                }
            }
        };
        awardsView.setOnFocusChangeListener(onFocusChangeListener);
        accountView.setOnFocusChangeListener(onFocusChangeListener);
        rulesView.setOnFocusChangeListener(onFocusChangeListener);
        // Swaps the draw button image between the profile's focused and default images. Each swap
        // happens only if that image URL is non-empty.
        ivDraw.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (DataManager.getInstance() != null && DataManager.getInstance().getDqbProfile() != null && !TextUtils.isEmpty(DataManager.getInstance().getDqbProfile().getBtn_exchange_focused())) {
                        MImageLoader.getInstance().displayImage(getContext(), DataManager.getInstance().getDqbProfile().getBtn_exchange_focused(), ivDraw);
                    }
                } else {
                    if (DataManager.getInstance() != null && DataManager.getInstance().getDqbProfile() != null && !TextUtils.isEmpty(DataManager.getInstance().getDqbProfile().getBtn_exchange_def())) {
                        MImageLoader.getInstance().displayImage(getContext(), DataManager.getInstance().getDqbProfile().getBtn_exchange_def(), ivDraw);
                    }
                }
            }
        });
        ivDraw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick returns true when enough time has passed, so a press within 500 ms
                // of the previous one is dropped before any report or dialog.
                if (!isFastClick()) {
                    return;
                }
                {
                    Map<String, String> commonParams = new HashMap<>();
                    if(null != SdkDelegateConfig.getAnalyticDelegate())
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(commonParams);
                    commonParams.put(DqbMainScreen.DianqianbaoId, DataManager.getInstance().getActivityId());
                    commonParams.put("scenes","7");
                    commonParams.put("spm","a2o0j.13625225");
                    UTAnalyUtils.utExposeHit(Page_Dianqianbao, "Button_Receive", commonParams);
                }

                // Signed-out users are sent to login with pending action 5, which carries the same
                // exchange dialog a signed-in user would see at once.
                if (SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                    getUserDialog().showDialog();
                } else {
                    PendingActions.setPendingAction(5, getUserDialog());
                    SdkDelegateConfig.getUserInfoDelegate().toLogin(DqbMainScreen.this.getContext());
                }
            }
        });
    }

    /**
     * Refreshes the header for the current login state, updates the money display and, if the
     * mission is completed, shows the type 2 exchange dialog with these awards.
     */
    public void setAwards(MissionInfo missionInfo, Awards awards, boolean havePlayCoinAnim) {
        if (SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
            MImageLoader.getInstance().displayImage(getContext(), UserManager.getProfilePhoto(), userIcon, R.drawable.tvpromotion_icon_account, R.drawable.tvpromotion_icon_account, ViewsUtil.getDimen(R.dimen.values_dp_24));
            // While the account view has focus it shows the logout label instead of the nickname,
            // matching the focus listener in initListener.
            userNick.setText(userNick.hasFocus() ? "登出账号" : UserManager.getNickName());
        } else {
            userIcon.setImageResource(R.drawable.tvpromotion_icon_account);
            userNick.setText("登录账号");
        }
        if (awards != null) {
            this.awards = awards;

            // An empty amount leaves the money text untouched. Color.parseColor throws on an
            // unparsable profile color, and these calls do not catch it.
            if (!TextUtils.isEmpty(awards.getAmount())) {
                tvMoneyUnit.setText("元");
                if (DataManager.getInstance() != null && DataManager.getInstance().getDqbProfile() != null)
                    tvMoneyUnit.setTextColor(Color.parseColor(DataManager.getInstance().getDqbProfile().getMsg_money_txt_color_start()));
                // The size bucket sets the animation ceiling: below 10 it runs to 9.99, below 100
                // to 99.99, below 1000 to 999.99. At 1000 or above the text size and amount are set
                // without animation.
                if (havePlayCoinAnim) {
                    //金额数字动效
                    float currentMoney = Float.parseFloat(awards.getAmount());
                    // Amounts below 10 keep the layout's text size, and each larger bucket steps
                    // the size down. For example, 56.3 sets the 52sp size and animates through
                    // 99.99.
                    if (currentMoney < 10) {
                        numberTimer(tvMoneyAmount, currentMoney, 9.99f);
                    } else if (currentMoney < 100) {
                        tvMoneyAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_sp_52));
                        numberTimer(tvMoneyAmount, currentMoney, 99.99f);
                    } else if (currentMoney < 1000) {
                        tvMoneyAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_sp_40));
                        numberTimer(tvMoneyAmount, currentMoney, 999.99f);
                    } else {
                        tvMoneyAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_sp_32));
                        tvMoneyAmount.setText(awards.getAmount());
                    }
                } else {
                    tvMoneyAmount.setText(awards.getAmount());
                    if (DataManager.getInstance() != null && DataManager.getInstance().getDqbProfile() != null)
                        tvMoneyAmount.setTextColor(Color.parseColor(DataManager.getInstance().getDqbProfile().getMsg_money_txt_color_start()));
                }
            }
        }
        if (missionInfo != null) {
            if (missionInfo.getIsCompleted()) {
                // Created once and reused. Its type and listener are set only if the profile was
                // already present at that first creation.
                if (exchangeResultDialog == null) {
                    exchangeResultDialog = new ExchangeResultDialog(getContext());
                    if (DataManager.getInstance() != null && DataManager.getInstance().getDqbProfile() != null) {
                        exchangeResultDialog.setType(2, DataManager.getInstance().getDqbProfile());
                        exchangeResultDialog.setExchangeListener(this);
                    }
                }
                exchangeResultDialog.setAwards(awards);
                exchangeResultDialog.showDialog();
            }
        }
    }

    /**
     * A null profile changes nothing. The background image is always requested, while the draw
     * button image and description text are applied only when non-empty. A bad description color
     * is caught here.
     */
    public void applyStyles(DqbProfile dqbProfile) {
        if (dqbProfile == null) return;
        MImageLoader.getInstance().displayImage(getContext(), dqbProfile.getClickmoney_interface_bg_v2(), viewBackGround);
        if (!TextUtils.isEmpty(dqbProfile.getBtn_exchange_def())) {
            MImageLoader.getInstance().displayImage(getContext(), dqbProfile.getBtn_exchange_def(), ivDraw);
        }
        if (!TextUtils.isEmpty(dqbProfile.getMsg_state_txt())) {
            tvMoneyDesc.setText(dqbProfile.getMsg_state_txt());
            try {
                tvMoneyDesc.setTextColor(Color.parseColor(dqbProfile.getMsg_state_txt_color_start()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        taskView.setTaskViewStyle(dqbProfile);
    }

    /**
     * Scrolls the list to the given position at once, then after 100 ms either focuses that item
     * or scrolls it to the centre. Both callers here pass focus as true.
     */
    private void initCenterPosition(final int dummyPosition, final boolean focus) {
        recyclerview.setInit(true);
        lm.scrollToPosition(dummyPosition);

        // The delay gives the layout a chance to place the item after scrollToPosition. If the
        // item has no view by then, nothing happens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lm.findViewByPosition(dummyPosition) != null) {
                    View view = lm.findViewByPosition(dummyPosition);
                    if (focus) {
                        view.requestFocus();
                    } else {
                        // Offset of the item's left edge from where it would sit centred. For
                        // example, a 1000px list and a 200px item at left 500 give 500 - (500 -
                        // 100) = 100, and scrollBy(100) centres it.
                        int distanceToCenter = view.getLeft() - (recyclerview.getWidth() / 2 - view.getWidth() / 2);
                        recyclerview.setInit(false);
                        if (recyclerview.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            recyclerview.scrollBy(distanceToCenter, 0);
                        }
                    }
                }
            }
        }, 100);
    }

    /**
     * Registers with the event bus; onDetachedFromWindow unregisters. On reattach, a joinable
     * mission with an unfinished type "1" current item that has an id restarts its timed task.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        OceanEventBus.get().register(this);
        DataManager dataManager = DataManager.getInstance();
        MissionInfo missionInfo = dataManager.getMissionInfo();
        if (missionInfo == null) return;
        if(!missionInfo.getJoinAble()) return;
        if (taskView != null && currentDqbGoodsItem != null && TextUtils.equals(currentDqbGoodsItem.getMissionType(), "1")) {
            taskView.setVisibility(VISIBLE);
            if (currentDqbGoodsItem != null && !currentDqbGoodsItem.isFinishTask()) {
                if (TextUtils.isEmpty(currentDqbGoodsItem.getItemId()))
                    return;
                else
                    taskView.startTimedTask(currentDqbGoodsItem, Integer.parseInt(missionInfo.getVisitTime()));
            }
        }
    }

    /**
     * Unregisters from the event bus and hides the task view, then reports the current item's page
     * as left. The page name comes from the report's "page" key, not the Page_Bkbm constant that
     * onSelected uses.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OceanEventBus.get().unRegister(this);
        taskView.setVisibility(GONE);
        if (currentDqbGoodsItem != null && currentDqbGoodsItem.getReport() != null) {
            String page = null;
            JSONObject jsonObject = null;
            try {
                JSONObject jsonObject1 = new JSONObject(currentDqbGoodsItem.getReport());
                jsonObject = jsonObject1.optJSONObject(KEY_ARGS);
                page = jsonObject1.optString(KEY_PAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> commonParams = new HashMap<>();
            if(null != SdkDelegateConfig.getAnalyticDelegate())
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(commonParams);
            if (jsonObject != null) {
                try {
                    Map<String, String> params = UTAnalyUtils.JSONtoMap(jsonObject);
                    commonParams.putAll(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Map<String, String> trackParams = new HashMap<>();
            if (!TextUtils.isEmpty(currentDqbGoodsItem.getEurl())) {
                String clickId = getClickId(currentDqbGoodsItem);
                if(!TextUtils.isEmpty(clickId))commonParams.put("clickid", clickId);
                trackParams.put("km", "1");
            } else {
                trackParams.put("km", "0");
            }
            trackParams.put("bizCode", MicroUt.BIZ_CODE_DQB);
            if(!TextUtils.isEmpty(currentDqbGoodsItem.getItemId()))trackParams.put("tid",currentDqbGoodsItem.getItemId());
            if(!TextUtils.isEmpty(currentDqbGoodsItem.getSellerId()))trackParams.put("sellerId", currentDqbGoodsItem.getSellerId());
            if(!TextUtils.isEmpty(currentDqbGoodsItem.getShopId()))trackParams.put("shopId", currentDqbGoodsItem.getShopId());
            // Built the same way as in onSelected, so each leave gets a fresh id from item id,
            // current time and nickname or device value.
            final String tkSafeId = "garvotra_item_" + MD5Util.md5(currentDqbGoodsItem.getItemId() + System.currentTimeMillis()
                    + (TextUtils.isEmpty(UserManager.getNickName()) ? TVDeviceUtil.get().getDevice("UTDID") : UserManager.getNickName()));
            trackParams.put("tkid", tkSafeId);
            commonParams.put("tksafeid", tkSafeId);
            SdkDelegateConfig.getTkDelegate().getTkSafeId(trackParams, new TkDelegate.TkSafeCallback() {
                @Override
                public void onSuccess(String s) {
                }
            });
            commonParams.put("spm-cnt", "a2o0j.13625225");
            UTAnalyUtils.utUpdatePageProperties(page, commonParams);
            UTAnalyUtils.pageDisAppear(page);
        }
    }

    /**
     * Receives onScrollToUse when a dialog reports its use-dismiss through onUseDialogDismiss.
     */
    public void setDqbMainScreenListner(DqbMainScreenListner dqbMainScreenListner) {
        this.dqbMainScreenListner = dqbMainScreenListner;
    }

    /**
     * Called from an exchange dialog. A signed-out user is sent to login with pending action 5 and
     * exchangeResultDialog is dismissed. A signed-in user sees any open exchangeResultDialog
     * closed before the type 1 dialog is shown.
     */
    @Override
    public void onExchange() {
        if(!SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
            Map<String, String> commonParams = new HashMap<>();
            if(null != SdkDelegateConfig.getAnalyticDelegate())
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(commonParams);
            commonParams.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
            commonParams.put("spm","a2o0j.0yuanbuy.function.login");
            UTAnalyUtils.utbcContronl("Button_login", commonParams);
            SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
            PendingActions.setPendingAction(5, getUserDialog());
            exchangeResultDialog.dismiss();
        }else {
            if (exchangeResultDialog.isShowing()) {
                exchangeResultDialog.dismiss();
            }
            getUserDialog().showDialog();
        }
    }

    /**
     * The exchange dialog is created on first use and reused after that.
     */
    private ExchangeResultDialog getUserDialog() {
        // Type 1 and this view as listener are set only here, at creation. Later profile changes
        // do not reach an existing dialog.
        if (userDialog == null) {
            userDialog = new ExchangeResultDialog(getContext());
            userDialog.setType(1, DataManager.getInstance().getDqbProfile());
            userDialog.setExchangeListener(this);
        }
        return userDialog;
    }

    /**
     * Refreshes the header for the current login state and resets the amount to "0.00" with the
     * profile's money color.
     */
    @Override
    public void onExchangeFinish() {
        if (SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
            MImageLoader.getInstance().displayImage(getContext(), UserManager.getProfilePhoto(), userIcon, R.drawable.tvpromotion_icon_account, R.drawable.tvpromotion_icon_account, ViewsUtil.getDimen(R.dimen.values_dp_24));
            userNick.setText(userNick.hasFocus() ? "登出账号" : UserManager.getNickName());
        } else {
            userIcon.setImageResource(R.drawable.tvpromotion_icon_account);
            userNick.setText("登录账号");
        }
        tvMoneyAmount.setText("0.00");
        if (DataManager.getInstance() != null && DataManager.getInstance().getDqbProfile() != null)
            tvMoneyAmount.setTextColor(Color.parseColor(DataManager.getInstance().getDqbProfile().getMsg_money_txt_color_start()));
        tvMoneyUnit.setText("元");
        if (DataManager.getInstance() != null && DataManager.getInstance().getDqbProfile() != null)
            tvMoneyUnit.setTextColor(Color.parseColor(DataManager.getInstance().getDqbProfile().getMsg_money_txt_color_start()));
    }

    @Override
    public void onUseDialogDismiss() {
        if (dqbMainScreenListner != null) dqbMainScreenListner.onScrollToUse();
    }

    public interface DqbMainScreenListner {
        void onScrollToUse();
    }

    //防重复连点
    public static boolean isFastClick() {
        // Returns true only when at least 500 ms have passed since the previous call, and every
        // call, allowed or not, resets the timestamp. For example, calls at 0, 300 and 900 ms give
        // true, false, true, because the 900 ms call is compared with 300.
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick = false;
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME){
            isAllowClick = true;
        }
        lastClickTime = currentTime;
        return isAllowClick;
    }

    /**
     * Animates the text from the real amount up to the bucket ceiling and back over 680 ms, then
     * shows the exact amount string from awards.
     */
    private void numberTimer(final TextView target, final float currentMoney, final float max) {
        ValueAnimator animator = ValueAnimator.ofFloat(currentMoney, max, currentMoney);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                // Rounds to two decimals. For example, 3.456 becomes round(345.6) = 346, divided
                // by 100 is 3.46. Trailing zeros are not kept, so 3.50 shows as "3.5".
                double result = (double) Math.round(currentValue * 100) / 100;
                target.setText("" + (float) result);

            }
        });
        animator.setDuration(680);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Replaces the last rounded frame with the server's own amount string, so the
                // final text matches the data exactly.
                target.setText(awards.getAmount());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Called through DataManager.DisposeListener; it tells the task view to exit if one exists.
     */
    @Override
    public void onDispose() {
        if (taskView != null) taskView.exit();
    }

    /**
     * Type 111 derives the id from the item's eurl through AlimamaUtils. Type 112 prefers sdkurl
     * and falls back to eurl through the ad SDK's CommonService. Any other type, a null item or
     * empty URLs give null.
     */
    private static String getClickId(final DqbGoodsItem goodsItem) {
        if (null == goodsItem) return null;
        if (SdkDelegateConfig.getType() == 111) {//阿里妈妈
            return AlimamaUtils.getClickId(goodsItem.getEurl());
        }
        if (SdkDelegateConfig.getType() == 112) {
            if (!TextUtils.isEmpty(goodsItem.getSdkurl())) {
                return AdSDK.getService(CommonService.class).handleAdUrlForClickId(goodsItem.getSdkurl(), true);
            }
            if (!TextUtils.isEmpty(goodsItem.getEurl()))
                return AdSDK.getService(CommonService.class).handleAdUrlForClickId(goodsItem.getEurl(), "1");
        }
        return null;
    }

    /**
     * Acts only on events whose login result has type 100. Signed in, it sets pending action 4
     * with no payload. Signed out, it resets the header and asks DataManager again for the award,
     * mission and item data and for the activity, awards and lotteries config.
     */
    public void onAccountStatusChange(final OceanEvent<LoginResult> apEvent) {
        if (apEvent.getData() == null) return;
        if (apEvent.getData().getType() == 100) {//登陆状态变化
            if (UserManager.isLogin()) {
                PendingActions.setPendingAction(4, null);
            } else {
                userIcon.setImageResource(R.drawable.tvpromotion_icon_account);
                userNick.setText("登录账号");
                DataManager.getInstance().getDqbinfo(DataManager.getInstance().getActivityId(), "award, mission, item", null);
                DataManager.getInstance().refreshConfig(null, "activity", "awards", "lotteries");
            }
        }
    }
}
