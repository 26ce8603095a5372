/*
 * A full-screen dialog lets the user pick a SKU and quantity for one item, then confirms into
 * buy-now, add-to-cart or edit handling. Setters run before the window attaches.
 * onAttachedToWindow either uses SKU data already supplied or requests it through NewSkuEngine.
 * The view holder then renders that data and reports the confirmed selection back through
 * requestFinishForMode. A static table holds one weak reference per owner activity, so the static
 * helpers can find, hide, refresh or dismiss the dialog for a given activity; dismiss and hide
 * both send an exposure event first.
 */
package com.zalriria.android.tvdetail_full.newsku;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.trade_lib.bean.BuildOrderBo;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.TouchEventUnSupportToast;
import com.zalriria.android.tvcommon.util.async.AsyncCallback;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvdetail.bean.SkuData;
import com.zalriria.android.tvdetail.sku.NewSkuEngine;
import com.zalriria.android.tvdetail_full.mapper.DetailFullRouterMapper;
import com.zalriria.android.tvdetail_full.process.FullProcessCreateOrder;
import com.zalriria.android.tvtrade_full.mapper.TradeFullRouterMapper;
import com.zalriria.android.ui3.widget.FullScreenDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener twice: NewSkuEngine calls onSkuUpdated when its data changes, and the view
 * holder calls requestFinish or requestFinishForMode when the user confirms a selection.
 */
public class NewSkuDialog extends FullScreenDialog implements NewSkuEngine.SkuUpdateListener, NewSkuViewHolder.SkuModifyConfirmCallback {
    /**
     * Compared in updateDetailInfo and showFullSkuDialog to decide whether incoming data or a
     * reuse request belongs to this dialog.
     */
    private String itemId; // 商品信息

    /**
     * When non-empty, a buy-now confirm opens the redirect screen with this value instead of
     * building an order.
     */
    private String qrCode; //直接购买跳H5失败后兜底二维码
    private String cartQRCode; //加购失败跳H5失败后兜底二维码
    /**
     * When present, buy-now fills the order straight from this JSON and skips the preferential-id
     * query.
     */
    private String productTagJSON;
    private String subjectTagId;
    private String sourceEnum;
    private String cartRedirectUrl = "https://main.m.taobao.com/cart/index.html?hasback=true";
    private String spmPrefix = null;
    private Map<String, String> utParams;
    private Map<String, Serializable> extraParams;
    /**
     * Mode values are passed to the view holder's setMode and compared again in
     * requestFinishForMode and onBackPressed.
     */
    public static final int TYPE_BUY_NOW = 0;
    public static final int TYPE_ADD_CART = 1;
    public static final int TYPE_EDIT = 2;
    public static final int TYPE_AUTO = 3; // 根据 item 信息自动选择

    //sku info
    private SkuData skuData;
    /**
     * Created in initView from the constructor, so it exists before any setter that forwards to
     * it.
     */
    private NewSkuEngine skuEngine;

    /**
     * Created in onCreateView; setSkuId, setBuyNum and setTradeType dereference it without a null
     * check.
     */
    private NewSkuViewHolder newSkuViewHolder;

    private int tradeType = TYPE_BUY_NOW;
    /**
     * A Handler built with no arguments binds to the looper of the constructing thread; show uses
     * it to defer focus restore.
     */
    private Handler handler = new Handler();

    /**
     * Keyed by the owner activity's hashCode as a string, so each activity holds at most one entry
     * and a later put replaces the earlier one. Weak references let a dialog be collected even if
     * its entry is never removed.
     */
    private static Hashtable<String, WeakReference<NewSkuDialog>> refDialogs = new Hashtable<>();

    /**
     * Only the edit mode uses it; without it, an edit confirm neither reports nor dismisses.
     */
    private DetailFullRouterMapper.SkuSelectCallback callback;

    public NewSkuDialog(Context context) {
        super(context);
        initView();
    }

