/*
 * Drives a two-page product screen: a shop video page at index 0 and a goods detail page at index
 * 1, held in a view pager under an action bar. The constructor inflates the layout, reads ids and
 * tracking values from the launching intent, starts three task displays and builds the pager,
 * which opens on the goods page. getHomePageData fetches the page JSON and loads any virtual-view
 * templates it lists. It then renders the header, background and detail fragment, and follows with
 * a tracking safe id request and a video list request. Login results, shop follows and page
 * switches feed back into the same shared state: the ids, pageData and the two lazily built
 * fragments.
 */
package com.zalriria.android.tvshop_full.shopgoods;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.garvotra.game.dreamcity.core.lego.task.TaskDisplay;
import com.garvotra.game.dreamcity.core.lego.task.TaskProcessor;
import com.garvotra.membership.data.model.MissionInfo;
import com.garvotra.membership.mission.MissionDisplay;
import com.garvotra.membership.mission.MissionFilter;
import com.zalriria.android.layer.view.SuperLegoDialogFragment;
import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.superlego.widget.SuperLegoViewPager;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvcommon.dialog.TBPriceQrcodeDialog;
import com.zalriria.android.tvcommon.util.TKUtil;
import com.zalriria.android.tvdetail_full.mapper.DetailFullRouterMapper;
import com.zalriria.android.tvmeson.task.ITaskPage;
import com.zalriria.android.tvmeson.task.TaskCellManager;
import com.zalriria.android.tvshop_full.shopgoods.bean.GoodsCppVideoBean;
import com.zalriria.android.tvshop_full.shopgoods.bean.GoodsMediaBean;
import com.zalriria.android.tvshop_full.shopgoods.bean.GoodsHeaderBean;
import com.zalriria.android.tvshop_full.shopgoods.fragment.GoodsDetailFragment;
import com.zalriria.android.tvshop_full.shopgoods.view.ActionBarConstraintLayout;
import com.zalriria.android.tvshop_full.shopvideo.FocusHandler;
import com.zalriria.android.tvshop_full.shopvideo.fragment.ShopVideoFragment;
import com.zalriria.android.tvviews.dialog.CustomErrorDialog;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.loading.TVSkeletonView;
import com.zalriria.android.tvviews.page.TVPageStateAdapter;
import com.zalriria.android.tvviews.toast.TVOPToastView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.TemplateManager;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.zalriria.android.venueprotocol.view.actionbar.OnActionSelectListener;
import com.zalriria.android.venueprotocol.view.actionbar.OnShopFollowListener;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarView;
import com.zalriria.android.venueprotocol.view.navigationbar.model.NavigationBarItemMO;
import com.zalriria.tvtangram.tangram.util.TangramViewMetrics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * Serves three roles: FocusHandler for the pages, page-change listener of its own pager, and login
 * result listener once a V3 user manager is set.
 */
public class ShopGoodsHelper extends SuperLegoHelper implements FocusHandler, ViewPager.OnPageChangeListener, UserManagerHelper.ResultListener {
    /**
     * qrCodeUrl, qrCodeContent, qrCodeTitle, qrCodeBg and pageReport are read only by
     * showTbDetailDialog, and stay null unless their setters are called.
     */
    private String qrCodeUrl;
    private String itemId;
    /**
     * Filled from the intent extra "sId"; nothing in this class reads it except getSkuId.
     */
    private String skuId = null;
    private String shopId;
    private String sellerId;
    /**
     * Starts as the intent's safeId extra and is replaced when the callback in getSafeId succeeds.
     */
    private String safeId;
    private String bizCode;
    private String qrCodeContent;
    private String qrCodeTitle;
    private String qrCodeBg;
    private String sourceEnum;
    private String source;
    private String sdkUrl;
    private String eurl;
    private String extJson;
    private String pageReport;
    private String bgPicShop;
    /**
     * The last detail response passed to parseTemplate. startRender reads this field rather than
     * its argument, and the login refresh path in getHomePageData reuses it.
     */
    private JSONObject pageData;
    private SuperLegoViewPager vpContent;
    private ActionBarConstraintLayout rootView;
    private TVActionBarView actionBarView;
    private TVPageStateAdapter pageStateAdapter;
    private TVSkeletonView skeletonView;
    protected FragmentActivity superLegoActivity;
    private ShopVideoFragment shopVideoFragment;
    private GoodsDetailFragment fragment;
    /**
     * Created in init. parseTemplate posts rendering through it, and onDestroy nulls it so that a
     * late template callback renders nothing.
     */
    private Handler handler;
    private JSONObject productTagBo;
    private View rlHalfView;
    private String tvOptions;
    private String tradeParams;
    private String traceRoutes;
    private MissionDisplay missionDisplay;
    private TaskDisplay taskDisplay;
    /**
     * Tasks that the APK build's filters turn away are collected here and in pendingMissionData.
     * They are handed out only through the getters, and they grow each time a filter runs.
     */
    private List<ITaskItem> pendingTasks = new ArrayList<>();
    private List<MissionData> pendingMissionData = new ArrayList<>();
    /**
     * Fully qualified because its simple name TaskDisplay clashes with the lego TaskDisplay
     * imported above.
     */
    private com.garvotra.game.dreamcity.core.task.TaskDisplay taskDisplay2;

