/*
 * Runs both lookups one after the other on a background thread and decides on the main thread. The
 * background step packs its responses into an array, and the main-thread step unpacks them in the
 * same order.
 */
package com.zalriria.android.trade_lib.alipay.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalriria.android.trade_lib.alipay.request.RequestAlipaySignQuery;
import com.zalriria.android.trade_lib.alipay.request.RequestGetAliPayAccount;
import com.zalriria.android.trade_lib.alipay.request.RequestHelper;
import com.zalriria.android.trade_lib.alipay.request.Response;
import com.zalriria.android.trade_lib.alipay.result.AlipayQueryResult;
import com.zalriria.android.trade_lib.bean.AliPayAccount;

/**
 * Synchronous form of AlipayManager.checkAuthAsync: looks up the user's Alipay account, then the
 * account that signed the agreement on this device. checkAuthCallback gets false only when both
 * are the same account, true when a (new) sign is needed; a failed request goes to
 * errorCallBack.
 */
public class AgreementTask extends AsyncTask<Void, Void, Object[]> {

    public interface AgreementTaskListener {
        void checkAuthCallback(boolean needAuth, String buyerId, String account);

        void errorCallBack(int source, String errorCode, String errorMsg);
    }

    private final AgreementTaskListener listener;

    public AgreementTask(AgreementTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object[] doInBackground(Void... voids) {
        Response<AliPayAccount> account = RequestHelper.syncRequest(new RequestGetAliPayAccount());
        // Stops after the first request when it fails. The array then holds one element, and the
        // sign query is never sent.
        if (account == null || !account.isSuccess() || account.getData() == null) {
            return new Object[]{account};
        }
        Response<AlipayQueryResult> query = RequestHelper.syncRequest(new RequestAlipaySignQuery());
        return new Object[]{account, query};
    }

    @Override
    protected void onPostExecute(Object[] result) {
        if (listener == null) {
            return;
        }
        Response<AliPayAccount> account = (Response<AliPayAccount>) result[0];
        // Repeats the background check, which guarantees result[1] is read only when the array has
        // two elements.
        if (account == null || !account.isSuccess() || account.getData() == null) {
            // Source 0 marks the account lookup and 1 the sign query. A null response reports a
            // null code and message.
            listener.errorCallBack(0, account == null ? null : account.getErrorCode(), account == null ? null : account.getErrorMsg());
            return;
        }
        Response<AlipayQueryResult> query = (Response<AlipayQueryResult>) result[1];
        if (query == null || !query.isSuccess()) {
            listener.errorCallBack(1, query == null ? null : query.getErrorCode(), query == null ? null : query.getErrorMsg());
            return;
        }
        String buyerId = account.getData().getAccountNo();
        AlipayQueryResult queryResult = query.getData();
        // A successful query with no data, or with no signed user, counts as not signed. Example:
        // account number "A" with signed user "B" gives needAuth true, and "A" with "A" gives
        // false. The buyer id passed on is the account number; the account passed with it is the
        // masked one.
        boolean signed = queryResult != null && !TextUtils.isEmpty(queryResult.alipayUserId) && queryResult.alipayUserId.equals(buyerId);
        listener.checkAuthCallback(!signed, buyerId, account.getData().getAccount());
    }
}
