/*
 * Shows a full-screen TV product detail page and drives its buy and add-to-cart flow, acting as
 * the view for DetailPresenter. initView reads the intent extras and may fetch the detail at once;
 * it also sends a promotion request whose reply can change the source flags, trigger the detail
 * fetch and store skuParams. A resolved detail goes to the presenter, which calls back into the
 * show/set methods here, and then the description is fetched and parsed. Description images are
 * sized on a single-thread executor and appended to the RecyclerView on the main thread. skuParams
 * and tbDetailResult arrive separately, and fillPromInfo runs when the second one lands. A trade
 * chosen while logged out waits in tradeType until loginSuccess.
 */
package com.zalriria.android.tvdetail_full.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.garvotra.game.dreamcity.core.lego.task.TaskDisplay;
import com.garvotra.game.dreamcity.core.lego.task.TaskProcessor;
import com.garvotra.membership.data.model.MissionInfo;
import com.garvotra.membership.mission.MissionDisplay;
import com.garvotra.membership.mission.MissionFilter;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.base.BaseMVPActivity;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvcommon.request.OpenDetailRequest;
import com.zalriria.android.tvcommon.util.AlimamaUtils;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.DateUtils;
import com.zalriria.android.tvcommon.util.OkHttpManager;
import com.zalriria.android.tvcommon.util.TKUtil;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvcommon.util.Util;
import com.zalriria.android.tvcommon.widget.TvToast;
import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.bean.DetailPanelData;
import com.zalriria.android.tvdetail.bean.Enity;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.contract.DetailContract;
import com.zalriria.android.tvdetail.model.DetailModel;
import com.zalriria.android.tvdetail.presenter.DetailPresenter;
import com.zalriria.android.tvdetail.request.FullDetailDescRequest;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.android.tvdetail.util.DetailModleType;
import com.zalriria.android.tvdetail.util.Source;
import com.zalriria.android.tvdetail_full.adapter.DetailDescAdapter;
import com.zalriria.android.tvdetail_full.bean.DescImage;
import com.zalriria.android.tvdetail_full.request.RequestCalcPromotion;
import com.zalriria.android.tvdetail_full.util.DetailHtmlParser;
import com.zalriria.android.tvdetail_full.widget.FullDetailRightPanelView;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvmeson.task.ITaskPage;
import com.zalriria.android.ui3.widget.ErrorView;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.zalriria.R;

/**
 * Besides the detail view contract, it serves as a task page: getTaskPageName, getTaskData and
 * getPageName feed the task displays set up in initView.
 */
public class FullDetailActivity extends BaseMVPActivity<DetailPresenter> implements DetailContract.IDetailView, ITaskPage {

    /**
     * Trade action ("buy" or "addCart") held while the login page is open; loginSuccess opens the
     * SKU page with it and then clears it.
     */
    private String tradeType;
    /**
     * Set by showSellOutState; once true, both trade click handlers show a sold-out toast instead
     * of opening the SKU page.
     */
    private boolean isSellOutState;
    /**
     * Only read, never assigned in this class; it is put into the SKU extras only when it is
     * non-null.
     */
    private String scene;
    private ErrorView errorView;
    private String itemId;
    /**
     * Filled by the TKUtil callback after the detail loads and reported as "tksafeid" in
     * getPageProperties; it stays null until that callback fires.
     */
    private String safeId;
    /**
     * Resolved detail result, null until getDetail's response parses; it is passed to
     * FullSkuActivity and checked by requestPromotionInfo to decide whether fillPromInfo can run
     * yet.
     */
    private TBOpenDetailResult tbDetailResult;
    private LinearLayout layout_detail_info;
    private ImageView ivDetailSellOut;
    private EndTimerListener endTimerListener;
    /**
     * HTML paragraph wrapping the first non-GIF head image, built by setImage and handed to the
     * description parser; an empty string adds no head image.
     */
    private String toutuImg = "";
    private RelativeLayout layoutCoupon;
    private ImageView imgGoodsCoupon;
    private TextView tvGoodsCoupon;
    private RelativeLayout layoutShopCoupon;
    private TextView tvShopCoupon;
    private TextView tvShopCouponTag;
    private RelativeLayout layoutFeizhuMileage;
    private TextView tvFeizuMileageTag;
    private TextView tvFeizuMileage;
    private TextView tvRightDesc;
    private ImageView imgServiceLine;
    private LinearLayout layoutService1;
    private TextView tvService1;
    private LinearLayout layoutService2;
    private TextView tvService2;
    /**
     * Redirect URL from the intent; when non-empty, getPageProperties extracts a click id from it,
     * and it tells TKUtil whether a redirect is present.
     */
    private String eurl;
    /**
     * Backing list shared with detailDescAdapter; it is changed only on the main thread, through
     * mainHandler posts.
     */
    private List<DescImage> descImages;
    /**
     * True when the source is "JU_BYBT"; this mode folds the trade row into the single
     * presale-style button and skips the promotion request.
     */
    private boolean bybt = false;
    /**
     * True when the source is "DTLJ"; it is sent with the detail request and the SKU launch, and
     * it stops the promotion reply from fetching the detail a second time.
     */
    private boolean isDTLJ = false;
    /**
     * Source tag from the intent, which the promotion reply may overwrite; together with skuParams
     * it decides whether the promotional price and subsidy button replace the normal ones.
     */
    private String sourceEnum;
    /**
     * Main-looper handler used to move parsed description data from network and executor threads
     * onto the UI thread; onStop clears its queue when the page finishes.
     */
    private Handler mainHandler;
    private DetailDescAdapter detailDescAdapter;
    private RecyclerView rvDetailImages;
    private TextView tvShopName;
    private TextView tvGoodName;
    private TextView tvNowPrice;
    private TextView tvOrginalPrice;
    private TextView tvDownPaymentPrice;
    private TextView tvSoldnum;
    private TextView tvPostage;
    private TextView tvTax;
    private TextView txtAddcart;

    private View promotionTagArea;
    private ImageView promotionTagImg;
    private TextView promotionText;

    private View promPriceArea;
    private TextView promPriceTitle;
    private TextView promPrice;
    private TextView promPriceExt;

    private View promOldPriceArea;
    private TextView promOldPriceTitle;
    private TextView promOldPrice;

    private TextView promOldPriceExt;

    /**
     * Promotion response JSON, set only when the reply's source is neither "JU_BYBT" nor "COMMON";
     * when non-null it switches the price and buy-text methods into promotional mode.
     */
    private JSONObject skuParams;

