/*
 * Adds an item to the shopping cart through the TVANet request layer and reports the outcome on
 * screen. Each overload defaults the quantity to 1 and the source, exParams or listener to null,
 * then calls the six-argument method. That method builds the parameter map and lets
 * RequestAddBagExparamsHelper attach exParams. It then sends "mtop.trade.addBag" version 3.0. The
 * callback notifies the optional listener first and then gives feedback through the shared
 * ContentWrapper, either as a toast or as a message depending on isCommonDetail.
 */
package com.zalriria.android.tvcommon.request;

import android.text.TextUtils;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.content.ContentWrapper;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.widget.MToast;
import com.yunos.voice.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class BussinessAddBag {

    public static final String TAG = "BussinessAddBag";

    /**
     * Supplies the Context for toasts, the optional content config and showMessage. It is
     * dereferenced inside the callback, so it must be non-null by the time a response arrives.
     */
    private ContentWrapper contentWrapper;

    /**
     * Picks the feedback style in the callback: true shows an MToast, and false calls
     * contentWrapper.showMessage.
     */
    private boolean isCommonDetail = true;


    public BussinessAddBag(ContentWrapper contentWrapper) {
        this.contentWrapper = contentWrapper;
    }


    public void businessAddBag(String itemId, String skuId) {
        businessAddBag(itemId, 1, skuId, null, null, null);
    }


    public void businessAddBag(String itemId, String skuId, String exParams) {
        businessAddBag(itemId, 1, skuId, null, exParams, null);
    }


    public void businessAddBag(String itemId, int quantity, String skuId, String exParams) {
        businessAddBag(itemId, quantity, skuId, null, exParams, null);
    }

    public void businessAddBag(String itemId, String skuId, String source, String exParams) {
        businessAddBag(itemId, 1, skuId, source, exParams, null);

    }

    public void businessAddBag(String itemId, int quantity, String skuId, String exParams, RequestDelegate.MtopRequestListener mtopRequestListener) {
        businessAddBag(itemId, quantity, skuId, null, exParams, mtopRequestListener);
    }

    /**
     * A null or empty itemId or skuId is sent as an empty string rather than left out. Quantity is
     * sent as its decimal string, so 2 becomes "2". The listener may be null.
     */
    public void businessAddBag(String itemId, int quantity, String skuId, String source, String exParams, RequestDelegate.MtopRequestListener mtopRequestListener) {
        HashMap<String, Serializable> paramsStr = new HashMap<>();
        if (!TextUtils.isEmpty(itemId)) {
            paramsStr.put("itemId", itemId);
        } else {
            paramsStr.put("itemId", "");
        }

        paramsStr.put("quantity", "" + quantity);

        if (!TextUtils.isEmpty(skuId)) {
            paramsStr.put("skuId", skuId);
        } else {
            paramsStr.put("skuId", "");
        }

        // Writes "exParams" into paramsStr, adding the business type and, when given, the source
        // under garvotraExtra. Any JSON the caller passes in is merged.
        RequestAddBagExparamsHelper.addExparams(source, exParams, paramsStr);

        // The auth flag and auth key travel here as ordinary request parameters, whereas
        // RequestAddBag sets the needAuth and authParams fields for the same key.
        paramsStr.put("need_auth____", "true");
        paramsStr.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");

        // Copies every entry of paramsStr into a second map, and that second map is the one handed
        // to ARequestParams.
        HashMap<String, Serializable> params = new HashMap<>();
        Iterator<String> iterator = paramsStr.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            params.put(key, paramsStr.get(key));
        }

        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.trade.addBag", "3.0", params))
                .needLoading(true)
                .setNetCallback(new ANetCallback<String>() {

                    @Override
                    public void onResult(AResponse<String> response) {
                        // Success is judged only by response.getData() being non-null, not by
                        // response.getCode().
                        if (response.getData() != null) {
                            // The listener hears of success before any toast or message is shown.
                            if (mtopRequestListener != null) {
                                mtopRequestListener.onSuccess(response.getCode(), response.getData());
                            }
                            if (isCommonDetail) {
                                MToast mToast = new MToast(contentWrapper.getContext());
                                // The content config is optional here; when it is null,
                                // setShowDirection is skipped.
                                if (contentWrapper.getContentConfig() != null) {
                                    mToast.setShowDirection(contentWrapper.getContentConfig().isVerticalGravityRight());
                                }
                                mToast.setViewRightSuccess();
                                mToast.show();
                            } else {
                                // Shows the check icon with a fixed added-to-cart title and a hint
                                // to finish the order in another app.
                                contentWrapper.showMessage(R.drawable.tvcommon_iv_check, "已加入购物车", "请打开电视淘宝或手机淘宝完成下单");
                            }
                        } else {
                            // Every failure is logged with its error code and message before the
                            // listener or any UI is involved.
                            TvBuyLog.e(TAG, " businessAddBag ,errorCode = " + response.getErrorCode() + ",errorMsg = " + response.getErrorMsg());

                            if (mtopRequestListener != null) {
                                mtopRequestListener.onError(response.getCode(), response.getErrorCode(), response.getErrorMsg());
                            }

                            // A login failure gets no on-screen feedback here; the listener has
                            // already received it through onError.
                            if (!"ANDROID_SYS_LOGIN_FAIL".equals(response.getErrorCode())) {
                                if (isCommonDetail) {
                                    // A pre-sale item gets a specific message telling the user to
                                    // buy it directly. Any other error code gets the generic
                                    // failure toast.
                                    if (TextUtils.equals("CART_ITEM_IS_PRESELL", response.getErrorCode())) {
                                        MToast mToast = new MToast(contentWrapper.getContext());
                                        if (contentWrapper.getContentConfig() != null) {
                                            mToast.setShowDirection(contentWrapper.getContentConfig().isVerticalGravityRight());
                                        }
                                        mToast.setViewRight("预售商品不支持加购\n请直接购买");
                                        mToast.show();
                                    } else {
                                        MToast mToast = new MToast(contentWrapper.getContext());
                                        if (contentWrapper.getContentConfig() != null) {
                                            mToast.setShowDirection(contentWrapper.getContentConfig().isVerticalGravityRight());
                                        }
                                        mToast.setViewRightFail();
                                        mToast.show();
                                    }

                                } else {
                                    // In horizontal layout the add-bag tip icon is shown;
                                    // otherwise icon 0 is passed along with the server's error
                                    // message.
                                    contentWrapper.showMessage(contentWrapper.getContentConfig().isHorizontalLayout() ? R.drawable.tvc_icon_add_bag_tip : 0, response.getErrorMsg(), "");
                                }
                            }


                        }

                    }
                }));

    }
}