    /**
     * Everything is built at once, so the activity must already carry its intent extras.
     * rlHalfView, productTagBo and the other setters can only act after this returns.
     */
    public ShopGoodsHelper(FragmentActivity activity) {
        this.superLegoActivity = activity;
        init();
    }

    private void init() {
        // Handler() binds to the looper of the thread running the constructor, so renders posted
        // later run on that thread.
        handler = new Handler();
        TangramViewMetrics.initWith(superLegoActivity.getApplicationContext());
        // Inflated without a parent. The root is kept as rootView and told about this helper only
        // when the layout root is an ActionBarConstraintLayout.
        superView = (ConstraintLayout) LayoutInflater.from(superLegoActivity).inflate(R.layout.tvshop_full_layout_shopgoods, null);
        if (superView instanceof ActionBarConstraintLayout) {
            rootView = (ActionBarConstraintLayout) superView;
            rootView.setShopGoodsHelper(this);
        }
        // The order matters: initView sets vpContent and itemId, and initAdapter and the task
        // filters read them.
        initView(superView);
        initTaskDisplay();
        initAdapter();
    }

    public void setRlHalfView(View view) {
        rlHalfView = view;
    }

    public void setProductTagBo(JSONObject productTagBo) {
        this.productTagBo = productTagBo;
    }

    public JSONObject getProductTagBo() {
        return productTagBo;
    }

    public void setRebateParams(String tvOptions, String traceRoutes) {
        this.tvOptions = tvOptions;
        this.traceRoutes = traceRoutes;
    }

    private void initView(View view) {
        if (view == null) {
            return;
        }
        // The pager itself is made non-focusable. initAdapter later needs vpContent to be
        // non-null.
        vpContent = (SuperLegoViewPager) view.findViewById(com.yunos.voice.R.id.vp_content);
        vpContent.setFocusable(false);
        actionBarView = (TVActionBarView) view.findViewById(R.id.shop_action_view);
        imgBg = (ImageView) view.findViewById(com.yunos.voice.R.id.img_bg);
        skeletonView = (TVSkeletonView) view.findViewById(R.id.goods_skeletonView);
        if (superLegoActivity != null) {
            Intent intent = superLegoActivity.getIntent();
            // An absent extra leaves its field null. itemId, shopId and sellerId are overwritten
            // from the response in getHomePageData; tradeParams comes from "exParams" and bizCode
            // from "bizcode".
            itemId = intent.getStringExtra("itemId");
            skuId = intent.getStringExtra("sId");
            extJson = intent.getStringExtra("extJson");
            shopId = intent.getStringExtra("shopId");
            sellerId = intent.getStringExtra("sellerId");
            sourceEnum = intent.getStringExtra("sourceEnum");
            source = intent.getStringExtra("source");
            sdkUrl = intent.getStringExtra("sdkurl");
            eurl = intent.getStringExtra("eurl");
            safeId = intent.getStringExtra("safeId");
            bizCode = intent.getStringExtra("bizcode");
            tradeParams = intent.getStringExtra("exParams");
        }
        // Fallback background that startRender uses when the response has no bgPic.
        defaultBgPic = "https://gw.alicdn.com/imgextra/i2/O1CN016mgkZo1g76EJJGn9M_!!6000000004094-2-tps-1920-540.png";
        // rootView exists only when the inflated root is an ActionBarConstraintLayout.
        if (rootView != null) {
            rootView.setActionBarView(actionBarView);
        }
        actionBarView.setDefaultFocusIndex(0);
        actionBarView.setOnShopFollowListener(new OnShopFollowListener() {
            @Override
            public void onShopFollow(boolean z1) {
                // Only a successful follow (true) finishes tasks; an unfollow does nothing here.
                if (z1) {
                    shopFollowSuccess();
                    // Besides the three displays, the shared task cell manager is also told that
                    // the FOLLOW_SHOP task is done.
                    TaskCellManager.getInstance().doCompleteTask("FOLLOW_SHOP", null);
                }
            }
        });

        actionBarView.setOnActionSelectListener(new OnActionSelectListener() {
            @Override
            public void onActionSelect(String actionType, Object extra) {
                // Action types map to pager pages: shoplogo to the shop video page 0 and itemlogo
                // to the goods page 1. Any other type is ignored.
                if ("shoplogo".equals(actionType)) {
                    if (vpContent != null) {
                        vpContent.setCurrentItem(0);
                    }

                } else if ("itemlogo".equals(actionType)) {
                    if (vpContent != null) {
                        vpContent.setCurrentItem(1);
                    }
                }
            }
        });
    }

