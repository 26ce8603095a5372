/*
 * Submits the checked cart items for ordering. handleEvent checks that the selection is non-empty
 * and within the configured maximum. If all items that carry an exclude value share one H5
 * ordering route, it shows a QR-code dialog instead of ordering. Otherwise it may first apply
 * guide coupons, then requests settlement data and opens the address page through the trade router
 * in doSubmit. The processing flag is set before the coupon or settlement request and cleared in
 * doSubmit, so a second submit in between is ignored. CartResult carries the outcome of the route
 * check, and its equals defines what counts as the same route.
 */
package com.zalriria.android.cart.event;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.data.config.DataSetting;
import com.zalriria.android.cart.data.model.CartGlobal;
import com.zalriria.android.cart.data.request.IRequestCallback;
import com.zalriria.android.cart.data.request.RequestHelper;
import com.zalriria.android.cart.util.CartJsonUtil;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.cart.util.GlobalUtil;
import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvcommon.dialog.TBPriceQrcodeDialog;
import com.zalriria.android.tvcommon.util.QRCodeManager;
import com.zalriria.android.tvtrade_full.mapper.TradeFullRouterMapper;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;
import com.zalriria.android.ultron.datamodel.IDataContext;
import com.zalriria.android.ultron.request.Request;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SubmitEventHandler {
    /**
     * Passed as the QR address to every dialog shown by this handler; the selected item ids travel
     * separately through setItemId.
     */
    private static final String CART_URL = "https://main.m.taobao.com/cart/index.html?hasback=true";
    private static final String KEY_CART_ID = "cartId";
    private static final String KEY_SETTLEMENT = "settlement";

    private final CartPresenter presenter;
    /**
     * Re-entry guard set by handleEvent before any network call and reset only in doSubmit.
     */
    private boolean processing = false;


    public SubmitEventHandler(CartPresenter presenter) {
        this.presenter = presenter;
    }

    public void handleEvent() {
        if (presenter == null) {
            return;
        }
        final List<IComponent> toChargeList = ComponentBizUtils.getCheckedItems(presenter.getDataContext());
        // A null list ends the submit silently, while an empty list shows a toast.
        if (toChargeList == null) {
            return;
        }
        if (toChargeList.size() == 0) {
            //前置toast提示
            UI3Toast.makeToast(presenter.getContext(), "您还没有选择宝贝哦").show();
            return;
        }

        //提交合并下单逻辑，调用setting 接口
        //step1: 商品数量超过上限，给出提示。
        int maxCheckCount = GlobalUtil.getCheckMax(presenter.getDataManager());
        // Example: with a limit of 50, checking 51 items shows the limit toast and nothing is
        // submitted.
        if (toChargeList.size() > maxCheckCount) {
            UI3Toast.makeToast(presenter.getContext(), "最多选择" + maxCheckCount + "个商品").show();
            return;
        }

        //判断是否走到跳转其他native端或者是H5的逻辑
        CartResult cartResult = orderBySpecialNativeDomainOrH5(toChargeList);
        // Only an H5 route diverts to the QR dialog; a result carrying just a native URL falls
        // through to normal submission.
        if (cartResult.getOrderH5Url() != null) {
            //1、 获取选中商品id，然后弹框显示分享码
            List<JSONObject> checkedItems = ComponentBizUtils.getCheckedItemFields(presenter.getDataContext());
            // The dialog receives the comma-joined item ids of all checked items, not just those
            // that matched the route.
            String itemIds = getItemIds(checkedItems);
            onQRCodeDialog(true, itemIds);
            return;
        }

        // The guard sits after the QR branch, so the dialog can still open while a submission is
        // pending.
        if (processing) {
            return;
        }

        processing = true;
        //0、获取导购立减请求参数，若有就先去自动领券 然后调用settlement 接口 提交下单
        String couponApply = null;
        Component component = presenter.getSubmitComponent();
        if (component != null) {
            // couponApply is a JSON string in the submit component's fields; its eventParams give
            // the API name, version and parameters of the coupon request.
            couponApply = component.getFields().getString("couponApply");
        }

        if (!TextUtils.isEmpty(couponApply)) {
            JSONObject couponApplyObj = JSONObject.parseObject(couponApply);
            if (couponApplyObj != null) {
                JSONObject eventParams = couponApplyObj.getJSONObject("eventParams");
                if (eventParams != null) {
                    String api = eventParams.getString("api");
                    String version = eventParams.getString("version");
                    JSONObject params = eventParams.getJSONObject("params");
                    // Parameters with null values are dropped instead of being sent.
                    Map<String, String> paramsMap = new HashMap<>();
                    if (params != null) {
                        for (String key : params.keySet()) {
                            String value = params.getString(key);
                            if (value != null) {
                                paramsMap.put(key, value);
                            }
                        }
                    }

                    Request request = Request.newInstance();
                    request.setApiName(api);
                    request.setApiVersion(version);
                    request.setParams(paramsMap);
                    // Both outcomes continue to getSettlements, so a failed coupon request only
                    // costs a toast and never blocks the order.
                    RequestHelper.sendRequest(request, new IRequestCallback<JSONObject>() {
                        @Override
                        public void onError(int errorCode, String errorMsg, String errorExtra) {
                            UI3Toast.makeToast(presenter.getContext(), "自动领券失败").show();
                            getSettlements(toChargeList);
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            JSONArray applySuccessList = CartJsonUtil.getPathField(result, JSONArray.class, "module", "applySuccessList");
                            String error = result.getString("error");
                            // Success needs the response field error to equal the string "false"
                            // and a non-empty module.applySuccessList; its size is the coupon
                            // count shown, e.g. 2 applied coupons gives a toast with 2.
                            if ("false".equals(error) && applySuccessList != null && applySuccessList.size() > 0) {
                                UI3Toast uiToast = UI3Toast.makeToast(presenter.getContext(), String.format("已为你自动领取%d张优惠券\n下单更优惠", applySuccessList.size()));
                                uiToast.getTextView().setGravity(Gravity.CENTER);
                                uiToast.show();
                            } else {
                                UI3Toast.makeToast(presenter.getContext(), "自动领券失败").show();
                            }
                            //领券结束后去提交订单
                            getSettlements(toChargeList);
                        }

                        @Override
                        public JSONObject processResponse(JSONObject data) {
                            return data;
                        }
                    });


                    // Settlement now runs from the callback; without this return, getSettlements
                    // would run a second time right away.
                    return;
                }
            }
        }
        //直接提交订单
        getSettlements(toChargeList);
    }


    /**
     * Joins each item's settlement and cart id into comma-separated strings (settlements s1 and s2
     * become "s1,s2") and collects per-item tag info. handleEvent only calls this path with a
     * non-empty list, which keeps the trailing-comma deletion in range.
     */
    private void getSettlements(final List<IComponent> toChargeList) {
        com.alibaba.fastjson.JSONArray toChargeItems = new com.alibaba.fastjson.JSONArray();
        final StringBuilder settlementBuilder = new StringBuilder();
        final StringBuilder cartIdBuilder = new StringBuilder();
        final org.json.JSONArray tagInfoArray = new org.json.JSONArray();
        for (IComponent container : toChargeList) {
            String settlement = getSettlement(container);
            settlementBuilder.append(settlement);
            settlementBuilder.append(",");
            cartIdBuilder.append(getCartId(container));
            cartIdBuilder.append(",");
            org.json.JSONObject tagIdAndItemId = getTagIds(container);
            if (tagIdAndItemId != null) {
                tagInfoArray.put(tagIdAndItemId);
            }
            toChargeItems.add(settlement);
        }
        settlementBuilder.deleteCharAt(settlementBuilder.length() - 1);
        cartIdBuilder.deleteCharAt(cartIdBuilder.length() - 1);
        Request request = DataSetting.getSettlementRequest();
        request.setNeedLoading(false);
        Map<String, String> params = new HashMap<>();
        params.put("list", settlementBuilder.toString());
        request.setParams(params);
        RequestHelper.sendRequest(request, new IRequestCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg, String errorExtra) {
                // On error, the locally joined settlement string is submitted unchanged.
                doSubmit(cartIdBuilder.toString(), settlementBuilder.toString(), tagInfoArray.toString());
            }

            @Override
            public void onSuccess(String result) {
                if (result == null) {
                    // A null result, such as a response without a data field, falls back to the
                    // local string as well.
                    result = settlementBuilder.toString();
                }
                doSubmit(cartIdBuilder.toString(), result, tagInfoArray.toString());

            }

            @Override
            public String processResponse(JSONObject data) {
                // Extracts the data string that onSuccess receives as its result.
                if (data == null) {
                    return null;
                }
                return data.getString("data");
            }
        });
    }

    private void doSubmit(String cartId, String settlement, String tagIds) {
        // Read from the global controlParas and passed to the router as the settlement-alone flag.
        boolean settlementAlone = isSettlementAlone(presenter.getDataContext());
        TradeFullRouterMapper router = (TradeFullRouterMapper) OceanMapper.get().getMapper(TradeFullRouterMapper.class);
        // When the router mapper is unavailable nothing opens, yet processing is still cleared so
        // the user can submit again.
        if (router != null) {
            router.openFullAddressActivityFromCart(presenter.getContext(), cartId, settlement, tagIds, settlementAlone, false);
        }
        processing = false;
    }

    /**
     * Decides whether the selection uses a special ordering route. Each item with an exclude value
     * is mapped to H5 and native URLs from the global control parameters, and all those mappings
     * must agree; otherwise a default result with success false and no URLs is returned.
     */
    private CartResult orderBySpecialNativeDomainOrH5(List<IComponent> toChargeList) {
        CartResult result = new CartResult();
        result.setSuccess(false);
        CartGlobal cartGlobal = presenter.getDataManager().getCartGlobal();
        if (cartGlobal == null) {
            return result;
        }
        CartGlobal.ControlParas controlParas = cartGlobal.getControlParas();
        if (controlParas == null) {
            return result;
        }

        // With neither route table configured, normal ordering applies.
        if (controlParas.getOrderByH5Urls() == null && controlParas.getOrderByNative() == null) {
            return result;
        }

        // 所有选中商品需属于同一种下单方式，否则按普通下单处理
        HashSet<CartResult> unSuccess = new HashSet<>();
        // unSuccess only ever holds the first item's result, because later results are added only
        // when equal to it; any differing result ends the scan.
        if (toChargeList == null) {
            return result;
        }
        CartResult matchedResult = null;
        for (IComponent component : toChargeList) {
            if (component == null) {
                continue;
            }
            String exclude = ComponentBizUtils.getIDMComponentValue(component, String.class, "exclude");
            // Items without an exclude value are skipped and do not take part in the agreement
            // test.
            if (TextUtils.isEmpty(exclude)) {
                continue;
            }

            String h5Url = ComponentBizUtils.getOrderH5Url(exclude, controlParas);
            // For the exclude value YYZY the H5 route is dropped, leaving only a possible native
            // route.
            if ("YYZY".equals(exclude)) {
                h5Url = null;
            }
            String nativeUrl = ComponentBizUtils.getOrderNativeUrl(exclude, controlParas);
            CartResult cartResult = new CartResult();
            cartResult.setSuccess(false);

            boolean exceptH5Or = h5Url != null;
            boolean exceptNativeOr = nativeUrl != null;
            if (exceptH5Or || exceptNativeOr) {
                cartResult.setSuccess(true);
                cartResult.setOrderByNative(nativeUrl);
                cartResult.setOrderH5Url(h5Url);
                matchedResult = cartResult;
            }

            // Example: two items whose exclude values map to the same H5 URL give equal results,
            // and the match is returned; if the second maps to no URL, its result has success
            // false, differs from the first, and the default result is returned.
            if (unSuccess.size() == 0 || unSuccess.contains(cartResult)) {
                unSuccess.add(cartResult);
            } else {
                return result;
            }
        }

        // Since every compared result was equal, the last match stands for the whole selection;
        // with no match at all, the default result comes back.
        return matchedResult != null ? matchedResult : result;
    }

    private String getSettlement(IComponent container) {
        if (container == null || container.getFields() == null) {
            return "";
        }
        // Null components or fields give an empty string; otherwise the raw field value is
        // returned, which may itself be null.
        return container.getFields().getString(KEY_SETTLEMENT);
    }

    private String getCartId(IComponent container) {
        if (container == null || container.getFields() == null) {
            return "";
        }
        return container.getFields().getString(KEY_CART_ID);
    }


    /**
     * Builds {tagId, itemId} for one item, with tagId read from the JSON string in its extra
     * field.
     */
    private org.json.JSONObject getTagIds(IComponent container) {
        org.json.JSONObject tagIdandItemId = new org.json.JSONObject();
        try {
            String itemId = container.getFields().getString("itemId");
            String extra = container.getFields().getString("extra");
            JSONObject extraObj = JSONObject.parseObject(extra);

            if (extraObj != null) {
                tagIdandItemId.put("tagId", extraObj.getString("garvotraSubjectTagId"));
            }
            tagIdandItemId.put("itemId", itemId);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, e.g. missing fields or an extra value fastjson cannot parse, yields
            // null, and the item is left out of the tag array.
            tagIdandItemId = null;
        }
        return tagIdandItemId;
    }

    private static class CartResult {
        /**
         * Every instance created in this class is set to false right away and becomes true only
         * when a route URL is found.
         */
        private boolean success = true;
        private String orderByNative;
        private String orderH5Url;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getOrderByNative() {
            return orderByNative;
        }

        public void setOrderByNative(String orderByNative) {
            this.orderByNative = orderByNative;
        }

        public String getOrderH5Url() {
            return orderH5Url;
        }

        public void setOrderH5Url(String orderH5Url) {
            this.orderH5Url = orderH5Url;
        }

        @Override
        public int hashCode() {
            // The hash depends only on success, which stays consistent with equals because unequal
            // flags are never equal.
            return success ? 0 : 1;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof CartResult)) {
                return false;
            }
            CartResult result = (CartResult) obj;
            // When either side has a native URL, it alone decides: exactly one null means unequal,
            // and two set URLs are compared while H5 URLs are ignored. Only when both native URLs
            // are null are the H5 URLs compared in the same way.
            if (this.isSuccess() != result.isSuccess()) {
                return false;
            }

            if (this.getOrderByNative() == null && result.getOrderByNative() == null) {
                if (this.getOrderH5Url() == null && result.getOrderH5Url() == null) {
                    return true;
                } else if (this.getOrderH5Url() == null) {
                    return false;
                } else if (result.getOrderH5Url() == null) {
                    return false;
                } else {
                    return this.getOrderH5Url().equals(result.getOrderH5Url());
                }
            } else if (this.getOrderByNative() == null) {
                return false;
            } else if (result.getOrderByNative() == null) {
                return false;
            } else {
                return this.getOrderByNative().equals(result.getOrderByNative());
            }
        }
    }

    /**
     * Skips null entries and empty ids; e.g. ids "1", "" and "3" give "1,3", and an empty or null
     * list gives "".
     */
    private String getItemIds(List<JSONObject> toChargeList) {
        if (toChargeList == null || toChargeList.isEmpty()) {
            return "";
        }
        StringBuilder itemIds = new StringBuilder();
        for (JSONObject itemField : toChargeList) {
            if (itemField == null) {
                continue;
            }
            String itemId = itemField.getString("itemId");
            if (itemId == null || itemId.isEmpty()) {
                continue;
            }
            itemIds.append(itemId).append(",");
        }
        if (itemIds.length() > 0) {
            itemIds.deleteCharAt(itemIds.length() - 1);
        }
        return itemIds.toString();
    }

    public boolean isSettlementAlone(IDataContext dataContext) {
        // Missing context, global data, controlParas or the key all mean false.
        if (dataContext == null || dataContext.getGlobal() == null) {
            return false;
        }
        JSONObject globalJson = dataContext.getGlobal();
        JSONObject controlParas = globalJson.getJSONObject("controlParas");
        if (controlParas != null && controlParas.containsKey("isSettlementAlone")) {
            return controlParas.getBoolean("isSettlementAlone");
        }
        return false;
    }


    /**
     * 获取本地二维码
     * @param url
     * @param logo
     * @return
     */
    public Bitmap getQrCodeBitmap(String url, Bitmap logo) {
        // Produces a square bitmap whose side comes from a dimension resource; any Throwable
        // during creation returns null.
        int qrcodeWidthPx = presenter.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_422);
        Bitmap qr = null;
        try {
            qr = QRCodeManager.create2DCode(url, qrcodeWidthPx, qrcodeWidthPx, logo);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return qr;
    }

    private void onQRCodeDialog(boolean actionShow, String itemId) {
        // Nothing happens when there is no context or it is finishing; each call builds a new
        // dialog with the fixed QR address and an empty title.
        if (presenter.getContext() != null && !presenter.getContext().isFinishing()) {
            TBPriceQrcodeDialog dialog = new TBPriceQrcodeDialog(presenter.getContext(), true);
            dialog.setItemId(itemId)
                    .setQRUrl(CART_URL).setQrTitle("");
            if (actionShow) {
                dialog.show();
            } else {
                dialog.dismiss();
            }
        }
    }
}