    private TextView txtBuy;
    private LinearLayout layoutAction;
    private View layoutActionLine;
    private TextView txtPersaleBuy;
    private TextView txtPersaleTips;
    private FullDetailRightPanelView rightPanelView;
    /**
     * Single thread, so description image tasks run one at a time in submission order, and their
     * main-thread appends come out in description order; onStop shuts it down and sets it to null.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Two separate task systems, both narrowed to this item by the filters in initView; both are
     * started in showCoupon, paused and resumed with the activity, and closed in onDestroy.
     */
    private TaskDisplay display;
    private MissionDisplay missionDisplay;
    private String taskPageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only logs; views, listeners and requests are set up in initView and initListener.
        Log.d("mydetail", "onCreate  " + BaseActivity.INITED + "   savedInstanceState:" + (savedInstanceState == null));

    }


    /**
     * 该种调用方式无法获取到bybt
     *
     * @param activity
     * @param iid
     * @param title
     * @param eurl
     * @param bizCode
     */
    public static void startActivity(Activity activity, String iid, String title, String eurl, String bizCode) {
        // Passes false for both source flags.
        startActivity(activity, iid, title, eurl, bizCode, false, false);
    }

    public static void startActivity(Activity activity, String iid, String title, String eurl, String bizCode, boolean bybt) {
        startActivity(activity, iid, title, eurl, bizCode, false, false);
    }

    public static void startActivity(Activity activity, String iid, String title, String eurl, String bizCode, boolean bybt, boolean isDTLJ) {
        // Stores the id and title in static fields of CommonConstans before the page opens, so
        // other code reading those fields sees the item being opened.
        CommonConstans.itemId = iid;
        CommonConstans.itemName = title;
        Intent intent = new Intent(activity, FullDetailActivity.class);
        intent.putExtra("itemId", iid);
        intent.putExtra("eurl", eurl);
        // bizcode is added only when non-empty, so getBizCode returns null for callers that pass
        // none.
        if (!TextUtils.isEmpty(bizCode)) {
            intent.putExtra("bizcode", bizCode);
        }
        intent.putExtra("bybt", bybt);
        intent.putExtra("isDTLJ", isDTLJ);
        activity.startActivity(intent);
    }

    /**
     * Shortest form, with a null bizCode, which leaves the bizcode extra out.
     */
    public static void startActivity(Activity activity, String iid, String title, String eurl) {
        startActivity(activity, iid, title, eurl, null);
    }

    private void findViews() {
        // Binds every view field; it must run before any method that touches views, and initView
        // calls it after sending the network requests.
        rvDetailImages = (RecyclerView) findViewById(R.id.rv_detail_images);
        tvShopName = findViewById(R.id.tv_shop_name);
        tvGoodName = findViewById(R.id.tv_good_name);
        tvNowPrice = findViewById(R.id.tv_now_price);
        tvOrginalPrice = findViewById(R.id.tv_orginal_price);
        tvDownPaymentPrice = findViewById(R.id.txt_down_payment_price);
        tvSoldnum = findViewById(R.id.tv_soldnum);
        tvPostage = findViewById(R.id.tv_postage);
        tvTax = findViewById(R.id.tv_tax);
        layoutCoupon = findViewById(R.id.layout_coupon);
        imgGoodsCoupon = findViewById(R.id.img_goods_coupon);
        tvGoodsCoupon = findViewById(R.id.tv_goods_coupon);
        layoutShopCoupon = findViewById(R.id.layout_shop_coupon);
        tvShopCoupon = findViewById(R.id.tv_shop_coupon);
        tvShopCouponTag = findViewById(R.id.tv_shop_coupon_tag);
        layoutFeizhuMileage = findViewById(R.id.layout_feizhu_mileage);
        tvFeizuMileageTag = findViewById(R.id.tv_feizu_mileage_tag);
        tvFeizuMileage = findViewById(R.id.tv_feizu_mileage);
        tvRightDesc = findViewById(R.id.tv_right_desc);
        imgServiceLine = findViewById(R.id.img_service_line);
        layoutService1 = findViewById(R.id.layout_service1);
        tvService1 = findViewById(R.id.tv_service1);
        layoutService2 = findViewById(R.id.layout_service2);
        tvService2 = findViewById(R.id.tv_service2);
        txtAddcart = findViewById(R.id.txt_addcart);
        txtBuy = findViewById(R.id.txt_buy);
        layoutAction = findViewById(com.yunos.voice.R.id.layout_action);
        layoutActionLine = findViewById(R.id.layout_action_line);
        ivDetailSellOut = (ImageView) findViewById(R.id.iv_detail_sell_out);
        rightPanelView = findViewById(R.id.right_panel_view);
        txtPersaleBuy = findViewById(R.id.txt_persale_buy);
        txtPersaleTips = findViewById(R.id.txt_persale_tips);
        layout_detail_info = (LinearLayout) findViewById(R.id.layout_detail_info);
        errorView = (ErrorView) findViewById(R.id.errorview);
        promotionTagArea = findViewById(R.id.detail_promotion_tag);
        promotionTagImg = findViewById(R.id.detail_promotion_tag_iv);
        promotionText = findViewById(R.id.detail_promotion_tag_tv);

        promPriceArea = findViewById(R.id.prom_pricearea);
        promPriceTitle = ((TextView) findViewById(R.id.new_detail_prom_price_title));
        promPrice = ((TextView) findViewById(R.id.new_detail_prom_price));
        promPriceExt = ((TextView) findViewById(R.id.new_detail_prom_price_ext));

        promOldPriceArea = findViewById(R.id.ll_new_detail_prom_old_pricearea);
        promOldPriceTitle = ((TextView) findViewById(R.id.new_detail_prom_old_price_title));
        promOldPriceExt = ((TextView) findViewById(R.id.new_detail_prom_old_price_ext));
        promOldPrice = ((TextView) findViewById(R.id.new_detail_prom_old_price));
        // OR-ing the flag keeps the paint flags already set and strikes through the old
        // promotional price.
        promOldPrice.setPaintFlags(promOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Gives the buy button the first D-pad focus; changeButtonState and the buy-text methods
        // move it again once data arrives.
        txtBuy.requestFocus();
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // A "_fr" extra equal to "shop", ignoring case, marks the right panel as opened from a
            // shop page.
            if ("shop".equalsIgnoreCase(extra.getString("_fr"))) {
                rightPanelView.fromShop = true;
            }
        }
    }


    @Override
    public void initView() {
        super.initView();
        Log.d("mydetail", "initView " + BaseActivity.INITED);
        itemId = getIntent().getStringExtra("itemId");
        eurl = getIntent().getStringExtra("eurl");
        sourceEnum = getIntent().getStringExtra("sourceEnum");
        taskPageName = getIntent().getStringExtra("task_pagename");
        // Both flags need an exact match of the source tag; any other value, including null,
        // leaves both false until the promotion reply may set them.
        bybt = "JU_BYBT".equals(sourceEnum);
        isDTLJ = "DTLJ".equals(sourceEnum);
        mainHandler = new Handler(Looper.getMainLooper());
        // Only these two sources fetch the detail at once; for others the fetch waits for the
        // promotion reply, which settles the flags first. With "COMMON", requestPromotionInfo
        // returns early, so neither call happens.
        if (bybt || isDTLJ) {
            getDetail(itemId);
        }
        // Both requests go out before findViews; their handlers touch views through runOnUiThread,
        // so they depend on the reply being handled after this method returns.
        requestPromotionInfo();

        missionDisplay = new MissionDisplay();
        // Keeps only cart and visit-detail missions whose sceneValue equals this item id, so
        // missions for other items are dropped. A null list returns null, and a null itemId drops
        // every mission.
        missionDisplay.init(this, new MissionFilter() {
            @Override
            public List<MissionInfo> acceptTasks(List<MissionInfo> tasks) {
                if (tasks != null) {
                    List<MissionInfo> newTasks = new ArrayList<>();
                    for (MissionInfo task : tasks) {
                        if ("SHOP_CART".equals(task.missionType) || "VISIT_ITEM_DETAIL".equals(task.missionType)) {
                            if (itemId != null && itemId.equals(task.sceneValue)) {
                                newTasks.add(task);
                            } else {
                                String item = FullDetailActivity.this.itemId;
                            }

                        }

                    }
                    return newTasks;
                }
                return null;
            }

            @Override
            public int topMarginForProgressDisplay() {
                // Progress overlay offsets, 88 and 20 on a 720-pixel design scale, converted by
                // Utils.resolve720PxSize for the actual screen.
                return Utils.resolve720PxSize(FullDetailActivity.this, 88);
            }

            @Override
            public int rightMarginForProgressDisplay() {
                return Utils.resolve720PxSize(FullDetailActivity.this, 20);
            }

            @Override
            public Map<String, String> getStartTaskParams(MissionInfo task) {
                return null;
            }
        });
        display = new TaskDisplay();
        // Keeps visit, favourite and cart tasks and rewrites their scene value to this item id
        // when it is known; unlike the mission filter, it keeps matching tasks even when itemId is
        // null.
        display.init(this, new TaskProcessor() {
            @Override
            public List<MissionData> acceptTasks(List<MissionData> tasks) {
                if (tasks != null) {
                    List<MissionData> newTasks = new ArrayList<>();
                    for (MissionData task : tasks) {
                        if (task.getTaskType() == MissionData.TaskType.ITEM_VISIT
                                || task.getTaskType() == MissionData.TaskType.ITEM_FAV
                                || task.getTaskType() == MissionData.TaskType.ITEM_CART) {
                            if (itemId != null) {
                                task.setSceneValue(FullDetailActivity.this.itemId);
                            }
                            newTasks.add(task);
                        }
                    }
                    return newTasks;
                }
                return null;
            }

            @Override
            public int topMarginForProgressDisplay() {
                return Utils.resolve720PxSize(FullDetailActivity.this, 88);
            }

            @Override
            public int rightMarginForProgressDisplay() {
                return Utils.resolve720PxSize(FullDetailActivity.this, 20);
            }

            @Override
            public Map<String, String> getStartTaskParams(MissionData task) {
                return null;
            }
        });
        TvCommonUT.setMod("quanping");
        // The wait dialog stays up until showDetailTitle, the detail response handler or
        // showDetailErrorPage hides it.
        OnWaitProgressDialog(true);
        findViews();
        rightPanelView.setItemId(itemId);
        descImages = new ArrayList<>();
        detailDescAdapter = new DetailDescAdapter(descImages);
        // No item animator, so slices appended by notifyItemRangeInserted appear without insert
        // animations; five off-screen holders are kept cached for up-and-down scrolling.
        rvDetailImages.setItemAnimator(null);
        rvDetailImages.setItemViewCacheSize(5);
        rvDetailImages.setLayoutManager(new LinearLayoutManager(this));
        rvDetailImages.setAdapter(detailDescAdapter);
        // Shared by the buy and presale buttons. It sends the tracking event when panel data
        // exists, tells the presenter, then opens the SKU page with "buy", or saves tradeType and
        // opens login; loginSuccess later finishes the SKU launch. When sold out it shows a toast
        // instead.
        View.OnClickListener buyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTAnalyUtils.updateNextPageProperties("a2o0j.13835953");
                if (mPresenter.getDetailDataCenter() != null && mPresenter.getDetailDataCenter().getDetailPanelData() != null) {
                    DetailPanelData detailPanelData = mPresenter.getDetailDataCenter().getDetailPanelData();
                    utDetailToBuy(detailPanelData.itemId, detailPanelData.goodTitle, detailPanelData.shopId, detailPanelData.sellerId);
                }
                mPresenter.buyClick();
                if (!isSellOutState) {
                    if (UserManager.isLogin()) {
                        Map<String, Serializable> map = new HashMap<>();
                        if (scene != null) {
                            map.put("scene", scene);
                        }
                        if (sourceEnum != null) {
                            map.put("sourceEnum", sourceEnum);
                        }
                        // Runs through this class's startActivity override, so the task displays
                        // see the SKU intent first; tbDetailResult is passed as it is, which may
                        // still be null if the detail has not loaded.
                        FullSkuActivity.startActivity(FullDetailActivity.this, tbDetailResult, "buy", map, bybt, isDTLJ);
                    } else {
                        tradeType = "buy";
                        FullDetailActivity.this.startActivity(new Intent(FullDetailActivity.this, FullLoginActivity.class));
                    }
                } else {
                    new TvToast.Builder(FullDetailActivity.this).setMainContent("商品已抢光啦").create().show();
                    return;
                }

            }
        };
        txtBuy.setOnClickListener(buyClickListener);
        // Every trade button's focus change repaints the shared row background through
        // notifyTradeButton.
        txtBuy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                notifyTradeButton();
            }
        });
        // Same flow as the buy listener, but with the "addCart" action and no presenter.buyClick
        // call.
        txtAddcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTAnalyUtils.updateNextPageProperties("a2o0j.13835953");
                if (mPresenter.getDetailDataCenter() != null && mPresenter.getDetailDataCenter().getDetailPanelData() != null) {
                    DetailPanelData detailPanelData = mPresenter.getDetailDataCenter().getDetailPanelData();
                    utDetailAddBagClick(detailPanelData.itemId, detailPanelData.goodTitle, detailPanelData.shopId, detailPanelData.sellerId);
                }
                if (!isSellOutState) {
                    if (UserManager.isLogin()) {
                        Map<String, Serializable> map = new HashMap<>();
                        if (scene != null) {
                            map.put("scene", scene);
                        }
                        if (sourceEnum != null) {
                            map.put("sourceEnum", sourceEnum);
                        }
                        FullSkuActivity.startActivity(FullDetailActivity.this, tbDetailResult, "addCart", map, bybt, isDTLJ);
                    } else {
                        tradeType = "addCart";
                        FullDetailActivity.this.startActivity(new Intent(FullDetailActivity.this, FullLoginActivity.class));
                    }
                } else {
                    new TvToast.Builder(FullDetailActivity.this).setMainContent("商品已抢光啦").create().show();
                    return;
                }
            }
        });
        txtPersaleBuy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                notifyTradeButton();
            }
        });
        txtPersaleBuy.setOnClickListener(buyClickListener);
        // The cart button shows its two-line label only while focused; when unfocused the label is
        // cleared and an icon background stands in for it.
        txtAddcart.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                notifyTradeButton();
                if (hasFocus) {
                    txtAddcart.setText("加入\n购物车");
                    txtAddcart.setBackgroundResource(R.drawable.tvdetail_full_iv_button_add_cart_focused);
                } else {
                    txtAddcart.setText("");
                    txtAddcart.setBackgroundResource(R.drawable.tvdetail_full_iv_add_cart_unfocused);
                }
            }
        });
        // Both the back action and the error view's countdown end close the page.
        errorView.setOnBackListener(new ErrorView.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        errorView.setOnCountDownTimerFinishListener(new ErrorView.OnCountDownTimerFinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });


    }

    /**
     * Needs both skuParams and a resolved tbDetailResult, so it is called from whichever response
     * arrives second. It also reads the presenter's data center, which exists only after
     * mPresenter.init.
     */
    private void fillPromInfo() {
        if (skuParams == null) {
            return;
        }
        String headPicture = skuParams.optString("headPicture");
        String headText = skuParams.optString("headText");
        // The promotion tag appears only when both the picture URL and the text are non-empty.
        if (!TextUtils.isEmpty(headPicture) && !TextUtils.isEmpty(headText)) {
            promotionTagArea.setVisibility(View.VISIBLE);
            promotionText.setText(headText);
            promotionText.setTextColor(0xffff0000);
            promotionText.setBackgroundResource(R.drawable.tvdetail_full_new_detail_prom_tag_bg1);
            MImageLoader.getInstance().displayImage(FullDetailActivity.this, headPicture, promotionTagImg);
        }


        JSONObject skuInfo = skuParams.optJSONObject("skuInfo");
        if (skuInfo == null) {
            return;
        }
        JSONObject targetObj = null;
        boolean threePriceInfo = false;
        int targetPrice = -1;
        // Picks the SKU with the lowest integer priceAfterAllowance and flags whether prices
        // differ. Example: 100, 100, 80 gives target 80 with the flag set; three SKUs all at 100
        // leave the flag unset. Non-integer values such as "12.5" throw and are skipped by the
        // catch.
        for (Iterator it = skuInfo.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            JSONObject objInfo = skuInfo.optJSONObject(key);
            String valuePrice = objInfo.optString("priceAfterAllowance");
            try {
                int intVal = Integer.valueOf(valuePrice);
                if (targetPrice != intVal && targetObj != null) {
                    threePriceInfo = true;
                }
                if (targetPrice == -1 || targetPrice > intVal) {
                    targetObj = objInfo;
                    targetPrice = intVal;
                }
            } catch (Exception e) {
            }
        }
        // No SKU had a parseable price, so the regular price views stay as they are.
        if (targetObj == null) {
            return;
        }
        // Swaps the regular price views for the promotional area; this also hides prices that
        // show* calls had set before the promotion reply arrived.
        promPriceArea.setVisibility(View.VISIBLE);
        tvNowPrice.setVisibility(View.GONE);
        tvOrginalPrice.setVisibility(View.GONE);
        promOldPriceArea.setVisibility(View.VISIBLE);
        promPrice.setText(targetObj.optString("priceAfterAllowanceText"));
        // The extension text on both price rows shows only when SKU prices differ.
        promPriceExt.setVisibility(threePriceInfo ? View.VISIBLE : View.GONE);
        tvDownPaymentPrice.setTextColor(0xff99bbdd);

        boolean isPreSale = DetailModleType.PRESALE == mPresenter.getDetailDataCenter().getDetailModleType();
        String priceTitle;
        // A "B" seller shop type picks one pair of default labels and any other value the other
        // pair; each pair holds a presale and an on-sale form.
        if (tbDetailResult.getSeller() != null && "B".equals(tbDetailResult.getSeller().getShopType())) {
            priceTitle = isPreSale ? "天猫预售价" : "天猫在售价";
        } else {
            priceTitle = isPreSale ? "淘宝预售价" : "淘宝在售价";
        }
        String priceHeader = targetObj.optString("priceHeader");
        String prePriceHeader = targetObj.optString("prePriceHeader");
        String priceTitleAndroid = isPreSale ? prePriceHeader : priceHeader;
        // A non-empty server header (prePriceHeader for presale, priceHeader otherwise) replaces
        // the default label.
        priceTitle = TextUtils.isEmpty(priceTitleAndroid) ? priceTitle : priceTitleAndroid;
        promOldPriceTitle.setText(priceTitle + ": ¥");
        promOldPrice.setText(targetObj.optString("priceText"));
        promOldPriceExt.setVisibility(threePriceInfo ? View.VISIBLE : View.GONE);

        // Re-reads the result from the presenter; this local shadows the field, and
        // setDefaultBuyText receives cartEnable compared with the string "true".
        TBOpenDetailResult tbDetailResult = mPresenter.getDetailDataCenter().getTBDetailResult();
        if (tbDetailResult != null && tbDetailResult.getTrade() != null) {
            setDefaultBuyText("true".equals(tbDetailResult.getTrade().getCartEnable()));
        }
    }


    private void requestPromotionInfo() {
        // Skipped for "COMMON" sources and for bybt; in those cases skuParams stays null and
        // promotional mode never turns on.
        if ("COMMON".equals(sourceEnum) || bybt) {
            return;
        }
        RequestCalcPromotion requestCalcPromotion =
                new RequestCalcPromotion(sourceEnum, null, null, null, null, itemId, 1, null, null, null, null);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int code, final NetworkResponse networkResponse) {
                // The reply is parsed on the UI thread because it changes fields and views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                try {
                    String productItemInfo = networkResponse.jsonData;
                    JSONObject jsonObject = new JSONObject(productItemInfo);
                    // The reply's sourceEnum replaces the current one, and the current one is kept
                    // when the key is absent.
                    sourceEnum = jsonObject.optString("sourceEnum", sourceEnum);
                    // Runs only when neither flag came from the intent: it derives the flags from
                    // the reply's source and issues the detail fetch that initView postponed.
                    if (!isDTLJ && !bybt) {
                        bybt = "JU_BYBT".equals(sourceEnum);
                        isDTLJ = "DTLJ".equals(sourceEnum);
                        getDetail(itemId);
                    }
                    // These sources carry no promotional pricing; skuParams stays null, so the
                    // price and buy-text methods keep their normal behaviour.
                    if ("JU_BYBT".equals(sourceEnum) || "COMMON".equals(sourceEnum)) {
                        return;
                    }
                    skuParams = jsonObject;
                    // If the detail has not resolved yet, getDetail's handler calls fillPromInfo
                    // once it does.
                    if (tbDetailResult != null) {
                        fillPromInfo();
                    }

                } catch (Throwable e) {
                    // Parse failures are only printed, so the page continues without promotional
                    // data.
                    e.printStackTrace();
                }
                    }
                });

            }

            @Override
            public void onError(int reqContext, NetworkResponse errorResponse) {
                // A failed promotion request shows the error page, which then closes the activity
                // when its countdown ends.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDetailErrorPage();
                    }
                });


            }
        }, requestCalcPromotion);
    }

    private void utDetailToBuy(String iid, String title, String shopId, String sellerId) {
        // Starts from TvCommonUT's base map for the event; an empty value removes its key rather
        // than sending an empty field.
        Map<String, String> map = TvCommonUT.getMap("button_Detail_Buy");
        if (TextUtils.isEmpty(iid)) {
            map.remove("item_id");
        } else {
            map.put("item_id", iid);
        }
        if (TextUtils.isEmpty(title)) {
            map.remove("item_name");
        } else {
            map.put("item_name", title);
        }

        if (TextUtils.isEmpty(shopId)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shopId);
        }
        if (TextUtils.isEmpty(sellerId)) {
            map.remove("seller_id");
        } else {
            map.put("seller_id", sellerId);
        }
        // Fixed click spm for the buy button; the event name gets UTAnalyUtils.Type appended.
        map.put("spm", "a2o0j.13645047.detail.buy");
        UTAnalyUtils.utbcContronl("button_Detail_Buy_" + UTAnalyUtils.Type, map);
    }

    public void utDetailAddBagClick(String iid, String title, String shopId, String sellerId) {
        // Same key handling as utDetailToBuy, but for the add-to-cart click and its own spm.
        Map<String, String> map = TvCommonUT.getMap("button_Detail_AddCart");
        if (TextUtils.isEmpty(iid)) {
            map.remove("item_id");
        } else {
            map.put("item_id", iid);
        }
        if (TextUtils.isEmpty(title)) {
            map.remove("item_name");
        } else {
            map.put("item_name", title);
        }
        if (TextUtils.isEmpty(shopId)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shopId);
        }

        if (TextUtils.isEmpty(sellerId)) {
            map.remove("seller_id");
        } else {
            map.put("seller_id", sellerId);
        }
        map.put("spm", "a2o0j.13645047.detail.addcart");
        UTAnalyUtils.utbcContronl("button_Detail_AddCart_" + UTAnalyUtils.Type, map);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Bridges EndTimer to the buy button: each tick shows the formatted countdown, and the end
        // restores the plain buy label.
        endTimerListener = new EndTimerListener() {
            @Override
            public void finish() {
                txtBuy.setText("立即购买");
            }

            @Override
            public void countDownSpan(SpannableString timespan) {
                // Empty spans are ignored, so a zero-length format result leaves the previous text
                // in place.
                if (timespan != null && timespan.length() > 0) {
                    txtBuy.setText(timespan);
                }
            }
        };
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Adds item fields only when the presenter has panel data, so properties read before the
        // detail loads carry only the source and redirect fields.
        Map<String, String> pageProperties = super.getPageProperties();
        if (mPresenter != null && mPresenter.getDetailDataCenter() != null && mPresenter.getDetailDataCenter().getDetailPanelData() != null) {
            DetailPanelData detailPanelData = mPresenter.getDetailDataCenter().getDetailPanelData();
            if (!TextUtils.isEmpty(detailPanelData.itemId)) {
                pageProperties.put("item_id", detailPanelData.itemId);
            }
            if (!TextUtils.isEmpty(detailPanelData.goodTitle)) {
                pageProperties.put("item_name", detailPanelData.goodTitle);
            }
            if (!TextUtils.isEmpty(detailPanelData.shopId)) {
                pageProperties.put("shop_id", detailPanelData.shopId);
            }
            if (!TextUtils.isEmpty(detailPanelData.sellerId)) {
                pageProperties.put("seller_id", detailPanelData.sellerId);
            }

        }
        // Both flags are always written, as "true" or "false", based on exact source matches.
        if ("DTJX".equals(sourceEnum)) {
            pageProperties.put("is_diantaojingxuan", "true");
        } else {
            pageProperties.put("is_diantaojingxuan", "false");
        }

        if ("DTLJ".equals(sourceEnum)) {
            pageProperties.put("is_allowance", "true");
        } else {
            pageProperties.put("is_allowance", "false");
        }
        if (!TextUtils.isEmpty(sourceEnum)) {
            pageProperties.put("item_type", sourceEnum);
        }
        if (!TextUtils.isEmpty(safeId)) {
            pageProperties.put("tksafeid", safeId);
        }
        // When a redirect URL exists, "KmUT" is set even if no click id could be extracted from
        // it.
        if (!TextUtils.isEmpty(eurl)) {
            String clickId = AlimamaUtils.getClickId(eurl);
            TvBuyLog.i("mydetail", "getPageProperties clickId = " + clickId + ", eurl = " + eurl);
            if (!TextUtils.isEmpty(clickId)) {
                pageProperties.put("clickid", clickId);
            }
            pageProperties.put("KmUT", "true");
        }
        pageProperties.put("spm-cnt", "a2o0j.13835953");
        return pageProperties;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks login and resumes both task displays through executeAfterInit, which
        // BaseActivity provides.
        executeAfterInit(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    mPresenter.showWhetherLogin(FullDetailActivity.this);
                }
                if (display != null) {
                    display.activityResume();
                }
                if (missionDisplay != null) {
                    missionDisplay.resume();
                }
            }
        });

        Log.d("mydetail", "onResume " + BaseActivity.INITED);
    }

    /**
     * 获取详情  desc
     *
     * @param iid
     */

    private void getFullDescMtop(String iid) {
        // Fetches the full description through the API client, keyed by item_num_id, at interface
        // version 4.1.
        Map<String, Serializable> apiParamsHashMap = new HashMap<>();
        apiParamsHashMap.put("item_num_id", iid);
        ARequestParams params = new ARequestParams("mtop.wdetail.getItemFullDesc", "4.1", apiParamsHashMap);
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(params)
                .setNetCallback(new ANetCallback<String>() {
                    @Override
                    public void onResult(AResponse<String> ret) {
                        // A null body leaves the description list untouched.
                        if (ret.getData() == null) {
                            return;
                        }
                        String html = "";
                        String detailHtml = ret.getData();
                        TVLog.i("mydetail", "getFullDesc mtop onResponse : " + ret.getData());
                        try {
                            // Newlines are stripped before parsing. The "data" wrapper is
                            // unwrapped when present, and a missing "desc" leaves html empty, so
                            // the parser gets only toutuImg.
                            detailHtml = detailHtml.replace("\n", "");
                            JSONObject jsonObject = new JSONObject(detailHtml);
                            if (jsonObject.has("data")) {
                                jsonObject = jsonObject.getJSONObject("data");
                            }
                            if (jsonObject != null) {
                                if (jsonObject.has("desc")) {
                                    html = jsonObject.getString("desc");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Parsing runs on the callback thread; only clearing the list and
                        // scheduling image work move to the main thread.
                        final List<DescImage> parsedDescList = DetailHtmlParser.parseDescImageHtml(html, toutuImg);
                        if (mainHandler != null)
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (parsedDescList == null) return;
                                        // The clear is not reported to the adapter itself; the
                                        // first appended batch lands at position 0 and triggers
                                        // notifyDataSetChanged, which brings the adapter in line.
                                        descImages.clear();
                                        displayImageListAsync(parsedDescList);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                    }
                }));
    }

    private void getFullDesc(final String iid) {
        // Same parsing as getFullDescMtop, but over a plain OkHttp call; a failure is only logged
        // and leaves the list as it is.
        FullDetailDescRequest.getCall(iid)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.w("mydetail", "getFullDesc  request onFailure : " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String html = "";
                        // Reads the whole body as a string; only JSONException is caught below, so
                        // a bad response parses as an empty description.
                        String detailHtml = response.body().string();
                        TvBuyLog.i("mydetail", "getFullDesc request onResponse : " + detailHtml);
                        try {
                            detailHtml = detailHtml.replace("\n", "");
                            JSONObject jsonObject = new JSONObject(detailHtml);
                            if (jsonObject.has("data")) {
                                jsonObject = jsonObject.getJSONObject("data");
                            }
                            if (jsonObject != null) {
                                if (jsonObject.has("desc")) {
                                    html = jsonObject.getString("desc");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final List<DescImage> parsedDescList = DetailHtmlParser.parseDescImageHtml(html, toutuImg);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (parsedDescList == null) return;
                                    descImages.clear();
                                    displayImageListAsync(parsedDescList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });

    }

    private void displayImageListAsync(List<DescImage> dataList) {
        // Returns when the executor was shut down and set to null by onStop on finish, so no work
        // starts for a finishing page.
        if (executorService == null || executorService.isShutdown()) {
            return;
        }
        if (executorService == null) {
            return;
        }
        // One task per description image; with the single-thread executor they run in list order.
        for (int i = 0; i < dataList.size(); i++) {
            DescImage image = dataList.get(i);
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    if (image == null) {
                        return;
                    }
                    String imageSrc = image.getSrc();
                    String metadataPath = "";
                    int imageWidth = 0;
                    int imageHeight = 0;
                    // For images on the CDN "imgextra" path, a blocking request on the worker
                    // thread to the matching "metadata/imgextra" path returns JSON with width and
                    // height. Any failure leaves both at 0, so the image is not split.
                    if(imageSrc.contains("://img.alicdn.com/imgextra/")){
                        String imageUrl = imageSrc;
                        metadataPath = imageUrl.replaceFirst("://img.alicdn.com/imgextra/", "://img.alicdn.com/metadata/imgextra/");
                        Request imageRequest = OkHttpManager.getManager().createRequest(metadataPath, OkHttpManager.RequestMethod.GET);
                        Call imageCell = OkHttpManager.getManager().getCell(imageRequest);
                        try {
                            String s = imageCell.execute().body().string();
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(s);
                            imageHeight = jsonObject.getIntValue("height");
                            imageWidth = jsonObject.getIntValue("width");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.i("DDDD", "DetailImageSize:" + imageWidth + "x" + imageHeight + " metadataPath:" + metadataPath);
                    try {
                        final List<DescImage> resultList = new ArrayList<>();
                        // Tall images are split into 500px-high slices via the CDN crop suffix
                        if (imageHeight > 500 && !imageSrc.contains("_cy")) {
                            int segmentSize = 500;
                            // Ceiling division by the slice height. Example: height 1234 gives 2
                            // plus 1 for the remainder 234, so 3 slices; a height of exactly 1000
                            // gives 2. An image of 500 or less, or one whose URL already has
                            // "_cy", is kept whole.
                            int segmentCount = imageHeight / segmentSize + (imageHeight % segmentSize > 0 ? 1 : 0);
                            for (int j = 0; j < segmentCount; j++) {
                                DescImage descImage = new DescImage();
                                // Each slice adds "_cy500i" plus the index, zero-padded below 10,
                                // and ".jpg": indexes 0 to 2 give "_cy500i00.jpg", "_cy500i01.jpg"
                                // and "_cy500i02.jpg"; index 12 gives "_cy500i12.jpg".
                                descImage.setSrc(imageSrc + "_cy" + segmentSize + "i" + (j < 10 ? ("0" + j) : ("" + j)) + ".jpg");
                                descImage.setAlign(image.getAlign());
                                resultList.add(descImage);
                            }
                        } else {
                            DescImage descImage = new DescImage();
                            descImage.setAlign(image.getAlign());
                            descImage.setSrc(image.getSrc());
                            resultList.add(descImage);
                        }
                        if (mainHandler != null)
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Drops the batch if the page is finishing or onStop has
                                        // already set the adapter to null.
                                        if (isFinishing()) return;
                                        if (descImages == null || detailDescAdapter == null || rvDetailImages == null) {
                                            return;
                                        }
                                        int startPos = descImages.size();
                                        descImages.addAll(resultList);
                                        // The first batch after the clear does a full refresh;
                                        // later batches insert just their range. Example: 3 rows
                                        // present and 2 new slices gives
                                        // notifyItemRangeInserted(3, 2).
                                        if (startPos == 0) {
                                            detailDescAdapter.notifyDataSetChanged();
                                        } else {
                                            detailDescAdapter.notifyItemRangeInserted(startPos, resultList.size());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    private void getDetail(String itemId) {
        // Sends the current source flags, so the caller must settle bybt and isDTLJ before
        // calling; the listener runs off the UI thread and forwards to runOnUiThread.
        OpenDetailRequest openDetailRequest = new OpenDetailRequest(itemId, bybt, isDTLJ);
        boolean b = AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int code, NetworkResponse networkResponse) {
                final String json = networkResponse.jsonData;
                TvBuyLog.i("mydetail", "good data : " + json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OnWaitProgressDialog(false);
                        // An empty body or an unparseable result sends the user to the
                        // guess-you-like page instead of the detail.
                        if (StringUtil.isEmpty(json)) {
                            showGuessLike();
                            return;
                        }
                        if (mPresenter != null) {
                            tbDetailResult = TaoBaoOpenDetailResolve.resolveTBDetailResultOpen(json);
                            if (tbDetailResult == null) {
                                showGuessLike();
                                return;
                            }
                            // Gives the result to the presenter; getDetailDataCenter, used by
                            // fillPromInfo and the buy-text methods, depends on this call.
                            mPresenter.init(FullDetailActivity.this, tbDetailResult, Source.ZALRIRIA_SDK_FULL);

                            detailDescAdapter.initFootViewOptions(tbDetailResult);


                            // Promotion data that arrived first is applied now, after the
                            // presenter init that fillPromInfo relies on.
                            if (skuParams != null) {
                                fillPromInfo();

                            }
                            // The description is fetched only after a successful detail parse.
                            getFullDescMtop(itemId);
                            if (mPresenter.getDetailDataCenter() != null && mPresenter.getDetailDataCenter().getDetailPanelData() != null) {
                                DetailPanelData detailPanelData = mPresenter.getDetailDataCenter().getDetailPanelData();
                                utDetailViewExpose(detailPanelData.itemId, detailPanelData.goodTitle, detailPanelData.shopId);
                            }
                            // A missing seller sends empty ids to the safe-id lookup rather than
                            // skipping it.
                            String shopId = tbDetailResult.getSeller() == null ? "" : tbDetailResult.getSeller().getShopId();
                            String userId = tbDetailResult.getSeller() == null ? "" : tbDetailResult.getSeller().getUserId();
                            TKUtil.getTaokeSafeId(itemId, userId, shopId, getBizCode(), "item", !TextUtils.isEmpty(eurl), new TkDelegate.TkSafeCallback() {
                                @Override
                                public void onSuccess(String checkCode) {
                                    safeId = checkCode;
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                Log.w("mydetail", "_showGoodDetail  request onFailure : " + networkResponse.errorMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDetailErrorPage();
                    }
                });

            }
        }, openDetailRequest);

        // Logs whether sendRequest accepted the request; failures after that arrive in onError.
        Log.d("mydetail", "getDetail   b:" + b);
    }

    public void utDetailViewExpose(String item_id, String item_name, String shop_id) {
        // Exposure event built like the click events, where an empty value removes its key; it is
        // sent once per successful detail load.
        Map<String, String> map = TvCommonUT.getMap("Expose_Detail");
        if (TextUtils.isEmpty(item_id)) {
            map.remove("item_id");
        } else {
            map.put("item_id", item_id);
        }
        if (TextUtils.isEmpty(item_name)) {
            map.remove("item_name");
        } else {
            map.put("item_name", item_name);
        }
        if (TextUtils.isEmpty(shop_id)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shop_id);
        }
        UTAnalyUtils.utCustomHit("Expose_Detail_" + UTAnalyUtils.Type, map);
    }


    /**
     * Reads data.props.groupProps[0] and the array under a fixed Chinese label in it, turning
     * every key of every object into a name/value entity. Any missing level throws JSONException
     * and returns null.
     */
    private List<Enity> resolveDomainUnit(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONArray groupProps = json.getJSONObject("data").getJSONObject("props").getJSONArray("groupProps");
            JSONObject groupProp = (JSONObject) groupProps.get(0);
            JSONArray ary = groupProp.getJSONArray("基本信息");
            List<Enity> itemPropertiesEnityList = new ArrayList<>();
            for (int i = 0; i < ary.length(); i++) {
                JSONObject item = (JSONObject) ary.get(i);
                Iterator<String> it = item.keys();
                while (it.hasNext()) {
                    Enity enity = new Enity();
                    String name = it.next();
                    String value = item.optString(name);
                    enity.name = name;
                    enity.value = value;
                    itemPropertiesEnityList.add(enity);
                }
            }
            for (int i = 0; i < itemPropertiesEnityList.size(); i++) {
                TvBuyLog.e("props数据", itemPropertiesEnityList.get(i).name);
            }
            return itemPropertiesEnityList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getBizCode() {
        // Null when startActivity was called without a non-empty bizCode.
        return getIntent().getStringExtra("bizcode");
    }


    @Override
    protected DetailPresenter createPresenter() {
        return new DetailPresenter(new DetailModel(), this);
    }

    @Override
    public void showSellOutState() {
        // Sets the flag before greying the buttons, so the click handlers switch to the sold-out
        // toast.
        isSellOutState = true;
        hasSaleOut();

    }

    @Override
    public void showGuessLike() {
        GuessLikeActivity.startActivity(FullDetailActivity.this, "宝贝不见了", "宝贝可能过期了，换个看看吧");
    }


    @Override
    public void showDetailTitle(SpannableString shopName, SpannableString name) {
        // The first show call that reveals the trade row and right panel; it also closes the wait
        // dialog.
        tvShopName.setVisibility(View.VISIBLE);
        tvShopName.setText(shopName);
        tvGoodName.setVisibility(View.VISIBLE);
        tvGoodName.setText(name);
        layoutAction.setVisibility(View.VISIBLE);
        rightPanelView.setVisibility(View.VISIBLE);
        OnWaitProgressDialog(false);
    }

    @Override
    public void showWeight(String weightString) {
    }

    @Override
    public void showDeliverTime(String deliverTime) {
    }

    @Override
    public void showTax(String tax) {
        // An empty tax leaves the tax view in its layout state.
        if (!StringUtil.isEmpty(tax)) {
            tvTax.setText("进口税:" + tax);
            tvTax.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showReDirectDialog() {

    }

    @Override
    public void showNowPriceText(String priceText) {
        // Promotional mode owns the price area when skuParams is set, a source is known and is not
        // "COMMON", and bybt is off; the same test guards the original-price and sale-timer
        // methods.
        if (skuParams != null && sourceEnum != null && !"COMMON".equals(sourceEnum) && !bybt) {
            return;
        }
        tvNowPrice.setText(priceText);
        tvNowPrice.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOriginalPriceTextView(SpannableString originalPriceText) {
        if (skuParams != null && sourceEnum != null && !"COMMON".equals(sourceEnum) && !bybt) {
            return;
        }
        tvOrginalPrice.setVisibility(View.VISIBLE);
        tvOrginalPrice.setText(originalPriceText);
    }


    @Override
    public void setImage(List<String> images) {
        TvBuyLog.i("mydetail", "images = " + images);
        if (images == null) {
            return;
        }
        // Uses the first non-GIF image as the description head image at width 790; GIFs are
        // skipped, and if all images are GIFs toutuImg keeps its previous value.
        for (String image : images) {
            if (!image.contains(".gif")) {
                toutuImg = "<p align=\"middle\"><img  src=\"" + image + "\" width=\"790\"/></p>";
                TvBuyLog.i("mydetail", "toutuImg = " + toutuImg);
                break;
            }
        }
    }

    @Override
    public void showSoldCount(String soldCount) {
        if (!StringUtil.isEmpty(soldCount)) {
            tvSoldnum.setText(soldCount);
            tvSoldnum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeButtonState(boolean enable) {
        // Focus follows the state: enabled buttons take focus, disabled ones hand it to the coupon
        // panel so the D-pad is not left on a dead view.
        txtAddcart.setFocusable(enable);
        txtBuy.setFocusable(enable);
        txtAddcart.setEnabled(enable);
        txtBuy.setEnabled(enable);
        if (enable) {
            txtBuy.requestFocus();
        } else {
            rightPanelView.requestCouponsFocus();
        }
    }

    @Override
    public void showAuthTaoBaoPage(String url, int errorcode, String title, String content, int loginSource) {
    }

    /**
     * timer counts down JUHUASUAN sales and timer3 QIANGOU sales; each is cancelled before it is
     * replaced and again in onDestroy.
     */
    private EndTimer timer;
    private EndTimer timer3;

    @Override
    public void setJuAndQianggou(DetailDataCenter detailDataCenter) {
        // Skipped in promotional mode unless bybt is set.
        if (!bybt && skuParams != null && sourceEnum != null && !"COMMON".equals(sourceEnum)) {
            return;
        }
        String status = detailDataCenter.getStatus();
        String time = detailDataCenter.getTypeTime();
        DetailModleType detailModleType = detailDataCenter.getDetailModleType();
        if (DetailModleType.QIANGOU == detailModleType) {
            // Status "0" means the sale has not started and shows its start time; "1" counts down
            // from now to time, read as epoch milliseconds. Example: time 90,000 ms ahead gives 90
            // one-second ticks. A non-numeric time throws from parseLong.
            if ("0".equals(status)) {
                juAndQianggouNotOnSale(time);
            } else if ("1".equals(status)) {
                changeButtonState(true);
                if (timer3 != null) {
                    timer3.cancel();
                }
                timer3 = new EndTimer(Long.parseLong(time) - System.currentTimeMillis(), 1000);
                timer3.start();
            }
        } else if (detailModleType == DetailModleType.JUHUASUAN) {
            if ("0".equals(status)) {
                juAndQianggouNotOnSale(time);
            } else if ("1".equals(status)) {
                changeButtonState(true);
                if (timer != null) {
                    timer.cancel();
                }
                timer = new EndTimer(Long.parseLong(time) - System.currentTimeMillis(), 1000);
                timer.start();
            } else {
                hasSaleOut();
            }
        }
    }

    public void hasSaleOut() {
        // Disables the buttons, clears the buy background, greys the text and shows the sold-out
        // badge.
        changeButtonState(false);
        txtBuy.setBackgroundDrawable(null);
        txtBuy.setTextColor(Color.parseColor("#5a7490"));
        txtAddcart.setTextColor(Color.parseColor("#5a7490"));
        layoutAction.setBackgroundResource(R.drawable.tvdetail_full_detail_trade_button_invalied);
        ivDetailSellOut.setVisibility(View.VISIBLE);
    }


    private void juAndQianggouNotOnSale(String time) {
        changeButtonState(true);
        // Formats the epoch time in GMT+8 as "MM:dd:HH:mm" and splits on the colons. Example:
        // "03:15:20:00" becomes month 03, day 15 and a second line "20:00" followed by the
        // start-time label.
        Date date = new Date(Long.parseLong(time));
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM:dd:HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
       String[] dateStr=dateFormat.format(date).split(":");
        txtBuy.setText(dateStr[0]+"月"+dateStr[1]+"日\n"+dateStr[2]+":"+dateStr[3]+" 开抢");
        txtBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.values_sp_20));
        // Replaces the buy listener on txtBuy with a not-yet-started toast.
        txtBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TvToast.Builder(FullDetailActivity.this).setMainContent("商品还未开团").create().show();
            }
        });
    }

    @Override
    public void showExtendsView() {

    }

    @Override
    public String getTaskPageName() {
        return taskPageName;
    }

    @Override
    public void showSkuDialog(int enableTrade) {

    }

    @Override
    public void showPostage(String postage) {
        if (!StringUtil.isEmpty(postage)) {
            tvPostage.setText(postage);
            tvPostage.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showGuarantees(List<String> guarantees) {
        // At most two guarantees are shown; any after the second are ignored.
        if (guarantees != null && guarantees.size() > 0) {
            if (guarantees.size() == 1) {
                imgServiceLine.setVisibility(View.VISIBLE);
                layoutService1.setVisibility(View.VISIBLE);
                tvService1.setText(guarantees.get(0));
            } else if (guarantees.size() > 1) {
                imgServiceLine.setVisibility(View.VISIBLE);
                layoutService1.setVisibility(View.VISIBLE);
                layoutService2.setVisibility(View.VISIBLE);
                tvService1.setText(guarantees.get(0));
                tvService2.setText(guarantees.get(1));
            }
        }
    }

    @Override
    public void showFeizhuMileage(String tag, String content, String desc) {
        // Tag and content show only when both are non-empty; the description is independent of
        // them and gets a colon inserted after a fixed label.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(content)) {
            tvFeizuMileageTag.setText(tag);
            tvFeizuMileage.setText(content);
            layoutFeizhuMileage.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(desc)) {
            desc = desc.replace("出签率", "出签率:");
            tvRightDesc.setText(desc);
            tvRightDesc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCoupon(boolean isHasCoupon, String sellerId) {
        // The task displays start here, once the detail has reached the presenter; the sellerId
        // argument goes to the panel as its shop id.
        if (display != null) {
            display.start();
        }
        if (missionDisplay != null) {
            missionDisplay.start();
        }
        rightPanelView.setShopId(sellerId);
    }

    @Override
    public void showSalesPromotionContents(String tag, String content) {
        if (!StringUtil.isEmpty(content)) {
            if (!TextUtils.isEmpty(tag)) {
                tvShopCouponTag.setText(tag);

                // Indents the first line so the content starts after the tag drawn at its left:
                // tag text width at the 16sp size, plus 4dp padding on each side, plus a 4dp gap.
                // Example: a 40px tag with dp_4 equal to 4px gives a 52px first-line margin.
                Paint paint = new Paint();
                paint.setTextSize(getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_sp_16));

                int span0 = getResources().getDimensionPixelOffset(R.dimen.values_dp_4);
                int span1 = getResources().getDimensionPixelOffset(R.dimen.values_dp_4);
                float width = paint.measureText(tag) + span0 * 2 + span1;
                LeadingMarginSpan.Standard standard = new LeadingMarginSpan.Standard(((int) width), 0);
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(standard, 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvShopCoupon.setText(spannableString);
                layoutShopCoupon.setVisibility(View.VISIBLE);
            } else {
                // Without a tag, the tag view is hidden and the content is shown without indent.
                tvShopCouponTag.setVisibility(View.GONE);
                tvShopCoupon.setText(content);
                layoutShopCoupon.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void showGoodsCoupons(String tag, String content) {
        if (!StringUtil.isEmpty(content) && imgGoodsCoupon != null) {
            // Here the tag is an image URL. Once it loads, the first line is indented by the image
            // width scaled to a 20dp height plus 2dp. Example: a 60x20 bitmap with 1px dp gives 3
            // × 20 + 2 = 62px.
            MImageLoader.getInstance().displayImage(this, tag, new TVImageTarget() {
                @Override
                public void onResourceReady(BitmapDrawable resource) {
                    Bitmap bitmap = resource.getBitmap();
                    if (bitmap != null) {
                        imgGoodsCoupon.setImageBitmap(bitmap);

                        float width = (float) bitmap.getWidth();
                        float height = bitmap.getHeight();

                        float porportion = width / height;
                        float totalWidth = porportion * getResources().getDimensionPixelOffset(R.dimen.values_dp_20) + getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_2);

                        LeadingMarginSpan.Standard standard = new LeadingMarginSpan.Standard(((int) totalWidth), 0);

                        SpannableString spannableString = new SpannableString(content);
                        spannableString.setSpan(standard, 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvGoodsCoupon.setText(spannableString);
                    } else {
                        tvGoodsCoupon.setText(content);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    tvGoodsCoupon.setText(content);
                }
            });
            // The row is shown before the image arrives; its text is set by the load callbacks.
            layoutCoupon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showAllPayPreSaleView() {
        // Full-payment presale keeps the normal buy and cart buttons and adds the tips line.
        txtBuy.setVisibility(View.VISIBLE);
        txtAddcart.setVisibility(View.VISIBLE);
        layoutActionLine.setVisibility(View.VISIBLE);
        txtPersaleBuy.setVisibility(View.GONE);
        txtPersaleTips.setVisibility(View.VISIBLE);
        txtBuy.requestFocus();
    }

    @Override
    public void showPreSaleView() {
        // Deposit presale hides both normal buttons and the divider in favour of the single
        // presale button.
        layoutActionLine.setVisibility(View.GONE);
        txtBuy.setVisibility(View.GONE);
        txtAddcart.setVisibility(View.GONE);
        txtPersaleBuy.setVisibility(View.VISIBLE);
        txtPersaleTips.setVisibility(View.VISIBLE);

    }


    @Override
    public void setPreSaleData(DetailDataCenter detailDataCenter) {
        String tipsStr = detailDataCenter.getLastPriceTip();
        if (!TextUtils.isEmpty(tipsStr)) {
            txtPersaleTips.setVisibility(View.VISIBLE);
            txtPersaleTips.setText(tipsStr);
        } else {
            txtPersaleTips.setVisibility(View.GONE);
        }

        SpannableString nowPriceText = new SpannableString("预售价：¥" + detailDataCenter.getNowPrice());
        // Span ranges follow the fixed prefix: indexes 0 to 3 are the four-character label at
        // 20sp, index 4 is the currency sign at default size, and index 5 onward is the price at
        // 52sp.
        nowPriceText.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.values_sp_20)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nowPriceText.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_sp_52)), 5, nowPriceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNowPrice.setText(nowPriceText);

        String depositText = detailDataCenter.getDepositText();
        if (!TextUtils.isEmpty(depositText)) {
            tvDownPaymentPrice.setVisibility(View.VISIBLE);
            String depositPriceDesc = detailDataCenter.getDepositPriceDesc();
            // Three forms: no description, then the deposit alone; a description already holding
            // the deposit marker, which is left out; otherwise the description in parentheses.
            if (StringUtil.isEmpty(depositPriceDesc)) {
                tvDownPaymentPrice.setText("定    金: " + depositText);
            } else if (depositPriceDesc.contains("定金￥")) {
                tvDownPaymentPrice.setText("定    金：" + depositText);
            } else {
                tvDownPaymentPrice.setText("定    金：" + depositText + "（" + depositPriceDesc + "）");
            }

        } else {
            tvDownPaymentPrice.setVisibility(View.GONE);
        }

        tvOrginalPrice.setVisibility(View.GONE);

        // When buying is not supported, the presale button stays focusable but not clickable and
        // shows only the type time, in grey.
        if (!detailDataCenter.isSupportBuy()) {
            layoutActionLine.setVisibility(View.GONE);
            txtBuy.setVisibility(View.GONE);
            txtAddcart.setVisibility(View.GONE);
            txtPersaleBuy.setVisibility(View.VISIBLE);
            txtPersaleBuy.setEnabled(true);
            txtPersaleBuy.setFocusable(true);
            txtPersaleBuy.setClickable(false);
            txtPersaleBuy.setText(detailDataCenter.getTypeTime());
            txtPersaleBuy.setTextColor(Color.parseColor("#5a7490"));
            layoutAction.setBackgroundResource(R.drawable.tvdetail_full_detail_trade_button_invalied);
            txtPersaleBuy.requestFocus();
        } else {
            txtPersaleBuy.setClickable(true);
            txtPersaleBuy.setFocusable(true);
            txtPersaleBuy.setEnabled(true);
            txtPersaleBuy.requestFocus();
            String buySpan = "立即付定金\n" + detailDataCenter.getTypeTime();
            SpannableString presaleSpannable = new SpannableString(buySpan);
            // Indexes 0 to 4 are the five-character action label at 32sp, index 5 is the newline,
            // and the type time from index 6 shows at 18sp.
            presaleSpannable.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.values_sp_32)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            presaleSpannable.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_sp_18)), 6, buySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtPersaleBuy.setText(presaleSpannable);
        }
    }

    @Override
    public void setDefaultBuyText(boolean canAddToCart) {
        // In promotional mode the buy button shows the subsidy label, except for presale layouts,
        // which keep their own; the cart button and divider show only when canAddToCart is true.
        if (skuParams != null && sourceEnum != null && !"COMMON".equals(sourceEnum)) {
            if (DetailModleType.PRESALE == mPresenter.getDetailDataCenter().getDetailModleType()
                    || DetailModleType.ALLPAYPRESALE == mPresenter.getDetailDataCenter().getDetailModleType()) {
                return;
            }
            txtBuy.setVisibility(View.VISIBLE);
            txtAddcart.setVisibility(canAddToCart ? View.VISIBLE : View.GONE);
            layoutActionLine.setVisibility(canAddToCart ? View.VISIBLE : View.GONE);
            txtPersaleBuy.setVisibility(View.GONE);
            txtBuy.setText("领补贴购买");
            txtBuy.requestFocus();
            return;
        }

        // bybt folds the row into the presale button, which copies the buy button's current text.
        if (bybt) {
            txtBuy.setVisibility(View.GONE);
            txtAddcart.setVisibility(View.GONE);
            layoutActionLine.setVisibility(View.GONE);
            txtPersaleBuy.setVisibility(View.VISIBLE);
            txtPersaleBuy.setText(txtBuy.getText());
            txtPersaleBuy.requestFocus();
        }
    }

    @Override
    public void setBuyText(String buySpan, String buttomTip, boolean canAddToCart) {
        if (bybt) {
            txtBuy.setVisibility(View.GONE);
            txtAddcart.setVisibility(View.GONE);
            layoutActionLine.setVisibility(View.GONE);
            txtPersaleBuy.setVisibility(View.VISIBLE);
            // An empty buySpan is copied as it is; otherwise buySpan and buttomTip form two lines,
            // with full-width yen signs in the tip replaced by the half-width sign.
            if (TextUtils.isEmpty(buySpan)) {
                txtPersaleBuy.setText(buySpan);
            } else {
                txtPersaleBuy.setText(String.format("%s\n%s", buySpan, buttomTip.replace("￥", "¥")));
                txtPersaleBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_26));
            }
            txtPersaleBuy.requestFocus();
        } else {
            if (skuParams != null && sourceEnum != null && !"COMMON".equals(sourceEnum)) {
                if (DetailModleType.PRESALE == mPresenter.getDetailDataCenter().getDetailModleType()
                        || DetailModleType.ALLPAYPRESALE == mPresenter.getDetailDataCenter().getDetailModleType()) {
                    return;
                }
                txtBuy.setVisibility(View.VISIBLE);
                txtAddcart.setVisibility(canAddToCart ? View.VISIBLE : View.GONE);
                layoutActionLine.setVisibility(canAddToCart ? View.VISIBLE : View.GONE);
                txtPersaleBuy.setVisibility(View.GONE);
                txtBuy.setText("领补贴购买");
                txtBuy.requestFocus();
            } else {
                // For presale with both texts present, no cart means an early return that keeps
                // the layout set by showPreSaleView.
                if (mPresenter != null && mPresenter.getDetailDataCenter() != null && mPresenter.getDetailDataCenter().getDetailModleType() == DetailModleType.PRESALE && buySpan != null && buttomTip != null) {
                    if (!canAddToCart) {
                        return;
                    }
                }

                txtBuy.setVisibility(View.VISIBLE);
                txtAddcart.setVisibility(canAddToCart ? View.VISIBLE : View.GONE);
                layoutActionLine.setVisibility(canAddToCart ? View.VISIBLE : View.GONE);
                txtPersaleBuy.setVisibility(View.GONE);
                txtBuy.setText(buySpan);
                txtBuy.requestFocus();
            }

        }
        // The tips line is updated on every path that does not return early.
        txtPersaleTips.setText(buttomTip);
    }

    @Override
    public void showDetailErrorPage() {
        // Hides the wait dialog and moves focus to the error view, whose countdown then closes the
        // page through the listener set in initView.
        OnWaitProgressDialog(false);
        errorView.requestFocus();
        errorView.setVisibility(View.VISIBLE);
        errorView.startCountDown();
    }

    @Override
    public void businessAddBag(String itemId, int reqContext, String skuID, String buyContext) {

    }

    @Override
    public void loginOut(Context context) {
        // 页面需处理未登录退出登录时
        TvBuyLog.i("mydetail", "loginOut");
    }

    @Override
    public void loginSuccess(String openSid) {
        // 页面需处理登录成功时
        TvBuyLog.i("mydetail", "loginSuccess" + openSid);
        // Opens the SKU page for the trade the user chose before logging in, then clears tradeType
        // so a later login does not open it again.
        if (tradeType != null) {
            Map<String, Serializable> map = new HashMap<>();
            if (scene != null) {
                map.put("scene", scene);
            }
            if (sourceEnum != null) {
                map.put("sourceEnum", sourceEnum);
            }
            FullSkuActivity.startActivity(FullDetailActivity.this, tbDetailResult, tradeType, map, bybt, isDTLJ);
            tradeType = null;
        }
        if (rightPanelView != null) {
            rightPanelView.loginSuccess();
        }
    }

    @Override
    public boolean showApkDetailBtn() {
        return false;
    }

    /**
     * Callback pair through which EndTimer updates the buy button; it is set in initListener.
     */
    public interface EndTimerListener {
        public void finish();

        public void countDownSpan(SpannableString timespan);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCodeValue = event.getKeyCode();
        // Handles only key-down events; key-up goes to onKeyUp and the default dispatch.
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCodeValue == KeyEvent.KEYCODE_DPAD_DOWN || keyCodeValue == KeyEvent.KEYCODE_DPAD_UP) {
                // Up/down on the trade buttons scrolls the description images by a third of the screen
                int move = getScreenHeight() / 3;
                // Up and down are taken over only while a trade button has focus; elsewhere normal
                // focus movement applies. Example: a 1080px screen scrolls by 360px.
                if (isFocused(txtAddcart) || isFocused(txtBuy) || isFocused(txtPersaleBuy)) {
                    SoundPoolUtil.get().onDispatchKeyEvent(this, event);
                    switch (keyCodeValue){
                        case KeyEvent.KEYCODE_DPAD_UP:{
                            move = -move;
                        };break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:{
                        };break;
                        default:{
                            move = 0;
                        };break;
                    }
                    rvDetailImages.smoothScrollBy(0, move);
                    return true;
                }
            }else if(keyCodeValue == KeyEvent.KEYCODE_DPAD_RIGHT){
                // Right moves to the coupon panel from the buy or presale button, or from the cart
                // button when the buy button cannot take focus.
                if (isFocused(txtPersaleBuy) || isFocused(txtBuy) || (isFocused(txtAddcart) && !txtBuy.isFocusable())){
                    SoundPoolUtil.get().onDispatchKeyEvent(this, event);
                    rightPanelView.requestCouponsFocus();
                    return true;
                }
            }else if(keyCodeValue == KeyEvent.KEYCODE_DPAD_LEFT){
                SoundPoolUtil.get().onDispatchKeyEvent(this, event);
                // Left from the panel goes back to the visible buy button, or to the presale
                // button, and is consumed even when the target cannot take focus; left on the cart
                // or presale button is consumed so focus stays put.
                if (rightPanelView != null && rightPanelView.hasFocus()){
                    if (txtBuy != null && txtBuy.getVisibility() == View.VISIBLE){
                        if (isFocusable(txtBuy)){
                            txtBuy.requestFocus();
                        }
                        return true;
                    }else if (txtPersaleBuy.getVisibility() == View.VISIBLE){
                        if (isFocusable(txtPersaleBuy)){
                            txtPersaleBuy.requestFocus();
                        }
                        return true;
                    }
                }else if (isFocused(txtAddcart) || isFocused(txtPersaleBuy)){
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean isFocused(View view){
        return view != null && view.isFocused();
    }

    private boolean isFocusable(View view){
        return view != null && view.isFocusable();
    }

    public int getScreenHeight() {
        // Reads the display metrics each call; the height is used for the D-pad scroll distance.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        Log.d("h_bl", "屏幕高度（像素）：" + height);
        return height;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleanup runs in onStop only when finishing: pending posts are dropped, the executor is
        // interrupted and set to null, and the adapter is set to null so queued work finds nothing
        // to update.
        if (isFinishing()) {
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            try {
                executorService.shutdownNow();
                executorService = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            detailDescAdapter = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels both countdowns so no more ticks reach the buy button, then closes both task
        // displays before the base teardown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer3 != null) {
            timer3.cancel();
            timer3 = null;
        }
        if (display != null) {
            display.exit();
        }
        if (missionDisplay != null) {
            missionDisplay.exit();
        }
        super.onDestroy();
    }

    /**
     * Counts down a sale window and pushes each tick's text to endTimerListener.
     */
    public class EndTimer extends CountDownTimer {


        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public EndTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The first three characters show at a 32 size and the rest at 18, both passed through
            // Util.compatiblePx; the formatted string needs at least three characters for the
            // first span.
            String timeStr = DateUtils.formatTimeJHSorTQG(millisUntilFinished);
            SpannableString timeSpannableString = new SpannableString(timeStr);
            timeSpannableString.setSpan(new AbsoluteSizeSpan(Util.compatiblePx(FullDetailActivity.this, 32)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeSpannableString.setSpan(new AbsoluteSizeSpan(Util.compatiblePx(FullDetailActivity.this,18)), 3, timeSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (endTimerListener != null) {
                endTimerListener.countDownSpan(timeSpannableString);
            }
        }


        @Override
        public void onFinish() {
            // Cancels itself, then lets the listener restore the buy label.
            cancel();
            if (endTimerListener != null) {
                endTimerListener.finish();
            }
        }

    }

    public void notifyTradeButton() {
        // When any trade button is focused, the whole row uses the focused background and hides
        // the divider; otherwise the divider shows only in the two-button layout, not when the
        // presale button is visible.
        if (txtBuy.isFocused() || txtAddcart.isFocused() || txtPersaleBuy.isFocused()) {
            txtPersaleBuy.setTextColor(Color.WHITE);
            layoutAction.setBackgroundResource(R.drawable.tvdetail_full_detail_button_focused_bg);
            layoutActionLine.setVisibility(View.GONE);
        } else {
            layoutAction.setBackgroundResource(R.drawable.tvdetail_full_detail_trade_button);
            if (txtPersaleBuy.getVisibility() == View.VISIBLE) {
                layoutActionLine.setVisibility(View.GONE);
            } else {
                layoutActionLine.setVisibility(View.VISIBLE);
            }
            txtPersaleBuy.setTextColor(Color.parseColor("#5a7490"));
        }
    }


    @Override
    protected void onPause() {
        // Pauses both task displays before the base pause.
        if (display != null) {
            display.activityPause();
        }
        if (missionDisplay != null) {
            missionDisplay.pause();
        }
        super.onPause();
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from this page, including the SKU and login pages, passes through both task
        // displays before it starts.
        if (display != null) {
            display.processIntent(intent);
        }
        if (missionDisplay != null) {
            missionDisplay.processIntent(intent);
        }
        super.startActivity(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Up or down key releases resume the task display, matching the description scrolling done
        // in dispatchKeyEvent.
        if (display != null && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
            display.resume(true);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a successful add-to-bag result, finishes the first accepted cart task in each system.
        // A SHOP_CART mission for another item gets this item id as its custom scene value first.
        if (requestCode == REQUESTCODE_ADDBAG && resultCode == RESULT_OK) {
            List<MissionData> acceptedTasks = display.getAcceptedTasks();
            if (acceptedTasks != null) {
                for (MissionData missionData : acceptedTasks) {
                    if (missionData.getTaskType() == MissionData.TaskType.ITEM_CART) {
                        if (display != null) {
                            display.manualFinishTask(missionData);
                        }
                        break;
                    }
                }
            }
            List<MissionInfo> acceptedMissions = missionDisplay.getAcceptedTasks();
            if (acceptedMissions != null) {
                for (MissionInfo missionInfo : acceptedMissions) {
                    if ("SHOP_CART".equals(missionInfo.missionType)) {
                        if (missionDisplay != null) {
                            if (itemId != null && !TextUtils.equals(itemId, missionInfo.sceneValue)) {
                                missionInfo.customSceneValue = itemId;
                            }
                            missionDisplay.accomplishMission(missionInfo);
                        }
                        break;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code compared in onActivityResult to detect a returning add-to-bag result.
     */
    public static final int REQUESTCODE_ADDBAG = 0x1222;

    @Override
    public void setVFragemntButton(int sellerType, int supportType, int tag) {

    }

    @Override
    public String getPageName() {
        // Page name reported to the task page interface.
        return "Page_Detail_Bkbm";
    }

    @Override
    public Bundle getTaskData() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.tvdetail_full_activity_full_detail;
    }
}