    /**
     * Finishes the first accepted follow-shop task in each of the three displays and stops there,
     * so a second such task in the same display stays open. The mission display matches by the
     * string type FOLLOW_SHOP, and the two task displays match by their enum.
     */
    public void shopFollowSuccess() {
        List<ITaskItem> tasks = taskDisplay2.getAcceptedTasks();
        if (tasks != null) {
            for (ITaskItem item : tasks
            ) {
                if (item.getType() == ITaskItem.TaskType.SHOP_FOLLOW) {
                    taskDisplay2.manualFinishTask(item);
                    break;
                }
            }
        }
        List<MissionData> tasks1 = taskDisplay.getAcceptedTasks();
        if (tasks1 != null) {
            for (MissionData item : tasks1
            ) {
                if (item.getTaskType() == MissionData.TaskType.SHOP_FOLLOW) {
                    taskDisplay.manualFinishTask(item);
                    break;
                }
            }
        }
        if (missionDisplay != null) {
            List<MissionInfo> missionInfos = missionDisplay.getAcceptedTasks();
            if (missionInfos != null) {
                for (MissionInfo info : missionInfos) {
                    if ("FOLLOW_SHOP".equals(info.missionType)) {
                        missionDisplay.accomplishMission(info);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A value set here is replaced by the response's shopId on the next successful
     * getHomePageData.
     */
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * A value set here is replaced by the response's sellerId on the next successful
     * getHomePageData.
     */
    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setQrCodeUrl(String url) {
        qrCodeUrl = url;
    }

    public void setQrCodeContent(String qrCodeContent) {
        this.qrCodeContent = qrCodeContent;
    }

    public void setQrCodeTitle(String qrCodeTitle) {
        this.qrCodeTitle = qrCodeTitle;
    }

    public void setQrCodeBg(String qrCodeBg) {
        this.qrCodeBg = qrCodeBg;
    }


    public void setPageReport(String pageReport) {
        this.pageReport = pageReport;
    }

    @Override
    public void getHomePageData() {
        // When the new-detail flag is off, no request is made: the intent is forwarded to the old
        // detail activity instead.
        if (BaseConstant.IS_NEW_DETAIL) {
            getDetailData(new ANetCallback<JSONObject>() {
                @Override
                public void onResult(AResponse<JSONObject> response) {
                    // Null data counts as failure, and the error code picks one of three outcomes.
                    if (response.getData() == null) {
                        // An empty item shows a dialog whose button, back key and cancel each
                        // finish the activity. The method then returns before anything else runs.
                        if ("EMPTY_ITEM".equals(response.getErrorCode())) {
                            CustomErrorDialog dialog = new CustomErrorDialog(superLegoActivity);
                            dialog.setMsg("商品过期不存在，换个看看吧");
                            dialog.setOpt("返回");
                            dialog.setOnCallback(new TVOPToastView.OnCallback() {
                                @Override
                                public void onBackPress() {
                                    superLegoActivity.finish();
                                }

                                @Override
                                public void onClick(View v) {
                                    superLegoActivity.finish();
                                }
                            });
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    superLegoActivity.finish();
                                }
                            });
                            dialog.show();
                            return;
                        } else if (TextUtils.equals(response.getErrorCode(), "ANDROID_SYS_NO_NETWORK")) {
                            String errMsg = response.getErrorMsg();
                            if (TextUtils.isEmpty(errMsg)) {
                                errMsg = "暂无数据";
                            }
                            UI3Toast makeToast = UI3Toast.makeToast(superLegoActivity, errMsg);
                            makeToast.show();
                        } else {
                            //容灾处理
                            showTbDetailDialog(true);
                        }
                    } else {
                        // A login-triggered refresh, flagged through setLoginRefresh, consumes the
                        // flag once and hands the fragment the pageData stored by the last parse.
                        // The new response is not parsed on this path.
                        if (isLoginRefresh) {
                            isLoginRefresh = false;
                            fragment.setData(pageData);
                        } else {
                            // When the response lists no templates, parseTemplate renders
                            // synchronously. startRender then sees shopId and sellerId as they
                            // were before the three lines below.
                            parseTemplate(response.getData());
                            // The response's ids replace the intent's before the safe-id and video
                            // requests, which both read itemId.
                            itemId = pageData.optString("itemId");
                            shopId = pageData.optString("shopId");
                            sellerId = pageData.optString("sellerId");
                            getSafeId();
                            getGoodsDetailsVideo();
                        }
                    }
                }
            });
        } else {
            goToOldDetailActivity();
        }
    }

    /**
     * Set from outside through setLoginRefresh. It is read and cleared on the next successful
     * getHomePageData response.
     */
    private boolean isLoginRefresh = false;

    public void setLoginRefresh(boolean loginRefresh) {
        isLoginRefresh = loginRefresh;
    }

    /**
     * 登录成功回调的详情接口
     */
    public void getDetailDataByLogin() {
        // Re-requests the page and runs the full template parse and render on success. Failures
        // are ignored, and the ids are not refreshed from this response.
        getDetailData(new ANetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> response) {
                if (response.getData() != null) {
                    parseTemplate(response.getData());
                }
            }
        });
    }

