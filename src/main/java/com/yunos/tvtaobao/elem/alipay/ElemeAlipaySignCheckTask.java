/*
 * Polls on a background thread until Alipay signing is confirmed, and keeps a sign QR code fresh
 * in the meantime. The constructor asks ElemeQRDialogManager for a first sign URL. Its callback
 * stamps timeStamp and expireTime and passes the URL to the listener. Each loop pass refreshes the
 * code once it has aged past expireTime, then runs a blocking sign query; a non-empty result
 * reports success and stops the loop. stop() or cancel() ends the loop after at most one more
 * sleep.
 */
package com.yunos.tvtaobao.elem.alipay;

import android.os.AsyncTask;

import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.core.ServiceResponse;
import com.yunos.tvtaobao.elem.bo.ElemeOrderPayAlipaySignQueryRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElemeAlipaySignCheckTask extends AsyncTask {

    private String geoHash;

    private final AliPaySignCheckListener aliPaySignCheckListener;

    /**
     * Written by stop() and read by the polling loop on another thread; volatile makes the change
     * visible across threads, as it does for timeStamp and expireTime, which the QR callback
     * writes.
     */
    private volatile boolean finish = false;

    private volatile long timeStamp = System.currentTimeMillis();

    private volatile long expireTime;

    public static final long EXPIRATION_MILLIS = 5 * 60 * 1000;

    public static final long QUERY_DELAY_MILLIS = 1500;

    public interface AliPaySignCheckListener{
        void success();
        void error(String error);
        void updateQrCode(String signUrl);
    }


    public ElemeAlipaySignCheckTask(String geoHash, AliPaySignCheckListener aliPaySignCheckListener){
        this.aliPaySignCheckListener = aliPaySignCheckListener;
        this.geoHash = geoHash;
        updateQrCode();
    }

    public void stop(){
        finish = true;
    }

    /**
     * A positive expireTime from the QR callback takes priority; until one arrives, the 5-minute
     * default applies. With the 15 minutes the manager passes, a code issued at t=0 counts as
     * expired once more than 900000 ms have passed.
     */
    private boolean isExpire(){
        long currentTime = System.currentTimeMillis();
        if(expireTime > 0){
            if(currentTime - timeStamp > expireTime){
                return true;
            }
        } else {
            if(currentTime - timeStamp > EXPIRATION_MILLIS){
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        while (!finish && !isCancelled()){
            if(isExpire()){
                // Reset before requesting, so the following passes do not request again at once;
                // the callback stamps it again when a URL arrives.
                timeStamp = System.currentTimeMillis();
                updateQrCode();
            }
            // success() runs on this background thread, not on the UI thread.
            if(checkAuthValid()){
                if (aliPaySignCheckListener != null) {
                    aliPaySignCheckListener.success();
                }
                stop();
            }
            try {
                Thread.sleep(QUERY_DELAY_MILLIS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    private void updateQrCode() {
        ElemeQRDialogManager.getInstance().getAlipaySignOpenQrCode(geoHash, new ElemeQRDialogManager.ElemeAliPaySignResultListener() {
            @Override
            public void showElemeAliPaySign(String signUrl, long expireTime) {
                ElemeAlipaySignCheckTask.this.timeStamp = System.currentTimeMillis();
                ElemeAlipaySignCheckTask.this.expireTime = expireTime;
                ElemeAlipaySignCheckTask.this.aliPaySignCheckListener.updateQrCode(signUrl);

            }

            @Override
            public void orderPay() {}

            @Override
            public void error(String errorMsg) {
                ElemeAlipaySignCheckTask.this.aliPaySignCheckListener.error(errorMsg);
            }
        });
    }


    /**
     * Blocking request. Signing counts as done only when the response data holds a non-empty
     * result array. A missing result, data that is not a JSONObject, or any exception yields
     * false, and the loop tries again 1.5 s later.
     */
    private Boolean checkAuthValid(){
        ElemeOrderPayAlipaySignQueryRequest elemeOrderPayAlipaySignQueryRequest = new ElemeOrderPayAlipaySignQueryRequest();
        ServiceResponse response = BusinessRequest.getBusinessRequest().normalLoad(elemeOrderPayAlipaySignQueryRequest, true, 0);
        try {
            JSONObject reponseJson = (JSONObject) response.getData();
            JSONArray responseResult = reponseJson.optJSONArray("result");
            if(null != responseResult && responseResult.length() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
