/*
 * Runs both steps in one background pass and reports each outcome through publishProgress, so the
 * listener hears them one at a time on the main thread. stop() and cancel() both end the polling
 * loop and suppress the final failure report. stop() also drops the listener, so results already
 * queued are not delivered.
 */
package com.zalriria.android.trade_lib.alipay.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalriria.android.trade_lib.alipay.request.RequestAlipaySign;
import com.zalriria.android.trade_lib.alipay.request.RequestAlipaySignQuery;
import com.zalriria.android.trade_lib.alipay.request.RequestHelper;
import com.zalriria.android.trade_lib.alipay.request.Response;
import com.zalriria.android.trade_lib.alipay.result.AlipayQueryResult;
import com.zalriria.android.trade_lib.alipay.result.AlipaySignResult;

/**
 * Signs the password-free agreement by QR code. Step 0 asks for the sign page and hands its URL
 * (the QR content) to the listener; step 1 polls the sign query until the expected Alipay user
 * (or, with none given, any user) has signed. Status 0 is success, 1 failure.
 */
public class AlipayAuthTask extends AsyncTask<Void, AlipayAuthTask.AlipayAuthTaskResult, Void> {
    public static final int STEP_GEN_QRCODE = 0;
    public static final int STEP_AUTH_STATE = 1;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE = 1;
    /**
     * With 3000 ms between rounds and 100 rounds, polling gives up after at least 300 seconds,
     * about five minutes, plus the time each request takes.
     */
    private static final long POLL_INTERVAL = 3000;
    private static final int POLL_TIMES = 100;

    public interface AlipayAuthTaskListener {
        void onReceivedAlipayAuthStateNotify(AlipayAuthTaskResult result);
    }

    public static class AlipayAuthTaskResult {
        private final int step;
        private final int status;
        private final Object object;

        public AlipayAuthTaskResult(int step, int status, Object object) {
            this.step = step;
            this.status = status;
            this.object = object;
        }

        public int getStep() {
            return step;
        }

        public int getStatus() {
            return status;
        }

        public Object getObject() {
            return object;
        }
    }

    private AlipayAuthTaskListener listener;
    private String alipayUserId;
    private boolean notifyAuthQRError;
    /**
     * Volatile because stop() writes it on the caller's thread while the loop reads it on the
     * background thread.
     */
    private volatile boolean stopped;

    public void setListener(AlipayAuthTaskListener listener) {
        this.listener = listener;
    }

    public void setAlipayUserId(String alipayUserId) {
        this.alipayUserId = alipayUserId;
    }

    /**
     * With this set, a failed sign-page request is reported (step 0, status 1) instead of ending
     * quietly.
     */
    public void setNotifyAuthQRError(boolean notifyAuthQRError) {
        this.notifyAuthQRError = notifyAuthQRError;
    }

    /** Ends the polling at its next round and drops the listener, so nothing more is reported. */
    public void stop() {
        stopped = true;
        listener = null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Response<AlipaySignResult> sign = RequestHelper.syncRequest(new RequestAlipaySign(alipayUserId));
        // A response without a sign URL counts as failed, since there is nothing to show as a QR
        // code.
        if (sign == null || !sign.isSuccess() || sign.getData() == null || TextUtils.isEmpty(sign.getData().signUrl)) {
            if (notifyAuthQRError) {
                publishProgress(new AlipayAuthTaskResult(STEP_GEN_QRCODE, STATUS_FAILURE, null));
            }
            return null;
        }
        publishProgress(new AlipayAuthTaskResult(STEP_GEN_QRCODE, STATUS_SUCCESS, sign.getData().signUrl));
        for (int i = 0; i < POLL_TIMES && !isCancelled() && !stopped; i++) {
            try {
                // The sleep comes before each query, so the first check happens 3 seconds after
                // the URL is published. An interrupt, as from cancel(true), ends the task with no
                // report.
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                return null;
            }
            Response<AlipayQueryResult> query = RequestHelper.syncRequest(new RequestAlipaySignQuery());
            // A failed query is treated as "nobody has signed yet", and the loop keeps polling.
            AlipayQueryResult result = query != null && query.isSuccess() ? query.getData() : null;
            // Example: with alipayUserId "U1", a signed user "U2" keeps the polling going and "U1"
            // succeeds. With alipayUserId null or empty, any non-empty signed user succeeds.
            if (result != null && !TextUtils.isEmpty(result.alipayUserId)
                    && (TextUtils.isEmpty(alipayUserId) || alipayUserId.equals(result.alipayUserId))) {
                publishProgress(new AlipayAuthTaskResult(STEP_AUTH_STATE, STATUS_SUCCESS, result));
                return null;
            }
        }
        // Reached when all 100 rounds ran out or the task was stopped or cancelled; only the first
        // case is reported as a failure.
        if (!isCancelled() && !stopped) {
            publishProgress(new AlipayAuthTaskResult(STEP_AUTH_STATE, STATUS_FAILURE, null));
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(AlipayAuthTaskResult... values) {
        // Checked on the main thread, so a result published before stop() or cancel() but
        // delivered after it is dropped.
        if (listener != null && !isCancelled()) {
            listener.onReceivedAlipayAuthStateNotify(values[0]);
        }
    }
}