    /**
     * itemId is always sent, even when null; sourceEnum, exParams and extJson are sent only when
     * non-empty. The loading indicator is requested only when this helper's activity is the top
     * activity, so a refresh made while another screen is in front shows none.
     */
    private void getDetailData(ANetCallback<JSONObject> netCallback) {
        Map<String, Serializable> params = new HashMap<>();
        params.put("itemId", itemId);
        if (!TextUtils.isEmpty(sourceEnum)) {
            params.put("sourceEnum", sourceEnum);
        }
        if (!TextUtils.isEmpty(tradeParams)) {
            params.put("exParams", tradeParams);
        }
        if (!TextUtils.isEmpty(extJson)){
            params.put("extJson", extJson);
        }
        ARequestParams requestParams = new ARequestParams("mtop.taobao.garvotra.hermes.detail.tangram.getPage", "2.0", params);

        TVANet.getInstance().request(TVANet.getRequest().setParams(requestParams)
                .needLoading(TVANet.getInstance().getTopActivity() == superLegoActivity)
                .setNetCallback(netCallback));
    }

    private void getSafeId() {
        // The flag passed after "item" is true when either eurl or sdkUrl came with the intent.
        // Only success overwrites safeId; on failure the intent's value stays.
        TKUtil.getTaokeSafeId(itemId, sellerId, shopId, bizCode, "item",
                !TextUtils.isEmpty(eurl) || !TextUtils.isEmpty(sdkUrl),
                new TkDelegate.TkSafeCallback() {
                    @Override
                    public void onSuccess(String safeId) {
                        ShopGoodsHelper.this.safeId = safeId;
                    }
                });
    }

    /**
     * Lets one login success pass without refetching the detail. onSuccess and onError both clear
     * it, so it never outlives the next login result.
     */
    private boolean blockLoginOnce = false;

    public void blockLoginOnce() {
        blockLoginOnce = true;
    }

