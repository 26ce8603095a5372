/*
 * Builds the vertical half-screen item detail panel. It reads an item JSON page from the fragment
 * arguments and fills a banner of up to five images, the title, price lines, promotion and step
 * text. It also wires up to two action buttons, for adding to the cart and for buying. Page data
 * flows from onViewCreated through parsePageData into setImage, setDetailData and the button
 * container; refreshData fetches a fresh page and reparses it. Actions that need a logged-in user
 * record pendingType and pendingView and open the auth page, and onResume replays them after
 * login, then clears both.
 */
package com.zalriria.android.tvdetail_half.ui.vertical;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvcommon.widget.RecycleBitmapImageView;
import com.zalriria.android.tvdetail.util.ImageSpanCentre;
import com.zalriria.android.tvdetail.view.BannerSwitch;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.zalriria.android.tvdetail_half.widget.ButtonContainer;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvos.widget.LoginOutButton;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.zalriria.R;

/**
 * Acts as its own ButtonContainer listener, so onButtonClick receives clicks from the buttons that
 * parsePageData hands to the container.
 */
public class VNewDetailContentView extends ContentView implements ButtonContainer.OnButtonClickListener {

    /**
     * Sets mContext before the view lifecycle runs; image loading, resources and
     * DetailHalfWrapper.getInstance calls throughout the class read it.
     */
    public static ContentView newInstance(Context context) {
        VNewDetailContentView view = new VNewDetailContentView();
        view.mContext = context;
        return view;
    }

