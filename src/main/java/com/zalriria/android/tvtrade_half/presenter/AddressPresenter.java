/*
 * Drives the address and order flow between the model and the view. Address and build-order data
 * go through the model, while order creation, payment, the post-payment render call and the
 * per-order queries go straight to the AlibcMtop singleton. After createOrder succeeds, the reply
 * is parsed into a CreateOrderResult. An Alipay auth check then chooses between showing a dialog
 * and paying at once, and a query is sent for each comma-separated order id. Results reach
 * mRootView from network or payment callbacks.
 */
package com.zalriria.android.tvtrade_half.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.trade_lib.alipay.AlipayManager;
import com.zalriria.android.trade_lib.alipay.task.AgreementTask;
import com.zalriria.android.trade_lib.alipay.task.AlipayTask;
import com.zalriria.android.trade_lib.bean.CreateOrderResult;
import com.zalriria.android.trade_lib.request.RenderPaySuccessRequest;
import com.zalriria.android.trade_lib.request.RequestCreateOrder;
import com.zalriria.android.trade_lib.request.RequestQueryCreateGarvoTraOrder;
import com.zalriria.android.tvcommon.base.BasePresenter;
import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.CommonJsonResolver;
import com.zalriria.android.tvcommon.util.TvBuyLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressPresenter extends BasePresenter<AddressContract.IAddressModel, AddressContract.IAddressView>
        implements AddressContract.IAddressPresenter {

    private static String TAG = "AddressPresenter";

    public AddressPresenter(AddressContract.IAddressModel model, AddressContract.IAddressView rootView) {
        super(model, rootView);
    }

    @Override
    public void requestAddressData() {
        mModel.getAddressData(new AddressContract.AddressModelListener() {
            @Override
            public void onSuccess(String jsonData) {
                List<Address> addresses = null;
                // Malformed JSON leaves addresses null, so a parse failure and an empty list both
                // end in updateAddressError.
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    addresses = CommonJsonResolver.resolveAddressList(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For example, a reply that resolves to zero addresses shows the error state
                // rather than an empty list.
                if (addresses != null && addresses.size() > 0) {
                    mRootView.updateAddress(addresses);
                } else {
                    mRootView.updateAddressError();
                }
            }

            @Override
            public void onError() {
                mRootView.updateAddressError();
            }
        });
    }

    @Override
    public void adjustBuildOrder(String orderParam) {
        mModel.buildOrder(orderParam, new AddressContract.AddressModelListener() {
            @Override
            public void onSuccess(String jsonData) {
                mRootView.buildOrderView(jsonData);
            }

            @Override
            public void onError() {
                // Failure is signalled by passing null, so buildOrderView must accept a null
                // argument.
                mRootView.buildOrderView(null);
            }
        });
    }

    /**
     * Pays orderId through AlipayManager. On success the view is told and a render request
     * follows; on failure the view receives the result message.
     */
    public void doPay(String token, String orderId, String account) {
        // Both values are required before paying; if either is missing, an empty error message is
        // reported and no payment starts.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(orderId)) {
            mRootView.createOrderError("");
            return;
        }
        AlipayManager.pay(orderId, new AlipayTask.AlipayTaskListener() {
            @Override
            public void onPaySuccess() {
                mRootView.paySuccess(account);
                // Sent after the view update. Its result is only logged, so a failure here does
                // not change what the view shows.
                queryOrderIds(orderId);
            }

            @Override
            public void onPayFailure(String resultCode, String resultMsg) {
                mRootView.onPayFailure(resultMsg);
            }
        });
    }

    /**
     * Sends a render request built from orderId; both outcomes are only logged and nothing reaches
     * the view.
     */
    private void queryOrderIds(String orderId) {
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        RenderPaySuccessRequest request = new RenderPaySuccessRequest(orderId);
        TvBuyLog.i(TAG, "queryOrderIds request :  " + request.toString());
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int headerCode, NetworkResponse networkResponse) {
                TvBuyLog.e(TAG, "renderPaySuccess success");
            }

            @Override
            public void onError(int headerCode, NetworkResponse networkResponse) {
                TvBuyLog.e(TAG, "renderPaySuccess ,errorCode = " + networkResponse.errorCode + ",errorMsg = " + networkResponse.errorMsg);
            }
        }, request);
    }

    /**
     * Handles a parsed create-order result in two independent steps: the auth check with its
     * follow-up, and a query per order id. The queries are started after checkAuth is called, not
     * from inside its callback.
     */
    private void onCreateOrderSuccess(CreateOrderResult data) {
        String orderId = data.getBizOrderId();
        // An auth error is reported to the view as an order error, so neither a dialog nor a payment follows.
        AlipayManager.checkAuth(new AgreementTask.AgreementTaskListener() {
            @Override
            public void errorCallBack(int errorCode, String message, String errorMsg) {
                mRootView.createOrderError(errorMsg);
            }

            @Override
            public void checkAuthCallback(boolean isTpwd, String token, String authDesc) {
                // When isTpwd is true, the Alipay dialog is shown; otherwise payment starts
                // directly with the returned token. An empty token or order id is caught in doPay
                // and reported as an order error.
                if (isTpwd) {
                    mRootView.showAlipayDialog(token, orderId, authDesc);
                } else {
                    doPay(token, orderId, authDesc);
                }
            }
        });

        // bizOrderId may hold several ids joined by commas. For example, "11,,22" splits into
        // "11", "" and "22", the empty part is skipped, and two queries are sent. A missing
        // bizOrderId arrives as "" from optString, splits into one empty part and sends nothing.
        String orderIds = data.getBizOrderId();
        String[] split = orderIds.split(",");
        for (String id : split) {
            if (!TextUtils.isEmpty(id))
                getRequestQuery(id, CommonConstans.appkey);
        }
    }

    @Override
    public void createOrder(String orderParam) {
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        RequestCreateOrder createOrder = new RequestCreateOrder(orderParam);
        NetworkClient.NetworkRequestListener mCreateOrderRequestListener = new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int headerCode, NetworkResponse networkResponse) {
                String jsonData = networkResponse.jsonData;
                String errorCode = networkResponse.errorCode;
                String errorMsg = networkResponse.errorMsg;
                Log.i(TAG, "createOrderRequest.error = " + networkResponse.jsonData + ", errorCode = " + errorCode + " errorMessage =" + errorMsg);
                // A null jsonData or unparsable JSON falls through to createOrderError with the
                // response's errorMsg, even though the request itself succeeded.
                if (jsonData != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        CreateOrderResult data = new CreateOrderResult();
                        // The opt getters return "", 0 or false for missing keys, so absent fields
                        // never throw; only the JSON parse can fail.
                        data.setBizOrderId(jsonObject.optString("bizOrderId"));
                        data.setAlipayOrderId(jsonObject.optString("alipayOrderId"));
                        data.setBuyerNumId(jsonObject.optString("buyerNumId"));
                        data.setNextUrl(jsonObject.optString("nextUrl"));
                        data.setSecrityPay(jsonObject.optString("secrityPay"));
                        data.setTime(jsonObject.optLong("time"));
                        data.setOrderKey(jsonObject.optString("orderKey"));
                        data.setSimplePay(jsonObject.optBoolean("simplePay"));
                        onCreateOrderSuccess(data);
                        // Returning here keeps the createOrderError call below for the failure
                        // paths only.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mRootView.createOrderError(errorMsg);
            }

            @Override
            public void onError(int headerCode, NetworkResponse networkResponse) {
                String errorCode = networkResponse.errorCode;
                String errorMsg = networkResponse.errorMsg;
                Log.i(TAG, "createOrderRequest.error = " + networkResponse.toString() + ", errorCode = " + errorCode + " errorMessage =" + errorMsg);
                mRootView.createOrderError(errorMsg);
            }
        };
        alibcMtop.sendRequest(mCreateOrderRequestListener, createOrder);

    }

    /**
     * Sends one query per order id with the given appkey. Both outcomes are only logged, and
     * nothing is passed back to the caller or the view.
     */
    private static void getRequestQuery(final String orderId, String appkey) {
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        RequestQueryCreateGarvoTraOrder queryCreateGarvoTraOrder = new RequestQueryCreateGarvoTraOrder(null, orderId, "item", appkey);

        NetworkClient.NetworkRequestListener mQueryRequestListener = new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int headerCode, NetworkResponse networkResponse) {
                TvBuyLog.d(TAG, "getRequestQuery .request success :" + networkResponse.errorCode + ",result errorMsg:" + networkResponse.errorMsg);
            }

            @Override
            public void onError(int headerCode, NetworkResponse networkResponse) {
                Log.d(TAG, "getRequestQuery .request error :" + networkResponse.errorCode + ",result errorMsg:" + networkResponse.errorMsg);
            }
        };
        alibcMtop.sendRequest(mQueryRequestListener, queryCreateGarvoTraOrder);
    }
}