    /**
     * Shows nothing when itemId is empty, and then isFinish has no effect and the activity stays
     * open. With isFinish true, dismissing the dialog finishes the activity.
     */
    public void showTbDetailDialog(boolean isFinish) {
        if (superLegoActivity != null && !TextUtils.isEmpty(itemId)) {
            TBPriceQrcodeDialog tbPriceQrcodeDialog = new TBPriceQrcodeDialog(superLegoActivity);
            tbPriceQrcodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isFinish && superLegoActivity != null) {
                        superLegoActivity.finish();
                    }
                }
            });
            // The QR fields are passed as last set and may be null. qrCodeContent goes to
            // setQrTitle, while qrCodeTitle goes to setQrCodeTitle.
            tbPriceQrcodeDialog.setItemId(itemId).setQRUrl(qrCodeUrl).setQrTitle(qrCodeContent).setQrCodeBg(qrCodeBg).setQrCodeTitle(qrCodeTitle).setReport(pageReport);
            tbPriceQrcodeDialog.show();
        }
    }

    /**
     * The incoming intent is reused, so all of its extras carry over. Both builds open the detail
     * page that the tree holds as FullDetailActivity. Failures are only printed, and this activity
     * then stays open.
     */
    private void goToOldDetailActivity() {
        try {
            Intent intent = superLegoActivity.getIntent();
            if (VenueProtocolConfig.ISAPK) {
                intent.setClassName(superLegoActivity, "com.zalriria.android.tvdetail_full.activity.FullDetailActivity");
            } else {
                intent.setClassName(superLegoActivity, "com.zalriria.android.tvdetail_full.activity.FullDetailActivity");
            }
            intent.putExtra("task_pagename", "");
            superLegoActivity.startActivity(intent);
            superLegoActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each merged video into a GoodsMediaBean and appends the batch to the goods fragment. A
     * video without extra info gets an empty aspect ratio string, and a null list returns early.
     */
    private void getGoodsDetailsVideo() {
        Map<String, Serializable> params = new HashMap<>();
        params.put("itemId", itemId);
        TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.hermes.detail.tangram.getVideo", "1.0", params))
                .setNetCallback(new ANetCallback<GoodsCppVideoBean>() {
                    @Override
                    public void onResult(AResponse<GoodsCppVideoBean> aResponse) {
                        if (aResponse.getData() != null) {
                            GoodsCppVideoBean bean = aResponse.getData();
                            List<GoodsMediaBean> list = new ArrayList<>();
                            List<GoodsCppVideoBean.CppVideos> videos = bean.getMergeVideoList();
                            if (videos == null) return;
                            for (GoodsCppVideoBean.CppVideos cppVideos : videos) {
                                GoodsMediaBean mediaBean = new GoodsMediaBean();
                                mediaBean.setUrl(cppVideos.getPlayUrl());
                                mediaBean.setReport(cppVideos.getReport());
                                mediaBean.setVideoId(cppVideos.getId());
                                mediaBean.setVideoThumbnailURL(cppVideos.getCoverImg());
                                mediaBean.setSpatialVideoDimension(cppVideos.getVideoExtra() != null ? cppVideos.getVideoExtra().getAspectRatio() : "");
                                list.add(mediaBean);
                            }
                            // The batch is dropped when the goods page is not current as the reply
                            // arrives, or when the goods fragment was never built.
                            if (fragment != null && vpContent.getCurrentItem() == 1) {
                                fragment.addVideosToVideoList(list);
                            }
                        }
                    }
                }));
    }


    /**
     * Stores the response as pageData, then either renders at once when there are no templates, or
     * maps each template type to its URL and loads them asynchronously. The callback registers the
     * supported types, posts startRender whatever the success flag, and reports any mismatch to
     * tracking. For example, types [a, b, c] with supports [a, b] give sizes 3 and 2, so a
     * template_problem hit carries both lists; supports [a, b, c] sends nothing.
     */
    private void parseTemplate(final JSONObject pageData) {
        this.pageData = pageData;
        final JSONArray templateArray = pageData.optJSONArray("virtualViewTemplate");
        if (templateArray == null || templateArray.length() == 0) {
            startRender(pageData);
            return;
        }

        // The template manager gets this page's tracking helper before any template is loaded.
        TemplateManager.getInstance(superLegoActivity).setUtHelperWeakReference(getUtHelper());
        final List<String> typeList = new ArrayList<>();
        for (int i = 0; i < templateArray.length(); i++) {
            JSONObject temJsonObject = templateArray.optJSONObject(i);
            // Entries that are not objects are skipped, so typeList can be shorter than
            // templateArray.
            if (temJsonObject != null) {
                String url = temJsonObject.optString("template");
                String type = temJsonObject.optString("type");
                TemplateManager.getInstance(superLegoActivity).mapTypeUrl(type, url);
                typeList.add(type);
            }
        }
        TemplateManager.getInstance(superLegoActivity).initTemplates(typeList, new TemplateManager.TemplateInitCallback() {
            @Override
            public void onInitResult(boolean success, final List<String> supportTypes) {
                // Unsupported types are simply not registered, and rendering still goes ahead.
                if (supportTypes != null) {
                    for (String type : supportTypes) {
                        VenueProtocol.getInstance().registerVirtualViewTemplate(type,
                                TemplateManager.getInstance(superLegoActivity).getTemplate(type));
                    }
                }
                // The render is posted rather than run inline, so it runs on the handler's thread.
                // After onDestroy the handler is null and nothing renders.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startRender(pageData);
                        }
                    });
                }
                if (getUtHelper() != null) {
                    // Only the counts are compared, so a supported list of the same size counts as
                    // complete.
                    if (typeList.isEmpty()) {
                        return;
                    }
                    if (supportTypes != null && supportTypes.size() == typeList.size()) {
                        return;
                    }
                    JSONObject extras = new JSONObject();
                    JSONArray typeArray = new JSONArray();
                    for (String type : typeList) {
                        typeArray.put(type);
                    }
                    JSONArray supportArray = new JSONArray();
                    if (supportTypes != null) {
                        for (String type : supportTypes) {
                            supportArray.put(type);
                        }
                    }

                    // A JSON failure is printed, and the hit is still sent with whatever extras
                    // were filled.
                    try {
                        extras.put("types", typeArray);
                        extras.put("supports", supportArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getUtHelper().utCustomHit("shophelper", "template_problem", extras);
                }
            }
        });
    }

    /**
     * 开始渲染界面
     *
     * @param renderData
     */
    private void startRender(JSONObject renderData) {
        // Everything up to the fragment update sits inside one try. An exception at any step skips
        // the remaining steps in it, but the SKU update below still runs.
        try {
            String headerJsonStr = renderData.optString("header");
            if (!TextUtils.isEmpty(headerJsonStr)) {
                // The header string is parsed with fastjson and bound to the action bar, which
                // becomes visible only when a header exists.
                actionBarView.bindData(JSON.parseObject(headerJsonStr));
                actionBarView.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams params = imgBg.getLayoutParams();
            // The background image's height is switched to wrap its content on each render.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgBg.setLayoutParams(params);

            bgPicShop = renderData.optString("bgPic");
            skeletonView.setVisibility(View.GONE);
            // The background loads only when DEGRADE is 0 and the device runs KitKat or later. The
            // response's bgPic wins, otherwise defaultBgPic is used.
            if (VenueProtocolConfig.DEGRADE == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!TextUtils.isEmpty(bgPicShop)) {
                    getImageLoadHelper().disPlayImage(bgPicShop, imgBg);
                } else if (!TextUtils.isEmpty(defaultBgPic)) {
                    getImageLoadHelper().disPlayImage(defaultBgPic, imgBg);
                }
            }
            if (shopVideoFragment != null) {
                shopVideoFragment.setShopInfo(shopId, sellerId);
            }

            // On the goods page the adapter's fragment gets a full setData. From the video page,
            // the stored goods fragment gets updateData instead.
            if (vpContent.getCurrentItem() == 1) {
                Fragment fragment = pageStateAdapter.getFragment(1);
                if (fragment instanceof GoodsDetailFragment) {
                    ((GoodsDetailFragment) fragment).setData(pageData);
                }
            } else {
                this.fragment.updateData(pageData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // SKU info is forwarded only when a DetailFullRouterMapper is registered and the response
        // has componentsVOMap.
        DetailFullRouterMapper mapper = (DetailFullRouterMapper) OceanMapper.get().getMapper(DetailFullRouterMapper.class);
        if (mapper != null) {
            JSONObject component = pageData.optJSONObject("componentsVOMap");
            if (component != null) {
                mapper.updateSkuInfo(getSuperLegoActivity(), getItemId(), component.toString());
            }
        }
    }

    /**
     * The adapter builds its pages lazily: position 0 gets the shop video fragment and any other
     * position the goods fragment. The pager starts on page 1, so the goods page shows first. When
     * called from the constructor, rlHalfView is still null, so the hide below has no effect;
     * later visibility comes from onPageSelected.
     */
    public void initAdapter() {
        pageStateAdapter = new TVPageStateAdapter(superLegoActivity.getSupportFragmentManager()) {
            @Override
            public Fragment buildFragment(int position) {
                if (position == 0) {
                    return buildShopVideoFragment();
                }
                return buildGoodsFragment();
            }
        };
        pageStateAdapter.setMaxNum(2);
        vpContent.setAdapter(pageStateAdapter);
        // This helper receives page changes, which toggle the task view and rlHalfView.
        vpContent.addOnPageChangeListener(this);
        vpContent.setCurrentItem(1);
        if (rlHalfView != null) {
            rlHalfView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the video fragment once and reuses it. The dismiss and show callbacks are registered
     * on the helper itself and tell the video fragment whether a lego dialog is on screen. They
     * are set only when the fragment is first created.
     */
    private Fragment buildShopVideoFragment() {
        if (shopVideoFragment == null) {
            shopVideoFragment = new ShopVideoFragment();
            shopVideoFragment.setSuperLegoHelper(this);
            shopVideoFragment.setActionBarView(actionBarView);
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (shopVideoFragment != null) {
                        shopVideoFragment.onLegoDialogShow(false);
                    }
                }
            });
            setShowCallback(new SuperLegoDialogFragment.ShowCallback() {
                @Override
                public void show(JSONObject arg) {
                    if (shopVideoFragment != null) {
                        shopVideoFragment.onLegoDialogShow(true);
                    }
                }
            });
            shopVideoFragment.setGoodsAclRoot(rootView);
        }
        return shopVideoFragment;
    }

    /**
     * Builds the fragment once. The three displays passed in come from initTaskDisplay, which runs
     * before initAdapter, so none is null by the time the adapter asks for this page.
     */
    private Fragment buildGoodsFragment() {
        if (fragment == null) {
            fragment = new GoodsDetailFragment();
            fragment.setActionBarView(actionBarView);
            fragment.setSuperLegoHelper(this);
            fragment.setDialogDismissHelper(dialogDismissHelper);
            fragment.setPageDialog(isPageDialog);
            fragment.setLegoTaskDisplay(taskDisplay);
            fragment.setTaskDisplay(taskDisplay2);
            fragment.setMissionDisplay(missionDisplay);
        }
        return fragment;
    }


    @Override
    public ConstraintLayout getSuperView() {
        return superView;
    }

    /**
     * The login listener is added only for a UserManagerV3Helper; any other helper gives this
     * class no login callbacks.
     */
    @Override
    public void setUserManagerHelper(UserManagerHelper userManagerHelper) {
        super.setUserManagerHelper(userManagerHelper);
        if (userManagerHelper instanceof UserManagerV3Helper) {
            ((UserManagerV3Helper) userManagerHelper).addLoginResultListener(this);
        }
    }

    @Override
    public void onCurrentPagePause() {


    }

    @Override
    public void onCurrentPageResume() {

    }

    /**
     * Stops playback on whichever of the two fragments has been built.
     */
    public void onStopPlayer() {
        if (shopVideoFragment != null) {
            shopVideoFragment.stopPlayer();
        }
        if (fragment != null) {
            fragment.stopPlayer();
        }
    }

    /**
     * Removes the login listener, drops pending handler messages (including a queued render) and
     * exits the three task displays.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeLoginListener();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        taskDisplay2.exit();
        taskDisplay.exit();
        missionDisplay.exit();
    }

    /**
     * Mirrors setUserManagerHelper; a helper that is not V3 has nothing to remove.
     */
    public void removeLoginListener() {
        if (getUserManagerHelper() instanceof UserManagerV3Helper) {
            ((UserManagerV3Helper) getUserManagerHelper()).removeLoginResultListener(this);
        }
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public Activity getSuperLegoActivity() {
        return superLegoActivity;
    }

    @Override
    public void getSDKHomePageData() {

    }

    @Override
    public void getSuperComponentPageData(String id) {
    }

    /**
     * Pages here come from initAdapter, not from navigation bar items, so this overload gives no
     * fragment.
     */
    @Override
    public Fragment getFragmentForIndex(int index, List<NavigationBarItemMO> navigationBarItemMO) {
        return null;
    }

    /**
     * The page of an index as the helper's own pager builds it: the shop video at 0, the goods
     * detail elsewhere (the header bean of ShopGoodsPagerAdapter does not change the pages).
     */
    public Fragment getFragmentForIndex(int index, GoodsHeaderBean headerBean) {
        return index == 0 ? buildShopVideoFragment() : buildGoodsFragment();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Acts only when the activity is an ITaskPage. The video page hides the task view and shows
     * rlHalfView, the goods page does the opposite, and any other position changes nothing.
     */
    @Override
    public void onPageSelected(int position) {
        if (superLegoActivity instanceof ITaskPage) {
            if (position == 0) {
                TaskCellManager.getInstance().hideTaskView(superLegoActivity);
                if (rlHalfView != null) {
                    rlHalfView.setVisibility(View.VISIBLE);
                }
            } else if (position == 1) {
                TaskCellManager.getInstance().showTaskView(superLegoActivity);
                if (rlHalfView != null) {
                    rlHalfView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Back is offered to the current page's fragment. It returns false when the pager or adapter
     * is missing, or when the page is neither of the two fragment types.
     */
    @Override
    public boolean onBackPressed() {
        if (vpContent != null && pageStateAdapter != null) {
            Fragment fragment = pageStateAdapter.getFragment(vpContent.getCurrentItem());
            if (fragment instanceof ShopVideoFragment) {
                return ((ShopVideoFragment) fragment).onBackPressed();
            } else if (fragment instanceof GoodsDetailFragment) {
                return ((GoodsDetailFragment) fragment).onBackPressed();
            }
        }
        return false;
    }

    /**
     * Uses the current page index as the action bar index, which assumes the bar's order matches
     * the pages: shoplogo at 0, itemlogo at 1.
     */
    @Override
    public void shopInfoRequestFocus() {
        if (actionBarView != null) {
            actionBarView.requestFocusByIndex(vpContent.getCurrentItem());
        }
    }

    /**
     * Forwarded only when the video fragment has been built.
     */
    public void onLongPress() {
        if (shopVideoFragment != null) {
            shopVideoFragment.onVideoLongPress();
        }
    }

    /**
     * Starts three task displays, each with a filter that keeps only tasks tied to this item. Each
     * filter reads itemId when it runs, so it sees the intent value or, later, the response value.
     * All progress displays use a top margin of 88 resolved through Utils.resolve720PxSize, no
     * right margin and no start parameters.
     */
    private void initTaskDisplay() {
        taskDisplay = new TaskDisplay();
        taskDisplay.init(superLegoActivity, new TaskProcessor() {
            @Override
            public List<MissionData> acceptTasks(List<MissionData> datas) {
                if (datas != null) {
                    List<MissionData> taskDatas = new ArrayList<>();
                    for (MissionData taskData : datas) {
                        // The APK build accepts item visits and favourites, stamps itemId as their
                        // scene value, and parks every other type in pendingMissionData. Other
                        // builds also accept cart tasks and drop the rest. For example, a
                        // SHOP_FOLLOW task in the APK build goes to pending, not to the display.
                        if (VenueProtocolConfig.ISAPK) {
                            if (taskData.getTaskType() == MissionData.TaskType.ITEM_VISIT || taskData.getTaskType() == MissionData.TaskType.ITEM_FAV) {
                                if (itemId != null) {
                                    taskData.setSceneValue(itemId);
                                }
                                taskDatas.add(taskData);
                            } else {
                                pendingMissionData.add(taskData);
                            }
                        } else {
                            if (taskData.getTaskType() == MissionData.TaskType.ITEM_VISIT || taskData.getTaskType() == MissionData.TaskType.ITEM_CART || taskData.getTaskType() == MissionData.TaskType.ITEM_FAV) {
                                if (itemId != null) {
                                    taskData.setSceneValue(itemId);
                                }
                                taskDatas.add(taskData);
                            }
                        }

                    }
                    return taskDatas;
                }
                // A null input gives a null result; an empty input gives an empty list.
                return null;
            }

            @Override
            public int topMarginForProgressDisplay() {
                return Utils.resolve720PxSize(superLegoActivity, 88);
            }

            @Override
            public int rightMarginForProgressDisplay() {
                return 0;
            }

            @Override
            public Map<String, String> getStartTaskParams(MissionData data) {
                return null;
            }
        });
        taskDisplay.start();

        missionDisplay = new MissionDisplay();
        missionDisplay.init(superLegoActivity, new MissionFilter() {
            @Override
            public List<MissionInfo> acceptTasks(List<MissionInfo> datas) {
                if (datas != null) {
                    List<MissionInfo> taskDatas = new ArrayList<>();
                    for (MissionInfo data : datas) {
                        String taskType = data.missionType;
                        // Only visit-detail missions whose scene value already equals itemId pass,
                        // and nothing is rewritten. With a null itemId, none pass.
                        if ("VISIT_ITEM_DETAIL".equals(taskType)) {
                            if (itemId != null && itemId.equals(data.sceneValue)) {
                                taskDatas.add(data);
                            }
                        }
                    }
                    return taskDatas;
                }
                return null;
            }

            @Override
            public int rightMarginForProgressDisplay() {
                return 0;
            }

            @Override
            public int topMarginForProgressDisplay() {
                return Utils.resolve720PxSize(superLegoActivity, 88);
            }

            @Override
            public Map<String, String> getStartTaskParams(MissionInfo data) {
                return null;
            }
        });
        missionDisplay.start();

        taskDisplay2 = new com.garvotra.game.dreamcity.core.task.TaskDisplay();
        taskDisplay2.init(superLegoActivity, new com.garvotra.game.dreamcity.core.task.TaskProcessor() {
            @Override
            public List<ITaskItem> acceptTasks(List<ITaskItem> datas) {
                if (datas != null) {
                    List<ITaskItem> taskDatas = new ArrayList<>();
                    for (ITaskItem taskData : datas) {
                        if (VenueProtocolConfig.ISAPK) {
                            if (taskData.getType() == ITaskItem.TaskType.ITEM_FAV || taskData.getType() == ITaskItem.TaskType.ITEM_VISIT) {
                                // Unlike the lego filter, the scene value is overridden only when
                                // it differs from itemId, and it goes through setCustomSceneValue.
                                if (itemId != null && !itemId.equals(taskData.getSceneValue())) {
                                    taskData.setCustomSceneValue(itemId);
                                }
                                taskDatas.add(taskData);
                            } else {
                                // As in the lego filter, the APK build parks unaccepted types,
                                // here in pendingTasks.
                                pendingTasks.add(taskData);
                            }
                        } else {
                            if (taskData.getType() == ITaskItem.TaskType.ITEM_FAV || taskData.getType() == ITaskItem.TaskType.ITEM_CART || taskData.getType() == ITaskItem.TaskType.ITEM_VISIT) {
                                if (itemId != null && !itemId.equals(taskData.getSceneValue())) {
                                    taskData.setCustomSceneValue(itemId);
                                }
                                taskDatas.add(taskData);
                            }
                        }

                    }
                    return taskDatas;
                }
                return null;
            }

            @Override
            public int topMarginForProgressDisplay() {
                return Utils.resolve720PxSize(superLegoActivity, 88);
            }

            @Override
            public int rightMarginForProgressDisplay() {
                return 0;
            }

            @Override
            public Map<String, String> getStartTaskParams(ITaskItem data) {
                return null;
            }
        });
        taskDisplay2.start();
    }


    /**
     * A login success refetches the detail unless blockLoginOnce was set. The block is cleared
     * either way, so only one success is skipped.
     */
    @Override
    public void onSuccess() {
        if (!blockLoginOnce) {
            getDetailDataByLogin();
        }
        blockLoginOnce = false;
    }

    @Override
    public void onError(int code, String msg) {
        // A failed login also clears the block, so a later success refetches as usual.
        blockLoginOnce = false;
    }

    public void foldActionBar() {
        if (actionBarView != null) actionBarView.onFold();
    }

    public TaskDisplay getLegoTaskDisplay() {
        return taskDisplay;
    }

    public MissionDisplay getMissionDisplay() {
        return missionDisplay;
    }

    public com.garvotra.game.dreamcity.core.task.TaskDisplay getTaskDisplay2() {
        return taskDisplay2;
    }

    /**
     * Returns the live list, so callers see items added later by the filter.
     */
    public List<ITaskItem> getPendingTasks() {
        return pendingTasks;
    }

    /**
     * Returns the live list; it is filled only in the APK build.
     */
    public List<MissionData> getPendingMissionData() {
        return pendingMissionData;
    }

    public String getEurl() {
        return eurl;
    }

    /**
     * The intent's safeId until getSafeId succeeds, then the fetched one.
     */
    public String getTkSafeId() {
        return safeId;
    }

    public String getSdkUrl() {
        return sdkUrl;
    }

    public String getSourceEnum() {
        return sourceEnum;
    }

    public String getSource() {
        return source;
    }

    public String getTradeParams() {
        return tradeParams;
    }
}
