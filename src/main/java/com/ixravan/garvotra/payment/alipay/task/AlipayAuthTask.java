/*
 * Runs two network steps on the task's background thread and reports each outcome through
 * publishProgress, so the listener hears them on the UI thread. The QR post must give both a code
 * and an auth id; otherwise a GEN_QRCODE failure ends the task. After a success, it polls for the
 * token every 2 s up to 75 times, about 150 s. It stops early on a token, on an EXPIRED or FAILED
 * status, or on cancellation.
 */
package com.ixravan.garvotra.payment.alipay.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ali.auth.third.offline.login.LoginServiceImpl;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Alipay QR login: asks the login gateway for a QR (step GEN_QRCODE), then polls it until the
 * code is scanned and gives a token, or expires (step TOKEN_GET). Each step tells the listener.
 */
public class AlipayAuthTask extends AsyncTask<Void, AlipayAuthTask.AlipayAuthTaskResult, Void> {

    private static final long POLL_MS = 2000;
    private static final int POLL_TIMES = 75;

    public enum STEP {GEN_QRCODE, TOKEN_GET}

    public enum STATUS {SUCCESS, FAILURE}

    public interface AlipayAuthTaskListener {
        void onReceivedAlipayAuthStateNotify(AlipayAuthTaskResult authTaskResult);
    }

    public static class AlipayAuthTaskResult {
        private final STEP step;
        private final STATUS status;
        private final AlipayQRResult qrResult;
        private final AlipayTokenResult tokenResult;

        AlipayAuthTaskResult(STEP step, STATUS status, AlipayQRResult qrResult, AlipayTokenResult tokenResult) {
            this.step = step;
            this.status = status;
            this.qrResult = qrResult;
            this.tokenResult = tokenResult;
        }

        public STEP getStep() {
            return step;
        }

        public STATUS getStatus() {
            return status;
        }

        public AlipayQRResult getQrResult() {
            return qrResult;
        }

        public AlipayTokenResult getTokenResult() {
            return tokenResult;
        }
    }

    private volatile AlipayAuthTaskListener listener;

    public void setListener(AlipayAuthTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AlipayQRResult qr = new AlipayQRResult();
        try {
            JSONObject answer = LoginServiceImpl.post("alipay/qrcode", "");
            qr.qrCode = answer.optString("qrCode", null);
            qr.authId = answer.optString("authId", null);
        } catch (Exception e) {
            // Any failure here, including a null answer, leaves the code empty, so the check below
            // reports a GEN_QRCODE failure.
            qr.qrCode = null;
        }
        if (TextUtils.isEmpty(qr.qrCode) || TextUtils.isEmpty(qr.authId)) {
            publishProgress(new AlipayAuthTaskResult(STEP.GEN_QRCODE, STATUS.FAILURE, qr, null));
            return null;
        }
        publishProgress(new AlipayAuthTaskResult(STEP.GEN_QRCODE, STATUS.SUCCESS, qr, null));
        AlipayTokenResult token = new AlipayTokenResult();
        for (int i = 0; i < POLL_TIMES && !isCancelled(); i++) {
            try {
                // The sleep comes before each poll, so the first token request goes out two
                // seconds after the QR is published.
                Thread.sleep(POLL_MS);
                JSONObject answer = LoginServiceImpl.post("alipay/token", "authId=" + URLEncoder.encode(qr.authId, "UTF-8"));
                token.token = answer.optString("token", null);
                token.subMsg = answer.optString("subMsg", null);
                String status = answer.optString("status");
                if (!TextUtils.isEmpty(token.token)) {
                    publishProgress(new AlipayAuthTaskResult(STEP.TOKEN_GET, STATUS.SUCCESS, qr, token));
                    return null;
                }
                if ("EXPIRED".equals(status) || "FAILED".equals(status)) {
                    break;
                }
            } catch (InterruptedException e) {
                // An interrupt ends the task at once, with no failure report.
                return null;
            } catch (Exception e) {
                // A failed poll keeps its message for the final failure report, and the loop moves
                // on to the next attempt.
                token.subMsg = e.getMessage();
            }
        }
        // A cancelled task reports nothing. Otherwise, running out of polls or an EXPIRED or
        // FAILED status gives one TOKEN_GET failure that carries the last subMsg.
        if (!isCancelled()) {
            publishProgress(new AlipayAuthTaskResult(STEP.TOKEN_GET, STATUS.FAILURE, qr, token));
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(AlipayAuthTaskResult... values) {
        // The volatile field is read once into a local, so the null check and the call use the
        // same listener even if another thread changes it.
        AlipayAuthTaskListener l = listener;
        if (l != null && !isCancelled()) {
            l.onReceivedAlipayAuthStateNotify(values[0]);
        }
    }
}
