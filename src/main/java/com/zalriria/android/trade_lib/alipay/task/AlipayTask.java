/*
 * Sends a single pay request and maps its outcome to exactly one listener call. Success depends on
 * the response body's own success flag, not just on whether the request went through.
 */
package com.zalriria.android.trade_lib.alipay.task;

import android.os.AsyncTask;

import com.zalriria.android.trade_lib.alipay.request.RequestAgreementPay;
import com.zalriria.android.trade_lib.alipay.request.RequestHelper;
import com.zalriria.android.trade_lib.alipay.request.Response;

import org.json.JSONObject;

/**
 * Pays an order through the signed password-free agreement (GarvoTraAlipayTpAgreementPay) and
 * tells the listener on the main thread.
 */
public class AlipayTask extends AsyncTask<Void, Void, Response<JSONObject>> {

    public interface AlipayTaskListener {
        void onPaySuccess();

        void onPayFailure(String errorCode, String errorMessage);
    }

    private final String orderId;
    private final boolean onlySign;
    private final AlipayTaskListener listener;

    public AlipayTask(String orderId, AlipayTaskListener listener) {
        this(orderId, false, listener);
    }

    public AlipayTask(String orderId, boolean onlySign, AlipayTaskListener listener) {
        this.orderId = orderId;
        this.onlySign = onlySign;
        this.listener = listener;
    }

    @Override
    protected Response<JSONObject> doInBackground(Void... voids) {
        return RequestHelper.syncRequest(new RequestAgreementPay(orderId));
    }

    @Override
    protected void onPostExecute(Response<JSONObject> response) {
        if (listener == null) {
            return;
        }
        // A null response gets the fixed code "NO_REQUEST_DELEGATE" and no message.
        if (response == null) {
            listener.onPayFailure("NO_REQUEST_DELEGATE", null);
        } else if (response.isSuccess() && response.getData() != null && response.getData().optBoolean("success", false)) {
            listener.onPaySuccess();
        } else if (response.isSuccess()) {
            JSONObject data = response.getData();
            listener.onPayFailure(data == null ? null : data.optString("errorCode", null), data == null ? null : data.optString("errorMsg", null));
        } else {
            // The request itself failed, so the error comes from the response's own fields.
            listener.onPayFailure(response.getErrorCode(), response.getErrorMsg());
        }
    }
}
