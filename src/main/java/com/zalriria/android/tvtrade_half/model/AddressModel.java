/*
 * Issues two mtop requests through the delegate held by SdkDelegateConfig: the buyer's address
 * list and an adjusted build order. Each method builds a parameter map that carries the same auth
 * key and need_auth flag, sends it, and hands either the raw JSON or a bare failure to the
 * listener passed in. Parsing is left to the caller.
 */
package com.zalriria.android.tvtrade_half.model;

import android.text.TextUtils;
import android.util.Log;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.zalriria.android.tvcommon.base.BaseModel;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvtrade_half.presenter.AddressContract;

import java.util.HashMap;

public class AddressModel extends BaseModel implements AddressContract.IAddressModel {

    private static final String TAG = "AddressModel";

    @Override
    public void getAddressData(AddressContract.AddressModelListener listener) {
        TvBuyLog.e(TAG, "requestAddressData");
        // With no delegate installed, the method returns at once and the listener is never called,
        // so the caller gets neither success nor error.
        if (SdkDelegateConfig.getRequestDelegate() == null) return;
        HashMap<String, String> params = new HashMap<>();
        // The sid comes from the openSid of the current CredentialManager session.
        params.put("sid", CredentialManager.INSTANCE.getSession().openSid);
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        params.put("need_auth____", "true");
        // Callbacks come back through the delegate's listener. A null listener means the result is
        // only logged.
        SdkDelegateConfig.getRequestDelegate().mtopRequest("com.taobao.mtop.deliver.getAddressList", "1.0", params, true, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int headerCode, String jsonData) {
                TvBuyLog.i(TAG, "getAddressData json Data  = " + jsonData);
                if (listener != null) {
                    listener.onSuccess(jsonData);
                }
            }

            @Override
            public void onError(int headerCode, String errorCode, String errorMsg) {
                TvBuyLog.e(TAG, "getAddressData.error = " + errorMsg + "   errorCode:" + errorCode);
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    @Override
    public void buildOrder(String orderParma, AddressContract.AddressModelListener listener) {
        TvBuyLog.e(TAG, "adjustBuildOrder   ---->");
        // As in getAddressData, a missing delegate ends the call silently, with no callback.
        if (SdkDelegateConfig.getRequestDelegate() == null) return;
        HashMap<String, String> params = new HashMap<>();
        // A null or empty orderParma leaves the params key out of the map instead of sending an
        // empty value.
        if (!TextUtils.isEmpty(orderParma)) {
            params.put("params", orderParma);
        }
        // The feature value is itself a JSON string that asks for gzip.
        params.put("feature", "{\"gzip\":\"true\"}");
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        params.put("need_auth____", "true");
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.trade.adjustBuildOrder", "1.0", params, true, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int headerCode, String jsonData) {
                if (listener != null) {
                    listener.onSuccess(jsonData);
                }
                Log.e(TAG, "adjustBuildOrder.jsonData  success  = " + jsonData);
            }

            @Override
            public void onError(int headerCode, String errorCode, String errorMsg) {
                // Only errorMsg is logged; the errorCode and header code are not passed on to the
                // listener.
                Log.e(TAG, "adjustBuildOrder.jsonData  fail = " + errorMsg);
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }
}