    /**
     * Keeps the id here and in the engine so both the request and the exposure event use the same
     * item.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
        skuEngine.setItemId(itemId);
    }

    /**
     * Stored as the initial selection and read back when the fallback transition builds its
     * parameters.
     */
    public void setSkuId(String skuId) {
        newSkuViewHolder.setInitSkuId(skuId);
    }

    public void setBuyNum(int num) {
        newSkuViewHolder.setInitBuyNum(num);
    }

    /**
     * Values other than the four constants change tradeType but leave the view holder's mode as it
     * was.
     */
    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
        if (tradeType == TYPE_BUY_NOW) {
            newSkuViewHolder.setMode(TYPE_BUY_NOW);
        } else if (tradeType == TYPE_EDIT) {
            newSkuViewHolder.setMode(TYPE_EDIT);
        } else if (tradeType == TYPE_ADD_CART) {
            newSkuViewHolder.setMode(TYPE_ADD_CART);
        } else if (tradeType == TYPE_AUTO) {
            newSkuViewHolder.setMode(TYPE_AUTO);
        }
    }

    /**
     * spmPrefix and utParams can also come from extras; whichever of this method or setExtraParams
     * runs later wins for a key it supplies.
     */
    public void setUtParams(String spmPrefix, Map<String, String> utParams) {
        this.spmPrefix = spmPrefix;
        this.utParams = utParams;
    }

    /**
     * Each key is read in its own try block, so a wrongly typed value under one key only loses
     * that value and the rest are still read.
     */
    public void setExtraParams(Map<String, Serializable> extraParams) {
        this.extraParams = extraParams;

        if (extraParams != null && extraParams.containsKey("productTagJSON")) {
            try {
                productTagJSON = (String) extraParams.get("productTagJSON");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        if (extraParams != null && extraParams.containsKey("SKU_QRCODE")) {
            try {
                qrCode = (String) extraParams.get("SKU_QRCODE");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        if (extraParams != null && extraParams.containsKey("SKU_ADDCART_FAIL_QRCODE")) {
            try {
                cartQRCode = (String) extraParams.get("SKU_ADDCART_FAIL_QRCODE");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        if (extraParams != null && extraParams.containsKey("detailData")) {
            try {
                // The parsed data is kept only if it has skuInfoVO. Otherwise skuData becomes
                // null, which makes onAttachedToWindow request fresh data instead of rendering an
                // incomplete model.
                skuData = JSON.parseObject((String) extraParams.get("detailData"), SkuData.class);
                if (skuData != null && skuData.skuInfoVO == null) {
                    skuData = null;
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        if (extraParams != null && extraParams.containsKey("spmPrefix")) {
            try {
                spmPrefix = (String) extraParams.get("spmPrefix");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        // Unchecked cast: a value of another map type is not caught here.
        if (extraParams != null && extraParams.containsKey("utParams")) {
            try {
                utParams = (Map<String, String>) extraParams.get("utParams");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 更新detail信息
     *
     * @param detailDataJson
     */
    public void updateDetailInfo(final String itemId, String detailDataJson) {
        // Updates for a different item are ignored, so a stale push cannot overwrite the current
        // dialog's data.
        if (!TextUtils.equals(itemId, this.itemId)) {
            return;
        }

        try {
            // A null parse result or a parse exception leaves the previous skuData and engine
            // state unchanged.
            SkuData tempSkuData = JSON.parseObject(detailDataJson, SkuData.class);
            if (tempSkuData != null) {
                this.skuData = tempSkuData;
                skuEngine.updateSkuData(this.skuData);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Only stores the data; it takes effect when onAttachedToWindow hands it to the engine.
     */
    public void setSkuData(SkuData skuData) {
        this.skuData = skuData;
    }

    public void setSkuSelectCallback(DetailFullRouterMapper.SkuSelectCallback callback) {
        this.callback = callback;
    }

    /**
     * The holder gets this dialog both as its owner and as the confirm callback, which is how
     * confirmed selections reach requestFinishForMode.
     */
    @Override
    public View onCreateView() {
        newSkuViewHolder = new NewSkuViewHolder(getContext());
        newSkuViewHolder.setDialog(this);
        newSkuViewHolder.setSkuModifyConfirmCallback(this);
        return newSkuViewHolder.getRootView();
    }

    public void setSourceEnum(String sourceEnum) {
        this.sourceEnum = sourceEnum;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Edit mode, and one specific app key value, close the dialog for good. Every other case only
     * hides it, so the registered instance can be shown again by showFullSkuDialog with its state
     * intact.
     */
    @Override
    public void onBackPressed() {
        if (tradeType == TYPE_EDIT) {
            dismiss();
        } else if(TextUtils.equals("YOUR_APP_KEY", BaseConstant.appkey)){
            dismiss();
        }else {
            hide();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration needs an owner activity; showFullSkuDialog sets one before show, and a
        // dialog without one is never reachable from the static helpers.
        if (getOwnerActivity() != null) {
            refDialogs.put(String.valueOf(getOwnerActivity().hashCode()), new WeakReference<NewSkuDialog>(this));
        }

        // Values read from extras here take effect at attach time, so extras must be set before
        // the dialog is shown.
        String exParams = null;
        if (extraParams != null) {
            if (extraParams.containsKey("sourceEnum")) {
                try {
                    sourceEnum = (String) extraParams.get("sourceEnum");
                    skuEngine.setSourceEnum(sourceEnum);
                } catch (Throwable ex) {

                }
            }
            if (extraParams.containsKey("subjectTagId")) {
                subjectTagId = (String) extraParams.get("subjectTagId");
            }

            try {
                exParams = (String) extraParams.get("exParams");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        // The holder receives its parameters before the engine, so they are in place when
        // setSkuEngine triggers rendering.
        newSkuViewHolder.setExtraParams(extraParams);
        newSkuViewHolder.setUtParams(spmPrefix, utParams);

        // skuData is non-null only if setSkuData or a usable detailData extra supplied it.
        if (skuData != null) {
            // 直接使用 skuData 构建弹窗
            skuEngine.setSkuData(skuData);
            newSkuViewHolder.setSkuEngine(skuEngine);
            newSkuViewHolder.setSellerId(skuEngine.getShopId(), skuEngine.getSellerId());
        } else {
            // 请求 skuData
            Map<String, Object> params = new HashMap<>();
            params.put("itemId", itemId);
            if (sourceEnum != null) {
                params.put("sourceEnum", sourceEnum);
            }
            // The response callback either renders, redirects or leaves the dialog; each failure
            // path ends in dismiss.
            skuEngine.requestSkuData(itemId, sourceEnum, exParams, new ANetCallback<SkuData.SkuResponse>() {
                @Override
                public void onResult(AResponse<SkuData.SkuResponse> response) {
                    if (response.getData() != null) {
                        SkuData.SkuResponse data = response.getData();
                        // A non-empty redirectUrl replaces the SKU panel entirely: it is passed to
                        // showRedirectDialog, and the engine is not given data.
                        if (!TextUtils.isEmpty(data.redirectUrl)) {
                            showRedirectDialog(itemId, data.redirectUrl);
                            return;
                        }

                        skuEngine.setSkuData(data.skuData);
                        // The server's cart-button report is used only when the extras did not
                        // already supply a skuCartReport key.
                        if (data.skuCartReport != null && (extraParams == null || !extraParams.containsKey("skuCartReport"))) {
                            newSkuViewHolder.setCartBtnReport(data.skuCartReport);
                        }
                        newSkuViewHolder.setSkuEngine(skuEngine);
                        newSkuViewHolder.setSellerId(skuEngine.getShopId(), skuEngine.getSellerId());
                    } else {
                        // A cancelled login closes the dialog quietly, without the fallback
                        // transition.
                        if ("ANDROID_SYS_LOGIN_CANCEL".equals(response.getErrorCode())) {
                            dismiss();
                            return;
                        }

                        // On any other failure, the old SKU flow is opened through the transition
                        // delegate when one is configured. It gets the item, initial sku id, a
                        // positive buy number, source and item flag.
                        if (SdkDelegateConfig.getTransitionDelegate() != null) {
                            Map<String, Serializable> transitionParams = new HashMap<>();
                            transitionParams.put("TO_KEY", "TO_OLD_SKU");
                            transitionParams.put("ITEM_ID_KEY", itemId);
                            if (!TextUtils.isEmpty(newSkuViewHolder.getInitSkuId())) {
                                transitionParams.put("skuId", newSkuViewHolder.getInitSkuId());
                            }
                            if (newSkuViewHolder.getInitBuyNum() > 0) {
                                transitionParams.put("buyNum", newSkuViewHolder.getInitBuyNum());
                            }
                            if (!TextUtils.isEmpty(sourceEnum)) {
                                transitionParams.put("sourceEnum", sourceEnum);
                            }
                            // The cast sits in a try block, so a missing or non-Boolean value
                            // leaves itemKm false.
                            boolean itemKm = false;
                            if (extraParams != null && extraParams.containsKey("ztc")) {
                                try {
                                    itemKm = (Boolean) extraParams.get("ztc");
                                } catch (Throwable ex) {

                                }
                            }
                            if (itemKm) {
                                transitionParams.put("ITEM_KM_KEY", true);
                            }
                            // Maps the mode to a string. BUY_NOW gives "buy" and ADD_CART gives
                            // "cart"; EDIT and AUTO both fall through to "edit".
                            transitionParams.put("SKUTYPE_KEY", tradeType == TYPE_BUY_NOW ? "buy" : (tradeType == TYPE_ADD_CART ? "cart" : "edit"));
                            SdkDelegateConfig.getTransitionDelegate().performTransition(getOwnerActivity(), transitionParams);
                        }
                        // Runs whether or not a delegate exists, so a failed request never leaves
                        // an empty dialog on screen.
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * In edit mode the second argument is ignored and the cart redirect field is opened instead.
     * Nothing opens if no TradeFullRouterMapper is registered.
     */
    public void showRedirectDialog(final String itemId, String qrCode) {
        if (tradeType == TYPE_EDIT) {
            TradeFullRouterMapper tradeFullRouterMapper = (TradeFullRouterMapper) OceanMapper.get().getMapper(TradeFullRouterMapper.class);
            if (tradeFullRouterMapper != null) {
                tradeFullRouterMapper.openFullDirectActivity(getOwnerActivity(),itemId, cartRedirectUrl, false);
            }
        } else {
            TradeFullRouterMapper tradeFullRouterMapper = (TradeFullRouterMapper) OceanMapper.get().getMapper(TradeFullRouterMapper.class);
            if (tradeFullRouterMapper != null) {
                tradeFullRouterMapper.openFullDirectActivity(getOwnerActivity(),itemId, qrCode, false);
            }
        }
    }

    /**
     * Exposure is sent before the window goes away, while the engine still holds its data.
     */
    @Override
    public void dismiss() {
        utExpose();
        super.dismiss();
    }

    /**
     * keepFocus runs before super.hide so the holder can record the focused view that show later
     * restores.
     */
    @Override
    public void hide() {
        utExpose();
        if (newSkuViewHolder != null) {
            newSkuViewHolder.keepFocus();
        }
        super.hide();
    }

    /**
     * Removes whatever entry is stored for the owner activity, which is this dialog unless another
     * one replaced it.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (getOwnerActivity() != null) {
            refDialogs.remove(String.valueOf(getOwnerActivity().hashCode()));
        }

    }

    /**
     * ut曝光
     */
    private void utExpose() {
        // With no SKU data loaded there are no ids to report, so no event is sent.
        if (skuEngine == null || skuEngine.getSkuData() == null) {
            return;
        }

        // Copies the caller's parameters into a fresh map so the keys added below never change
        // this.utParams.
        Map<String, String> utParams = new HashMap<>();
        if (this.utParams != null) {
            utParams.putAll(this.utParams);
        }
        if (!TextUtils.isEmpty(spmPrefix)) {
            utParams.put("spm-cnt", spmPrefix);
        }
        addParam(utParams, "item_id", skuEngine.getItemId());
        addParam(utParams, "seller_id", skuEngine.getSellerId());
        addParam(utParams, "shop_id", skuEngine.getShopId());
        if (!TextUtils.isEmpty(spmPrefix)) {
            // For a prefix "a.b" this adds spm "a.b.sku.sku", while spm-cnt above holds the bare
            // prefix.
            addParam(utParams, "spm", spmPrefix + ".sku.sku");
        }
        // Outer business fields are added only when the promotion has a non-empty outBizType; the
        // id is turned into text by concatenation.
        if (skuEngine.getSkuData().GarvotraPromotionVO != null && !TextUtils.isEmpty(skuEngine.getSkuData().GarvotraPromotionVO.outBizType)) {
            addParam(utParams, "outer_biz_type", skuEngine.getSkuData().GarvotraPromotionVO.outBizType);
            addParam(utParams, "outer_biz_id", skuEngine.getSkuData().GarvotraPromotionVO.outBizId + "");
        }
        UTAnalyUtils.utExposeHit("expose_pop_sku", utParams);
    }

    /**
     * Skips a null map, a null key, or a null or empty value, so missing ids leave no empty
     * entries in the event.
     */
    private void addParam(Map<String, String> params, String key, String value) {
        if (params == null) {
            return;
        }
        if (TextUtils.isEmpty(value) || key == null) {
            return;
        }
        params.put(key, value);
    }

    /**
     * The background step does nothing; the hides run in the result callback, and an exception
     * from one dialog does not stop the loop over the others.
     */
    public static void dismissDialogs() {
        AsyncUtil.get().runAsync(new AsyncCallback<Object>() {
            @Override
            public Object onBackground() {
                return null;
            }

            @Override
            public void onResult(Object result) {
                // Every dialog still reachable is hidden rather than dismissed, so its entry stays
                // registered.
                for (Enumeration<WeakReference<NewSkuDialog>> weakReferences = refDialogs.elements(); weakReferences.hasMoreElements(); ) {
                    WeakReference<NewSkuDialog> weakReference = weakReferences.nextElement();
                    if (weakReference.get() != null) {
                        try {
                            weakReference.get().hide();
                        } catch (Throwable ex) {

                        }
                    }
                }
            }
        });
    }

    /**
     * The activity must not be null because its hash is read directly; the call is dropped when no
     * live dialog is registered for it.
     */
    public static void updateSkuInfo(Activity activity, final String itemId, String detailDataJson) {
        WeakReference<NewSkuDialog> weakReference = refDialogs.get(String.valueOf(activity.hashCode()));
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().updateDetailInfo(itemId, detailDataJson);
        }
    }

    private void initView() {
        skuEngine = new NewSkuEngine();
        skuEngine.setSkuUpdateListener(this);
    }

    /**
     * Called by the engine after its data changes; the null check covers updates that arrive
     * before the view exists.
     */
    @Override
    public void onSkuUpdated() {
        if (newSkuViewHolder != null) {
            newSkuViewHolder.refreshSkuInfo();
        }
    }

    @Override
    public void onNumChanged() {
    }

    /**
     * Uses the dialog's current tradeType as the mode.
     */
    @Override
    public void requestFinish(boolean shareEnable, final String itemId, final String skuId, final int num, final String no) {
        requestFinishForMode(tradeType, shareEnable, itemId, skuId, num, no);
    }

    /**
     * Buy-now builds an order request, edit reports the choice through the callback and closes,
     * and add-to-cart only hides. A mode of TYPE_AUTO matches no branch and does nothing here.
     */
    @Override
    public void requestFinishForMode(int mode, boolean shareEnable, String itemId, String skuId, int num, String no) {
        if (mode == TYPE_BUY_NOW) {
            // A fallback code supplied in extras takes priority over ordering.
            if (!TextUtils.isEmpty(qrCode)) {
                showRedirectDialog(itemId, qrCode);
                return;
            }
            final BuildOrderBo buildOrderRequestBo = new BuildOrderBo();
            buildOrderRequestBo.setBuyNow(true);
            buildOrderRequestBo.setSkuId(skuId);
            try {
                if (skuEngine != null && skuEngine.getCurrentSKU() != null) {
                    // Uses subPrice text when it is non-empty, else the regular price text. A
                    // missing price object throws inside the try block, so the request is sent
                    // without a price.
                    buildOrderRequestBo.setSkuPrices((TextUtils.isEmpty(skuEngine.getCurrentSKU().subPrice.priceText) ? skuEngine.getCurrentSKU().price : skuEngine.getCurrentSKU().subPrice).priceText);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            buildOrderRequestBo.setItemId(itemId);
            buildOrderRequestBo.setQuantity(num);
            buildOrderRequestBo.setFrom("item");
            // Both branches end in fillRebateToBuy. The query path continues only when its
            // listener reports success, so the address screen opens later or not at all.
            if (!TextUtils.isEmpty(productTagJSON)) {
                fillRebateToBuy(buildOrderRequestBo, productTagJSON);
            } else {
                String path = getValue(extraParams, "path");
                String tvOptions = getValue(extraParams, "tvOptions");
                boolean itemKm = false;
                if (extraParams != null && extraParams.containsKey("ztc")) {
                    try {
                        itemKm = (boolean) extraParams.get("ztc");
                    } catch (Throwable ex) {

                    }
                }
                // The boolean argument is true only when the current SKU has a non-empty
                // stepPrices array.
                FullProcessCreateOrder.queryOutPreferentialId(itemId, path,
                        skuEngine.getCurrentSKU().stepPrices != null && skuEngine.getCurrentSKU().stepPrices.length > 0,
                        itemKm, tvOptions, CommonConstans.appkey,
                        new FullProcessCreateOrder.CreateOrderListener() {
                            @Override
                            public void onSuccess(String rebateJson) {
                                fillRebateToBuy(buildOrderRequestBo, rebateJson);
                            }
                        });
            }
        } else if (mode == TYPE_EDIT) {
            // The dialog stays open when no callback is set.
            if (callback != null) {
                callback.onResult(itemId, skuId, num);
                dismiss();
            }
        } else if (mode == TYPE_ADD_CART) {
            hide();
        }
    }


    /**
     * Unchecked generic cast: callers must store the expected type under the key, otherwise a
     * ClassCastException surfaces where the result is assigned.
     */
    private <T> T getValue(Map<String, Serializable> extraParams, String key) {
        if (extraParams == null) {
            return null;
        }
        Serializable obj = extraParams.get(key);
        if (obj != null) {
            return (T) obj;
        }
        return null;
    }

    /**
     * 立即购买，参数补充，打开地址选择弹窗
     *
     * @param buildOrderRequestBo
     * @param tagList
     */
    private void fillRebateToBuy(BuildOrderBo buildOrderRequestBo, String tagList) {
        JSONObject tagJSON = new JSONObject();
        JSONArray subOrerAttach = new JSONArray();
        JSONObject subOrder = new JSONObject();
        JSONObject garvoTraEx;
        JSONObject garvotraExtra;
        // An empty tag string skips all tag parsing; subOrder then becomes null and is rebuilt
        // only if trade buy parameters exist.
        if (!TextUtils.isEmpty(tagList)) {
            try {
                JSONObject source = new JSONObject(tagList);
                subOrder.put("itemId", itemId);
                JSONObject tag = source.optJSONObject("tag");
                // Each tag field is copied only when non-empty. For example, tag
                // {"tagId":"7","coupon":"5"} yields tagId "7" and couponAmount "5" in subOrder.
                if (tag != null && !TextUtils.isEmpty(tag.optString("outPreferentialId"))) {
                    subOrder.put("outPreferentialId", tag.optString("outPreferentialId"));
                }
                if (tag != null && !TextUtils.isEmpty(tag.optString("lastTraceKeyword"))) {
                    subOrder.put("lastTraceKeyword", tag.optString("lastTraceKeyword"));
                }
                if (tag != null && !TextUtils.isEmpty(tag.optString("pointSchemeId"))) {
                    subOrder.put("pointSchemeId", tag.optString("pointSchemeId"));
                }
                if (!TextUtils.isEmpty(source.optString("couponType"))) {
                    subOrder.put("couponType", source.optString("couponType"));
                }
                boolean itemKm = false;
                if (extraParams != null && extraParams.containsKey("ztc")) {
                    try {
                        itemKm = (boolean) extraParams.get("ztc");
                    } catch (Throwable ex) {

                    }
                }
                // Always written, as false when the ztc extra is missing or not a boolean.
                subOrder.put("isZTC", itemKm);
                if (tag != null && !TextUtils.isEmpty(tag.optString("tagId"))) {
                    subOrder.put("tagId", tag.optString("tagId"));
                }
                if (tag != null && !TextUtils.isEmpty(tag.optString("coupon"))) {
                    subOrder.put("couponAmount", tag.optString("coupon"));
                }
                subOrder.put("business", UTAnalyUtils.Type);

                subOrerAttach.put(subOrder);
                garvoTraEx = new JSONObject();
                garvoTraEx.put("subOrders", subOrerAttach);
                tagJSON.put("GarvoTraEx", garvoTraEx);
                garvotraExtra = new JSONObject();
                if (tag != null && !TextUtils.isEmpty(tag.optString("outPreferentialId"))) {
                    garvotraExtra.put("outPreferentialId", tag.optString("outPreferentialId"));
                }
                if (tag != null && !TextUtils.isEmpty(tag.optString("tagId"))) {
                    garvotraExtra.put("tagId", tag.optString("tagId"));
                    // The tag id is also set directly on the order request, not only inside the
                    // JSON.
                    buildOrderRequestBo.setTagId(tag.optString("tagId"));
                }
                garvotraExtra.put("appKey", FullProcessCreateOrder.AppKey);
                tagJSON.put("garvotraExtra", garvotraExtra.toString());

                tagJSON.put("request_key", "xxc");
                tagJSON.put("xxc", "taobaoTV");
            } catch (JSONException ex) {
                ex.printStackTrace();
                // A JSON error drops the partly built subOrder so half-filled fields never reach
                // the request.
                subOrder = null;
            }
        } else {
            subOrder = null;
        }

        // Each trade buy parameter goes into both a standalone buyParam object and subOrder, and
        // may overwrite a tag field of the same name.
        if (skuEngine.getTradeInfo() != null && skuEngine.getTradeInfo().buyParam != null) {
            JSONObject buyParam = new JSONObject();
            if (subOrder == null) {
                subOrder = new JSONObject();
            }
            for (Map.Entry<String, String> entry : skuEngine.getTradeInfo().buyParam.entrySet()) {
                try {
                    buyParam.put(entry.getKey(), entry.getValue());
                    subOrder.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            buildOrderRequestBo.setBuyParam(buyParam.toString());
        }
        // subOrder is null only when there was no tag data, or a JSON error, and no buy
        // parameters.
        if (subOrder != null) {
            buildOrderRequestBo.setExtParams(subOrder.toString());
        }

        // A subject tag becomes a one-element array such as [{"itemId":id,"tagId":subjectTagId}],
        // using the dialog's itemId field rather than the confirmed id.
        if (!TextUtils.isEmpty(subjectTagId)) {
            try {
                JSONArray subjectTagIds = new JSONArray();
                JSONObject subjectTagIdItem = new JSONObject();
                subjectTagIdItem.put("itemId", itemId);
                subjectTagIdItem.put("tagId", subjectTagId);
                subjectTagIds.put(subjectTagIdItem);

                // After this, the address screen opens through TradeFullRouterMapper with a
                // stepped-price flag that is true when the current SKU has any stepPrices.
                buildOrderRequestBo.setTagIds(subjectTagIds.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        ((TradeFullRouterMapper) OceanMapper.get().getMapper(TradeFullRouterMapper.class)).openFullAddressActivity(getOwnerActivity(), sourceEnum, null, buildOrderRequestBo, false,
                skuEngine.getCurrentSKU().stepPrices != null && skuEngine.getCurrentSKU().stepPrices.length > 0);
    }

    /**
     * Does nothing for a null activity or when no live dialog is registered for it.
     */
    public static void hideDialog(Activity activity, final String itemId) {
        if (activity == null) {
            return;
        }
        WeakReference<NewSkuDialog> weakReference = refDialogs.get(String.valueOf(activity.hashCode()));
        if (weakReference != null && weakReference.get() != null) {
            try {
                weakReference.get().hide();
            } catch (Throwable ex) {

            }
        }
    }

    public static void destroyDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        // The entry is removed before dismissing, so the table no longer refers to this dialog
        // even if dismiss throws.
        WeakReference<NewSkuDialog> weakReference = refDialogs.remove(String.valueOf(activity.hashCode()));
        if (weakReference != null && weakReference.get() != null) {
            try {
                weakReference.get().dismiss();
            } catch (Throwable ex) {

            }
        }
    }

    /**
     * Reuses the activity's registered dialog only when its item id equals itemId. A reused dialog
     * keeps its earlier extras and sku id, and only its trade type may change.
     */
    public static NewSkuDialog showFullSkuDialog(Activity activity, String itemId, String skuId, String buyFrom, Map<String, Serializable> extras, boolean itemKm) {
        NewSkuDialog skuDialog = null;
        WeakReference<NewSkuDialog> weakReference = refDialogs.get(String.valueOf(activity.hashCode()));
        if (weakReference != null && weakReference.get() != null) {
            skuDialog = weakReference.get();
            // A dialog for a different item, or one with no item, is dismissed and replaced.
            if (skuDialog.getItemId() == null || !skuDialog.getItemId().equals(itemId)) {
                try {
                    skuDialog.dismiss();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                skuDialog = null;
            }
        }

        // setExtraParams runs before setItemId, and both run before show, so attach-time code sees
        // the extras and the id.
        if (skuDialog == null) {
            skuDialog = new NewSkuDialog(activity);
            skuDialog.setExtraParams(extras);
            skuDialog.setItemId(itemId);
            skuDialog.setSkuId(skuId);

            // The owner activity must be set before show so onAttachedToWindow can register the
            // dialog under it.
            skuDialog.setOwnerActivity(activity);
        }

        // Any other buyFrom value leaves the trade type unchanged, which is buy-now for a new
        // dialog.
        if ("addBag".equals(buyFrom)) {
            skuDialog.setTradeType(TYPE_ADD_CART);
        } else if ("buy".equals(buyFrom)) {
            skuDialog.setTradeType(TYPE_BUY_NOW);
        } else if ("auto".equals(buyFrom)) {
            skuDialog.setTradeType(TYPE_AUTO);
        }

        skuDialog.show(true);

        return skuDialog;
    }

    @Override
    public void show(boolean needAnim) {
        super.show(needAnim);

        // Posting defers restoreFocus until the handler's looper next runs, after show has
        // returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (newSkuViewHolder != null) {
                    newSkuViewHolder.restoreFocus();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down only adds a toast when the flag is on; the event is still dispatched
        // normally.
        if (CommonConstans.toastTouchUnSupportMsg && ev.getAction() == MotionEvent.ACTION_DOWN && getOwnerActivity() != null) {
            TouchEventUnSupportToast.showTouchToast(getOwnerActivity());
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the add-cart fallback code read from extras, or null when none was given.
     */
    public String getCartQRCode( ){
        return cartQRCode;
    }
}