    private RelativeLayout topArea;
    private LinearLayout llUserInfo;
    private LoginOutButton garvoTraLoginOutButton;
    private TextView tvNick;
    private ImageView ivUserIcon;
    private ImageView vLogo;
    private ButtonContainer buttonContainer;
    private BannerSwitch bannerSwitch;
    private TextView tvDetailItemTitle;
    private TextView tvDetailItemSell;
    /**
     * Five banner image slots filled by onCreateView; setImage fills them in order and removes the
     * unused ones from the banner.
     */
    private RecycleBitmapImageView[] iconS;
    private ImageView promTag;
    private TextView promText;
    private TextView subPromView;
    private TextView priceView1;
    private TextView priceView2;
    private TextView priceView3;
    private LinearLayout promotionArea;
    private ImageView cartBtn;
    private TextView stepView;
    private TextView floatTxtView;
    /**
     * Cap on banner images when CommonConstans.getReduceExperience() is true.
     */
    private final int lowDevicesMaxGoodsImage = 2;
    /**
     * Short-lived tip that shows a button's clickTxt when the button's action is not available,
     * and is hidden again after 2000 ms.
     */
    private TextView floatTip;
    private String sellerId;
    private String itemId;
    private String skuId;
    private String shopId;
    /**
     * cartParams and buyParams come from componentsVOMap.TradeVO; cartParams is copied key by key
     * into the add-to-cart request.
     */
    private JSONObject cartParams;
    private JSONObject buyParams;
    /**
     * Must be a JSON string, because getObject's result is cast to String; it is compared with
     * "true" before adding to the cart.
     */
    private String cartEnable;
    /**
     * onButtonClick tells the two buttons apart by reference, so a click matches only if the
     * container reports back the same JSONObject instances that were passed to setItems.
     */
    private JSONObject rightBtn;
    private JSONObject leftBtn;
    /**
     * Page-level tracking config (eventId, page, args, exposureId), set by parseReport.
     */
    private JSONObject report;
    private JSONObject pageData;
    /**
     * Focus saved before the logout dialog opens, and restored in onResume if that view is still
     * shown and focusable.
     */
    private View lastFocus = null;
    private String source = null;
    private String sourceEnum = null;
    /**
     * Sent as exParams in refreshData's page request when non-empty.
     */
    private String tradeParams;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            source = getArguments().getString("source");
            sourceEnum = getArguments().getString("sourceEnum");
            Serializable detail = getArguments().getSerializable("detail");
            JSONObject jsonObject = new JSONObject((String) detail);
            pageData = jsonObject;
            tradeParams = getArguments().getString("exParams");
            parsePageData();
            parseReport();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mContentConfig != null && mContentConfig.isShowHeader() && !VenueProtocolConfig.ISAPK) {
            topArea.setVisibility(View.VISIBLE);
            if (UserManager.isLogin()) {
                garvoTraLoginOutButton.setVisibility(View.GONE);
                llUserInfo.setVisibility(View.VISIBLE);
                tvNick.setText(UserManager.getNickName());
                MImageLoader.getInstance().displayImage(mContext, UserManager.getProfilePhoto(), ivUserIcon);
            } else {
                garvoTraLoginOutButton.setVisibility(View.VISIBLE);
                llUserInfo.setVisibility(View.GONE);
            }
        } else {
            topArea.setVisibility(View.GONE);
        }

        // One listener serves both the login button and the user info block. A logged-in user,
        // checked through the SDK user delegate, gets the logout confirmation. Anyone else gets
        // the auth page with pendingType 4, so onResume refreshes the page after login.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SdkDelegateConfig.getUserInfoDelegate() != null &&
                        SdkDelegateConfig.getUserInfoDelegate().isUserLogin())) {
                    showConfirmLogout();
                } else {
                    pendingType = 4;
                    showAuthTaobaoPage(null, 0, null, null, -1);
                }
            }
        };
        garvoTraLoginOutButton.setOnClickListener(listener);
        llUserInfo.setOnClickListener(listener);
        cartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = "zalririaSDK://cart";
                // Outside ISAPK builds the cart opens through the SDK's internal URI. Inside ISAPK
                // it opens through an intent on the zalriria home cart module.
                if (!VenueProtocolConfig.ISAPK) {//正常情况下使用Uri去打开页面
                    GarvoTraSDKInnerUri.parse(VNewDetailContentView.this.mContext, path);
                } else {//zalriria-homeapk版本
                    Intent garvotra = new Intent();
                    Uri uri = Uri.parse("zalriria://home?module=cart");
                    garvotra.setData(uri);
                    if (!(VNewDetailContentView.this.mContext instanceof Activity)) {
                        garvotra.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    VNewDetailContentView.this.mContext.startActivity(garvotra);
                }
            }
        });
        buttonContainer.setButtonClickListener(this);
    }

    /**
     * Saves the focused view so onResume can put focus back after the dialog. pendingType 5 has no
     * branch in onResume, which only clears it.
     */
    private void showConfirmLogout() {
        lastFocus = getContentRootView().findFocus();
        pendingType = 5;
        DetailHalfWrapper.getInstance(mContext).showLogoutDialog();
    }

    @Override
    public void utPageAppear() {
        if (null != report) {
            String eventId = report.optString("eventId");
            String page = report.optString("page");
            JSONObject args = report.optJSONObject("args");
            Map<String, String> param = new HashMap<String, String>();
            if (null != args) {
                Iterator<String> it = args.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    param.put(key, args.optString(key));
                }
            }
            param.put("scenes", "0");
            if ("2001".equals(eventId)) {
                TVTracker.onPageEnter(page).withData(param).send();
            } else {
                String exposureId = report.optString("exposureId");
                TVTracker.onExpose().withArgs1(exposureId).withPage(page).withData(param).send();
            }
        }
    }

    @Override
    public void utPageDisAppear() {
        if (null != report) {
            String eventId = report.optString("eventId");
            String page = report.optString("page");
            JSONObject args = report.optJSONObject("args");
            Map<String, String> param = new HashMap<String, String>();
            if (null != args) {
                Iterator<String> it = args.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    param.put(key, args.optString(key));
                }
            }
            param.put("scenes", "0");
            if ("2001".equals(eventId)) {
                TVTracker.onPageExit(page).withData(param).send();
            }
        }
    }

    @Override
    public boolean skipUtAppearAndDisapper() {
        return true;
    }

    /**
     * Reads ids and TradeVO parameters from pageData, loading pageData from the detail argument if
     * it is unset. It then rebuilds the header, banner, item details and buttons. It runs at
     * creation and again after each refreshData, so it must stay repeatable on the same views. The
     * first try block stops at the first failing step: for example, a buyParam that is not a
     * JSONObject throws at its cast, so cartParams and cartEnable keep their previous values.
     */
    private void parsePageData() {
        try {
            if (pageData == null) {
                Serializable detail = getArguments().getSerializable("detail");
                pageData = new JSONObject((String) detail);
            }
            itemId = pageData.optString("itemId");
            shopId = pageData.optString("shopId");
            sellerId = pageData.optString("sellerId");
            // Falls back to "0" when the key is missing, and that value goes to the add-to-cart
            // call unchanged.
            skuId = pageData.optString("skuId", "0");
            buyParams = (JSONObject) getObject(pageData, "componentsVOMap", "TradeVO", "buyParam");
            cartParams = (JSONObject) getObject(pageData, "componentsVOMap", "TradeVO", "cartParam");
            cartEnable = (String) getObject(pageData, "componentsVOMap", "TradeVO", "cartEnable");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mContentConfig != null && mContentConfig.isShowHeader() && !VenueProtocolConfig.ISAPK) {
            topArea.setVisibility(View.VISIBLE);
            if (UserManager.isLogin()) {
                garvoTraLoginOutButton.setVisibility(View.GONE);
                llUserInfo.setVisibility(View.VISIBLE);
                tvNick.setText(UserManager.getNickName());
                MImageLoader.getInstance().displayImage(mContext, UserManager.getProfilePhoto(), ivUserIcon);
            } else {
                garvoTraLoginOutButton.setVisibility(View.VISIBLE);
                llUserInfo.setVisibility(View.GONE);
            }
        } else {
            topArea.setVisibility(View.GONE);
        }
        rightBtn = pageData.optJSONObject("rightBtn");
        leftBtn = pageData.optJSONObject("leftBtn");
        // The left button is added first, so when both exist the container's last button is the
        // right one; onResume focuses that last button by default.
        JSONArray arr = new JSONArray();
        if (leftBtn != null) {
            arr.put(leftBtn);
        }
        if (rightBtn != null) {
            arr.put(rightBtn);
        }
        try {
            // If componentsVOMap is missing, obj is null and the next call throws. The Throwable
            // catch then skips only the images, and the details and buttons below still run.
            JSONObject obj = pageData.optJSONObject("componentsVOMap");
            JSONObject itemVO = obj.optJSONObject("ItemInfoVO");
            if (itemVO != null) {
                JSONArray imgs = itemVO.optJSONArray("images");
                if (imgs != null) {
                    List<String> imgList = new ArrayList<String>();
                    for (int i = 0; i < imgs.length(); i++) {
                        try {
                            // An entry that cannot be read is skipped, so later images move into
                            // earlier slots.
                            imgList.add(imgs.get(i).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    setImage(imgList);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Item details come only from container[0].items[0]; other containers and items are
        // ignored.
        JSONArray array = pageData.optJSONArray("container");
        if (array != null && array.length() > 0) {
            JSONArray items = array.optJSONObject(0).optJSONArray("items");
            if (items != null && items.length() > 0) {
                JSONObject item = items.optJSONObject(0);
                if (item != null) {
                    setDetailData(item);
                }
            }
        }
        buttonContainer.setItems(true, arr);
        // Both text sizes are the values_dp_22 dimension already converted to pixels, hence
        // COMPLEX_UNIT_PX.
        buttonContainer.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.values_dp_22));
        buttonContainer.setButtonSubTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.values_dp_22));
    }

    private void parseReport() {
        // Runs only while report is unset and pageData exists. Once a report is found, it and its
        // enter or exposure event are not produced again.
        if (report == null && pageData != null) {
            try {
                report = (JSONObject) getObject(pageData, "report");
                sendEnterEvent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same event building as utPageAppear, sent when the report is first parsed.
     */
    private void sendEnterEvent() {
        if (null != report) {
            String eventId = report.optString("eventId");
            String page = report.optString("page");
            JSONObject args = report.optJSONObject("args");
            Map<String, String> param = new HashMap<String, String>();
            if (null != args) {
                Iterator<String> it = args.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    param.put(key, args.optString(key));
                }
            }
            param.put("scenes", "0");
            if ("2001".equals(eventId)) {
                TVTracker.onPageEnter(page).withData(param).send();
            } else {
                String exposureId = report.optString("exposureId");
                TVTracker.onExpose().withArgs1(exposureId).withPage(page).withData(param).send();
            }
        }
    }

    /**
     * Walks nested objects key by key and returns the value at the last key, unchecked-cast to the
     * caller's type. A null obj, an empty key list, or an intermediate value that is not a
     * JSONObject yields null. Example: for keys componentsVOMap, TradeVO, cartEnable it descends
     * twice and returns the cartEnable value; if TradeVO were a string, it breaks at i = 1 and
     * returns null. A wrong final type fails only at the caller's cast.
     */
    private <T> T getObject(JSONObject obj, String... keys) {
        if (obj == null) return null;
        JSONObject jsonObj = obj;
        for (int i = 0; i < keys.length; i++) {
            Object value = jsonObj.opt(keys[i]);
            if (i < keys.length - 1 && value instanceof JSONObject) {
                jsonObj = (JSONObject) value;
            } else if (i == keys.length - 1) {
                return (T) value;
            } else {
                break;
            }
        }
        return null;
    }

    @Override
    public void onButtonClick(View pendingView, int index, JSONObject button) {
        if (itemId == null) return;
        String reportStr = button.optString("report");
        if (!TextUtils.isEmpty(reportStr)) {
            try {
                JSONObject report = new JSONObject(reportStr);
                String clickId = report.optString("clickId");
                JSONObject args = report.optJSONObject("args");
                String page = report.optString("page");
                Map<String, String> params = new HashMap<String, String>();
                if (null != args) {
                    Iterator<String> it = args.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        params.put(key, args.optString(key));
                    }
                }
                if (!TextUtils.isEmpty(clickId)) {
                    TVTracker.onClick().withPage(page).withArgs1(clickId).withData(params).send();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String isNeedFocused = button.optString("isNeedFocused");
        String clickTxt = button.optString("clickTxt");
        if (button == leftBtn) {//加入购物车
            // Adding to the cart also needs cartEnable to be "true"; otherwise the left button
            // falls through to the tip branch.
            if ("true".equals(cartEnable) && "true".equals(isNeedFocused)) {
                if (UserManager.isLogin()) {
                    // The request is cartParams copied key by key plus garvotraExtra. onResume
                    // builds it the same way for pendingType 1.
                    JSONObject addJson = new JSONObject();
                    if (cartParams != null) {
                        Iterator<String> it = cartParams.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            try {
                                addJson.put(key, cartParams.opt(key));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    JSONObject extraJson = new JSONObject();
                    try {
                        extraJson.put("business", "zalriria");
                        if (!TextUtils.isEmpty(source)) {
                            extraJson.put("source", source);
                        }
                        // garvotraExtra is stored as a JSON string, not a nested object, e.g.
                        // "{\"business\":\"zalriria\",\"source\":\"x\"}".
                        addJson.put("garvotraExtra", extraJson.toString());
                    } catch (JSONException e) {
                    }
                    DetailHalfWrapper.getInstance(mContext).newOneKeyAddBag(itemId, skuId, 1, addJson.toString(), pendingView);
                } else {
                    // Not logged in: the view is disabled and remembered, so onResume can add to
                    // the cart after login or re-enable the view if login did not happen.
                    pendingType = 1;
                    pendingView.setClickable(false);
                    this.pendingView = pendingView;
                    DetailHalfWrapper.getInstance(mContext).showAuthTaoBaoPage(null);
                }
            } else {
                if (!TextUtils.isEmpty(clickTxt)) {
                    floatTip.setText(clickTxt);
                    floatTip.setVisibility(View.VISIBLE);
                    // Hides the tip after 2000 ms. A second click within that window posts another
                    // runnable, but the first one still hides the tip at its own time.
                    getContentRootView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (floatTip != null) {
                                floatTip.setVisibility(View.GONE);
                            }
                        }
                    }, 2000);
                } else {
                    floatTip.setVisibility(View.GONE);
                }
            }
        } else if (button == rightBtn) {//点击购买
            // With requestParams.followBeforeBuy set to "true", the buy path follows the shop
            // before the SKU dialog; otherwise the dialog opens directly, or after login through
            // pendingType 2.
            if ("true".equals(isNeedFocused)) {
                JSONObject requestParams = button.optJSONObject("requestParams");
                if (requestParams != null && "true".equals(requestParams.optString("followBeforeBuy"))) {
                    followBeforeBuy(pendingView);
                } else {
                    if (UserManager.isLogin()) {
                        DetailHalfWrapper.getInstance(mContext).showSkuDialog(56, pageData.toString());
                    } else {
                        pendingType = 2;
                        this.pendingView = pendingView;
                        pendingView.setClickable(false);
                        showAuthTaobaoPage(null, 0, null, null, -1);
                    }
                }

            } else {
                if (!TextUtils.isEmpty(clickTxt)) {
                    floatTip.setText(clickTxt);
                    floatTip.setVisibility(View.VISIBLE);
                    getContentRootView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (floatTip != null) {
                                floatTip.setVisibility(View.GONE);
                            }
                        }
                    }, 2000);
                } else {
                    floatTip.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A logged-in user follows right away; anyone else is sent to the auth page with pendingType
     * 3, so onResume calls followAndBuy with the saved view.
     */
    private void followBeforeBuy(final View view) {
        if (UserManager.isLogin()) {
            followAndBuy(view);
        } else {
            pendingType = 3;
            this.pendingView = view;
            showAuthTaobaoPage(null, 0, null, null, -1);
        }
    }

    /**
     * Disables the view during the request and re-enables it when a response arrives. Only a
     * response whose data.success is true refreshes the page and then opens the SKU dialog with
     * the fresh pageData; a false or missing flag just re-enables the view.
     */
    private void followAndBuy(final View view) {
        view.setClickable(false);
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("sellerId", sellerId);
        params.put("useFilter", "false");
        params.put("sourcePage", "tvtaodetail_half");
        ARequestParams param = new ARequestParams("mtop.taobao.garvotra.hermes.follow.autoFollowShop", "1.0", params);
        TVANet.getInstance().request(TVANet.getRequest().setParams(param).setNetCallback(new ANetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> aResponse) {
                // A null response only re-enables the view.
                if (aResponse == null) {
                    view.setClickable(true);
                    return;
                }
                if (isDestroy()) return;
                JSONObject obj = aResponse.getData();
                if (obj != null && obj.has("data")) {
                    JSONObject obj1 = obj.optJSONObject("data");
                    if (obj1 != null && obj1.has("success") && obj1.optBoolean("success")) {

                        refreshData(new Runnable() {
                            @Override
                            public void run() {
                                DetailHalfWrapper.getInstance(mContext).showSkuDialog(56, pageData.toString());
                            }
                        });
                    }
                }
                view.setClickable(true);
            }
        }));
    }

    /**
     * Requests the page again for itemId. When data comes back, it replaces pageData and reruns
     * parsePageData, which redraws the whole panel. sourceEnum falls back to "MINI_DETAIL" when
     * the argument was empty. The callback runs whether or not data arrived, so in that case it
     * sees the previous pageData; nothing runs once the view is destroyed.
     */
    private void refreshData(final Runnable callback) {
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("itemId", itemId);
        if (!TextUtils.isEmpty(sourceEnum)) {
            params.put("sourceEnum", sourceEnum);
        } else {
            params.put("sourceEnum", "MINI_DETAIL");
        }
        if (!TextUtils.isEmpty(tradeParams)) {
            params.put("exParams", tradeParams);
        }
        ARequestParams param = new ARequestParams("mtop.taobao.garvotra.hermes.detail.tangram.getPage", "2.0", params);
        TVANet.getInstance().request(TVANet.getRequest().setParams(param).setNetCallback(new ANetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> aResponse) {
                if (isDestroy()) return;
                JSONObject obj = aResponse.getData();
                if (obj != null) {
                    pageData = obj;
                    parsePageData();
                }
                if (callback != null) {
                    callback.run();
                }
            }
        }));
    }

    /**
     * Forwards to DetailHalfWrapper's auth page. Callers set pendingType first so onResume knows
     * which action to replay.
     */
    public void showAuthTaobaoPage(String url, int requestWhat, String pageID, String scm, int size) {
        DetailHalfWrapper.getInstance(mContext).showAuthTaoBaoPage(url, requestWhat, pageID, scm, size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Looks up every view that the other methods use, so it must run before onViewCreated and
        // parsePageData touch them. The header views are searched inside topArea and llUserInfo,
        // so the layout must nest them there.
        View view = inflater.inflate(R.layout.tvdetail_half_layout_v_newdetail, container, false);
        buttonContainer = (ButtonContainer) view.findViewById(R.id.button_container);
        topArea = (RelativeLayout) view.findViewById(R.id.rl_detail_login);
        vLogo = (ImageView) topArea.findViewById(R.id.tv_taobao_resize_icon);
        garvoTraLoginOutButton = (LoginOutButton) topArea.findViewById(R.id.btn_detail_login);
        llUserInfo = (LinearLayout) topArea.findViewById(R.id.ll_user_info);
        ivUserIcon = (ImageView) llUserInfo.findViewById(R.id.iv_profile_photo);
        tvNick = (TextView) llUserInfo.findViewById(R.id.tv_detail_nick);

        floatTip = (TextView) view.findViewById(R.id.tv_detail_tip);
        bannerSwitch = (BannerSwitch) view.findViewById(R.id.tv_taobao_good_detail_banner);
        tvDetailItemTitle = (TextView) view.findViewById(R.id.tv_detail_item_title);
        tvDetailItemSell = (TextView) view.findViewById(com.yunos.voice.R.id.goods_sale);
        // Five slots, one per pic view; setImage uses this length as its upper limit.
        iconS = new RecycleBitmapImageView[5];
        iconS[0] = (RecycleBitmapImageView) view.findViewById(R.id.iv_detail_item_pic);
        iconS[1] = (RecycleBitmapImageView) view.findViewById(R.id.iv_detail_item_pic1);
        iconS[2] = (RecycleBitmapImageView) view.findViewById(R.id.iv_detail_item_pic2);
        iconS[3] = (RecycleBitmapImageView) view.findViewById(R.id.iv_detail_item_pic3);
        iconS[4] = (RecycleBitmapImageView) view.findViewById(R.id.iv_detail_item_pic4);

        priceView1 = (TextView) view.findViewById(R.id.tv_price1);
        priceView2 = (TextView) view.findViewById(R.id.tv_price2);
        priceView3 = (TextView) view.findViewById(R.id.tv_price3);

        promotionArea = (LinearLayout) view.findViewById(R.id.promotion);
        promTag = (ImageView) view.findViewById(R.id.promtag);
        promText = (TextView) view.findViewById(com.yunos.voice.R.id.promtext);
        subPromView = (TextView) view.findViewById(R.id.subprom);

        stepView = (TextView) view.findViewById(R.id.stepText);
        cartBtn = (ImageView) view.findViewById(R.id.cart);

        floatTxtView = (TextView) view.findViewById(R.id.float_info);
        return loadViewWithAnimation(view);
    }

    /**
     * 商品信息的数据设置
     *
     * @param data
     */
    public void setDetailData(JSONObject data) {
        // Fills the title, sales text, up to three prices, the btnTips badge from pageData, the
        // promotion, sub-promotion and step text from a single container item; most blocks hide
        // their view when the source string is empty.
        setItemTitle(data.optString("itemTag"), data.optString("itemTitle"));
        String saleNum = data.optString("saleNum");
        tvDetailItemSell.setText(saleNum);
        String price = data.optString("price");
        String price1 = data.optString("price1");
        String pricePrefix1 = data.optString("pricePrefix1");
        String priceSuffix1 = data.optString("priceSuffix1");
        String price2 = data.optString("price2");
        String pricePrefix2 = data.optString("pricePrefix2");
        String priceSuffix2 = data.optString("priceSuffix2");
        // Applies only to the second and third price views; an unparsable color is caught and they
        // keep the layout's color.
        String priceColor = data.optString("priceColor");
        if (!TextUtils.isEmpty(priceColor)) {
            try {
                int color = Color.parseColor(priceColor);
                priceView2.setTextColor(color);
                priceView3.setTextColor(color);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Counts the non-empty prices. With fewer than three, the price1 and price2 numbers are
        // enlarged; with all three, plain text is used. Example: price and price1 set and price2
        // empty gives a count of 2, so priceIn1Line is true.
        int validPriceCount = 0;
        if (!TextUtils.isEmpty(price)) {
            validPriceCount++;
        }
        if (!TextUtils.isEmpty(price1)) {
            validPriceCount++;
        }
        if (!TextUtils.isEmpty(price2)) {
            validPriceCount++;
        }
        boolean priceIn1Line = validPriceCount < 3;

        if (!TextUtils.isEmpty(price)) {
            priceView1.setText(price);
            priceView1.setVisibility(View.VISIBLE);
        } else {
            priceView1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(price1)) {
            String priceString = String.format("%s%s%s", pricePrefix1 == null ? "" : pricePrefix1, price1, priceSuffix1 == null ? "" : priceSuffix1);
            if (!priceIn1Line) {
                priceView2.setText(priceString);
            } else {
                // The span covers only the price1 characters between prefix and suffix. Example:
                // prefix "$", price1 "99" and suffix "+" give "$99+", with the span from 1 to 3,
                // so only "99" is drawn twice as large.
                SpannableString sp = new SpannableString(priceString);
                RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(2f);
                sp.setSpan(sizeSpan1, pricePrefix1 == null ? 0 : pricePrefix1.length(),
                        price1.length() + (pricePrefix1 == null ? 0 : pricePrefix1.length()),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                priceView2.setText(sp);
            }
            priceView2.setVisibility(View.VISIBLE);
        } else {
            priceView2.setVisibility(View.GONE);
        }

        try {
            // Any failure in this block, such as a missing btnTips object or an unparsable color,
            // is swallowed, and the steps already done stay in place.
            JSONObject floatTips = pageData.optJSONObject("btnTips");
            String tip = floatTips.optString("text", "");
            String startColor = floatTips.optString("startColor", "");
            String endColor = floatTips.optString("endColor", "");
            String textColor = floatTips.optString("textColor", "#ffffff");
            if (!TextUtils.isEmpty(tip)) {
                floatTxtView.setText(tip);
                floatTxtView.setVisibility(View.VISIBLE);

                int radius = mContext.getResources().getDimensionPixelSize(R.dimen.values_dp_10);
                // Radius pairs run top-left, top-right, bottom-right, bottom-left, so only the top
                // corners are rounded, by values_dp_10.
                float[] outerR = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
                RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
                final ShapeDrawable sd = new ShapeDrawable(roundRectShape);
                // Vertical gradient over the first 100 px; CLAMP continues the end color below
                // that.
                Shader mShader = new LinearGradient(0, 0, 0, 100, // 渐变的起始、结束坐标
                        new int[]{Color.parseColor(startColor), Color.parseColor(endColor)}, null, Shader.TileMode.CLAMP);
                sd.getPaint().setShader(mShader);
                sd.getPaint().setColor(Color.parseColor(startColor));
                floatTxtView.setBackgroundDrawable(sd);
                floatTxtView.setTextColor(Color.parseColor(textColor));
            } else {
                floatTxtView.setVisibility(View.GONE);
            }
        } catch (Throwable e) {

        }

        if (!TextUtils.isEmpty(price2)) {
            String priceString = String.format("%s%s%s", pricePrefix2 == null ? "" : pricePrefix2, price2, priceSuffix2 == null ? "" : priceSuffix2);
            if (!priceIn1Line) {
                priceView3.setText(priceString);
            } else {
                SpannableString sp = new SpannableString(priceString);
                RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(2f);
                // Same span rule as for price1, applied to price2 and its prefix.
                sp.setSpan(sizeSpan1, pricePrefix2 == null ? 0 : pricePrefix2.length(),
                        price2.length() + (pricePrefix2 == null ? 0 : pricePrefix2.length()),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                priceView3.setText(sp);
            }
            priceView3.setVisibility(View.VISIBLE);
        } else {
            priceView3.setVisibility(View.GONE);
        }

        String promString = data.optString("garvotraProm");
        // The promotion block shows only when garvotraProm is non-empty; the tag image, background
        // color and text color are each optional.
        if (!TextUtils.isEmpty(promString)) {
            promotionArea.setVisibility(View.VISIBLE);
            String promTagString = data.optString("garvotraPromTag");
            if (!TextUtils.isEmpty(promTagString)) {
                MImageLoader.getInstance().displayImage(mContext, promTagString, promTag);
                promTag.setVisibility(View.VISIBLE);
            } else {
                promTag.setVisibility(View.GONE);
            }

            promText.setVisibility(View.VISIBLE);
            promText.setText(promString);
            String bgText = data.optString("garvotraPromColor");
            if (!TextUtils.isEmpty(bgText)) {
                // Passes the same color as both color arguments of getSelectBg.
                promotionArea.setBackgroundDrawable(
                        GradientDrawableUtils.getSelectBg(bgText,
                                bgText,
                                mContext.getResources().getDimensionPixelSize(R.dimen.values_dp_6)));
            }
            String promColor = data.optString("garvotraPromTxtColor");
            if (!TextUtils.isEmpty(promColor)) {
                try {
                    int color = Color.parseColor(promColor);
                    promText.setTextColor(color);
                } catch (Throwable e) {

                }
            }
        } else {
            promotionArea.setVisibility(View.GONE);
        }
        String subPromString = data.optString("subProm");
        if (!TextUtils.isEmpty(subPromString)) {
            subPromView.setVisibility(View.VISIBLE);
            // subProm is parsed as HTML, so its markup is rendered rather than shown as text.
            subPromView.setText(Html.fromHtml(subPromString));
        } else {
            subPromView.setVisibility(View.GONE);
        }

        String stepTitle1 = data.optString("stepTitle1", "");
        String stepText1 = data.optString("stepText1", "");
        String stepTitle2 = data.optString("stepTitle2", "");
        String stepText2 = data.optString("stepText2", "");
        // The view hides only when all four strings are empty; otherwise they are joined with no
        // separators. Example: stepTitle1 "A:" and stepText1 "1", with the rest empty, shows
        // "A:1".
        if (TextUtils.isEmpty(stepTitle1) && TextUtils.isEmpty(stepText1)
                && TextUtils.isEmpty(stepTitle2) && TextUtils.isEmpty(stepText2)) {
            stepView.setVisibility(View.GONE);
        } else {
            stepView.setVisibility(View.VISIBLE);
            stepView.setText(String.format("%s%s%s%s", stepTitle1, stepText1, stepTitle2, stepText2));
        }
    }

    public void setImage(List<String> images) {
        // Null input returns before the removal loop, so all five slot views stay in the banner.
        if (images == null) {
            return;
        }
        // On reduced-experience devices, only the first two URLs are used.
        if (CommonConstans.getReduceExperience() && images.size() > lowDevicesMaxGoodsImage) {
            images = images.subList(0, lowDevicesMaxGoodsImage);
        }
        int i = 0;
        for (final String image : images) {
            if (i >= iconS.length) {
                break;
            }
            TvBuyLog.v(TAG, "image = " + image);
            final ImageView imageView = iconS[i];
            // An empty URL still uses up a slot, since i advances anyway, so that slot keeps its
            // layout image.
            if (!TextUtils.isEmpty(image) && mContext != null) {
                // The size suffix is appended to the raw URL: 360x360 with reduced experience,
                // otherwise 640x640. If the first load yields no drawable, 560x560 is tried.
                String iamgeUrl = CommonConstans.getReduceExperience() ? image + "_360x360.jpg" : image + "_640x640.jpg";
                MImageLoader.getInstance().displayImage(mContext, iamgeUrl, new TVImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(BitmapDrawable drawable) {
                        if (null != drawable) {
                            imageView.setImageDrawable(drawable);
                            imageView.setBackgroundColor(imageView.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
                        } else {
                            MImageLoader.getInstance().displayImage(mContext, image + "_560x560.jpg", imageView);
                        }
                    }
                }, R.drawable.tvdetail_half_icon_detail_item_pic, R.drawable.tvdetail_half_icon_detail_item_pic, 0);
            }
            i++;
        }
        // Slot 0 is never removed, so an empty list keeps one placeholder. Example: three images
        // leave i = 3, so slots 3 and 4 are removed.
        int start = i > 0 ? i : 1;
        for (; start < iconS.length; start++) {
            bannerSwitch.removeView(iconS[start]);
        }
        // On touch devices, the banner resets its start index after the slots change.
        if (DeviceUtil.isTouch(mContext)) {//适配触屏
            bannerSwitch.resetInitIndex2AllowRightScroll();
        }
    }

    /**
     * 设置商品标题
     *
     * @param tagUrl
     * @param title
     */
    private void setItemTitle(String tagUrl, final String title) {
        // The plain title is set at once; the tag image is put in front only when it loads.
        // Protocol-relative URLs get "http:" added in front.
        if (tvDetailItemTitle == null) {
            return;
        }
        if (TextUtils.isEmpty(tagUrl)) {
            tvDetailItemTitle.setText(title);
            return;
        }
        if (tagUrl.startsWith("//")) {
            tagUrl = "http:" + tagUrl;
        }
        tvDetailItemTitle.setText(title);
        MImageLoader.getInstance().displayImage(mContext, tagUrl, new TVImageTarget() {
            @Override
            public void onResourceReady(BitmapDrawable drawable) {
                if (drawable != null
                        && tvDetailItemTitle != null) {
                    int bitmapWidth = drawable.getBitmap().getWidth();
                    int bitmapHeight = drawable.getBitmap().getHeight();
                    int textHeight = (int) tvDetailItemTitle.getTextSize();
                    // Scales the tag to the text height while keeping its aspect ratio. Example:
                    // an 80x40 bitmap with 30 px text gives realWidth 80 * 30 / 40 = 60.
                    int realWidth = bitmapWidth * textHeight / bitmapHeight;
                    // Two leading spaces: the image span replaces the first, and the second leaves
                    // a gap before the title.
                    SpannableString sp = new SpannableString("  " + title);
                    drawable.setBounds(0, 0, realWidth, textHeight);
                    // 2: vertically centered alignment
                    sp.setSpan(new ImageSpanCentre(drawable, 2), 0, 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvDetailItemTitle.setText(sp);
                }
            }
        });
    }

    @Override
    public void destroyView() {
    }

    /**
     * Puts the header back in the logged-out state and moves focus to the login button.
     */
    private void onLogout() {
        llUserInfo.setVisibility(View.GONE);
        if (garvoTraLoginOutButton != null) {
            garvoTraLoginOutButton.setText("账号登录");
        }
        garvoTraLoginOutButton.setVisibility(View.VISIBLE);
        garvoTraLoginOutButton.requestFocus();
    }

    /**
     * Action awaiting login: 1 add to cart, 2 refresh then open the SKU dialog, 3 follow then buy,
     * 4 refresh only, 5 logout dialog; -1 means none. onResume consumes it and resets it.
     */
    private int pendingType = -1;
    /**
     * View whose click started the pending action. It stays disabled while waiting and is
     * re-enabled by the replayed action, or by onResume when the user is still logged out.
     */
    private View pendingView = null;

    @Override
    public void onResume() {
        // Runs again when the auth page or logout dialog closes. It updates the header to the
        // current login state and replays pendingType only when the user is logged in. Both
        // pending fields are cleared on every resume, so each action is tried at most once.
        super.onResume();
        if (UserManager.isLogin()) {
            //登录成功
            if (tvNick != null) {
                // Touch devices put the logout label before the nick; the info block's listener
                // opens the logout confirmation.
                if (DeviceUtil.isTouch(mContext)) {
                    tvNick.setText("退出  " + UserManager.getNickName());
                } else {
                    tvNick.setText(UserManager.getNickName());
                }
            }
            if (ivUserIcon != null) {
                MImageLoader.getInstance().displayImage(mContext, UserManager.getProfilePhoto(), ivUserIcon);
            }
            if (garvoTraLoginOutButton != null) {
                garvoTraLoginOutButton.setText("退出账号");
                garvoTraLoginOutButton.setVisibility(View.GONE);
            }
            if (llUserInfo != null) {
                llUserInfo.setVisibility(View.VISIBLE);
            }
            // Same cart request as the logged-in path in onButtonClick, sent for the item clicked
            // before login.
            if (pendingType == 1) {
                JSONObject addJson = new JSONObject();
                if (cartParams != null) {
                    Iterator<String> it = cartParams.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        try {
                            addJson.put(key, cartParams.opt(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.put("business", "zalriria");
                    if (!TextUtils.isEmpty(source)) {
                        extraJson.put("source", source);
                    }
                    addJson.put("garvotraExtra", extraJson.toString());
                } catch (JSONException e) {
                }
                DetailHalfWrapper.getInstance(mContext).newOneKeyAddBag(itemId, skuId, 1, addJson.toString(), pendingView);
            } else if (pendingType == 2) {
                final View view = pendingView;
                // Refreshes before opening the SKU dialog, so the dialog gets page data fetched
                // after login; the saved view is re-enabled inside the callback.
                refreshData(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.setClickable(true);
                        }
                        DetailHalfWrapper.getInstance(mContext).showSkuDialog(56, pageData.toString());
                    }
                });
            } else if (pendingType == 3) {
                followAndBuy(pendingView);
            } else if (pendingType == 4) {
                if (UserManager.isLogin()) {
                    refreshData(null);
                }
            }
        } else {
            if (garvoTraLoginOutButton != null) {
                garvoTraLoginOutButton.setText("账号登录");
                garvoTraLoginOutButton.setVisibility(View.VISIBLE);
            }
            if (llUserInfo != null) {
                // Not logged in: the info block becomes INVISIBLE and keeps its space, and any
                // waiting view is made clickable again.
                llUserInfo.setVisibility(View.INVISIBLE);
            }
            if (pendingView != null) {
                pendingView.setClickable(true);
            }
        }
        pendingType = -1;
        pendingView = null;

        // Focus goes back to the saved view if it is still shown and focusable; otherwise it goes
        // to the last button, which is the right one when both exist.
        if (lastFocus != null && lastFocus.isShown() && lastFocus.isFocusable()) {
            lastFocus.requestFocus();
        } else if (buttonContainer.getButtonCount() > 0) {
            buttonContainer.getButtonAt(buttonContainer.getButtonCount() - 1).requestFocus();
        }
    }

}
