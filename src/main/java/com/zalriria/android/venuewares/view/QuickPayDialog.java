/*
 * Shows a payment QR code and polls the server until the gift pack is opened, cancelled or
 * rejected. setData stores the payload. onAttachedToWindow draws the QR code, the title image and
 * the HTML instructions from it, reports exposure with the scene added, and schedules the first
 * poll after the delay. Each poll either reposts itself or reports the outcome to the result
 * listener and dismisses. A back press before success sends a cancel request, and detaching
 * removes any pending poll.
 */
package com.zalriria.android.venuewares.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.QrUtils;
import com.zalriria.android.venuewares.biz.ChoosePackBiz;
import com.yunos.voice.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 扫码支付对话框，负责页面展示，查询支付结果
 */
public class QuickPayDialog extends FullScreenDialog{

    /**
     * Poll interval in milliseconds, used for the first poll and every repost; a status of "0"
     * leads to the next query 2000 ms later.
     */
    private int delay = 2000;

    private final String API_QUERY="mtop.taobao.garvotra.hermes.giftpack.open";
    private final String API_V_QUERY="1.0";

    private final String API_CANCEL="mtop.taobao.garvotra.hermes.giftpack.cancel";
    private final String API_V_CANCEL="1.0";

    private JSONObject data;
    private String activityId;

    private String packId;
    private String recordId;
    /**
     * The runnable is kept as a field so that each repost can first remove the pending poll by
     * identity.
     */
    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            startQuery();
        }
    };
    /**
     * Set only when status "1" arrives; onBackPressed reads it to skip the cancel request after a
     * successful payment.
     */
    private boolean success = false;
    private Handler handler;
    private ChoosePackBiz.ResultCallback resultListener;
    private String scene;


    /**
     * 设置回调
     * @param resultListener
     */
    public void setResultListener(ChoosePackBiz.ResultCallback resultListener){
        this.resultListener = resultListener;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public QuickPayDialog(Context context) {
        super(context);
        // A Handler built without a Looper binds to the constructing thread's Looper, so polls and
        // their UI updates run on that thread.
        handler = new Handler();
    }


    private ImageView qrTitleImageView;//二维码标题图片
    private ImageView qrImage;//二维码图片
    private TextView qrTextView;//支付说明
    private String qrTitleImageViewUrl;//二维码标题图片地址

    @Override
    public View onCreateView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final View view = layoutInflater.inflate(R.layout.venuewares_dialog_alipayqr, null);
        qrTitleImageView = view.findViewById(R.id.atmosphere);
        qrImage = view.findViewById(R.id.qrImage);
        qrTextView = view.findViewById(R.id.qrmsg);
        return view;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null payload skips all drawing, but polling is still scheduled below.
        if (data != null) {
            try {

                String qrCode = data.optString("qrCode");
                final String paymentPageBg = data.optString("paymentPageBg");
                final String paymentPageRte = data.optString("paymentPageRTE");
                recordId = data.optString("recordId");

                displayInfo(paymentPageBg,paymentPageRte);

                //生产二维码图片
                Bitmap bm = QrUtils.create2DCode(qrCode, 400, 400, null, 0, 0);
                qrImage.setImageBitmap(bm);


                JSONObject report = data.optJSONObject("report");
                if (report != null) {
                    JSONObject args = report.optJSONObject("args");
                    if(args != null){
                        // The scene is added only when the report carries an args object, and it
                        // is added before the exposure is sent.
                        args.put("scenes",scene);
                    }
                    if (LegoHelperBinder.getAbility().getUtHelper() != null) {
                        ComponentUtUtil.utExpose(LegoHelperBinder.getAbility().getUtHelper(), report);
                    }
                }
            }catch (Throwable t) {
                // Any failure while drawing or tracking is printed here, so the poll below is
                // still scheduled.
                t.printStackTrace();
            }
        }

        handler.postDelayed(queryRunnable,delay);

    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This removes the pending poll; a response already in flight can still arrive, which is
        // why handleQRResult first checks isShowing.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 展示遮罩图片和支付说明
     * @param qrTitleImageViewUrl
     * @param paymentPageRte
     */
    private void displayInfo(String qrTitleImageViewUrl,String paymentPageRte){
        // The stored URL lets handleQRResult tell whether the payload already supplied a title
        // image.
        this.qrTitleImageViewUrl = qrTitleImageViewUrl;
        qrTextView.setText(Html.fromHtml(paymentPageRte));
        if (!TextUtils.isEmpty(qrTitleImageViewUrl)) {
            TVImage.show(TVImage.Builder.withString(getContext(),qrTitleImageViewUrl), qrTitleImageView);
        }
    }

    /**
     * 设置展示数据
     * @param activityId
     * @param packId
     * @param data
     */
    public void setData(String activityId,String packId,JSONObject data) {
        this.data = data;
        this.activityId = activityId;
        this.packId = packId;
        // optString is called on data here, so callers must pass a non-null payload.
        this.recordId = data.optString("recordId");

    }


    /**
     * 开始请求查询二维码支付是否成功
     */
    private void startQuery(){
        HashMap<String,Serializable> pramas = new HashMap<>();
        pramas.put("activityId",activityId);
        pramas.put("packId",packId);
        // recordId is sent only when non-empty, so a first poll without a record id carries just
        // the activity and pack ids.
        if(!TextUtils.isEmpty(recordId))
            pramas.put("recordId",recordId);
        TVANet.Request request = TVANet.getRequest().setParams(
                new ARequestParams(API_QUERY,API_V_QUERY,pramas)
        );
        // Polling runs without a loading indicator.
        request.setNeedLoading(false);
        request.setNetCallback(new ANetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> response) {
                final JSONObject data = response.getData();
                if(data != null){
                    handleQRResult(data);//二维码
                }else{
                    // The five listed codes are final: they close the dialog and report a failure.
                    // Any other code polls again after the delay while the dialog is showing.
                    String errorCode = response.getErrorCode();
                    int reason = -1;
                    switch (errorCode){
                        case "ACTIVITY_LIMIT":
                            reason = 0;
                            break;
                        case "PARAM_ERROR":
                            reason = 1;
                            break;
                        case "ACTIVITY_NOT_VALID":
                            reason = 2;
                            break;
                        case "UN_SAFE":
                            reason = 3;
                            break;
                        case "LOCK_FAIL":
                            reason = 4;
                            break;
                    }
                    // The numbers 0 to 4 only mark which listed code matched; the listener
                    // receives the raw error code and message. For example, "LOCK_FAIL" maps to 4
                    // and closes the dialog.
                    if(reason == 0 || reason == 1 || reason == 2 || reason ==3 || reason == 4){
                        dismiss();
                        if(resultListener != null){
                            resultListener.onFailure(response.getErrorCode(),response.getErrorMsg());
                        }
                    }else if(isShowing()){
                        // The pending poll is removed before reposting, so one response leads to
                        // one follow-up poll.
                        handler.removeCallbacks(queryRunnable);
                        handler.postDelayed(queryRunnable,delay);
                    }
                }
            }
        });
        TVANet.getInstance().request(request);
    }


    /**
     * 处理二维码支付相关结果
     * @param data
     */
    private void handleQRResult(JSONObject data) {
        // A response that arrives after the dialog has closed is ignored, so it cannot call the
        // listener or schedule another poll.
        if(!isShowing()){
            return ;
        }
        String status = data.optString("status");
        String openInfo = data.optString("openInfo");
        String paymentPageBg = data.optString("paymentPageBg");
        String paymentPageRte = data.optString("paymentPageRTE");
        final String qrCode = data.optString("qrCode");
        // Each response replaces recordId, so later polls and a cancel on back press use the
        // newest record.
        recordId = data.optString("recordId");
        final String jump = data.optString("jump");

        //支付说明与标题图片
        qrTextView.setText(Html.fromHtml(paymentPageRte));
        // A title image from a poll is loaded only when the payload had none; the "true" tag marks
        // it as loaded so later polls do not load it again.
        if (TextUtils.isEmpty(qrTitleImageViewUrl) && !TextUtils.isEmpty(paymentPageBg)) {
            if(!TextUtils.equals("true",(String) qrTitleImageView.getTag())) {
                TVImage.show(TVImage.Builder.withString(getContext(),paymentPageBg), qrTitleImageView);
                qrTitleImageView.setTag("true");
            }
        }

        //开通成功，关闭弹窗
        if ("1".equals(status)) {
            // success is set before dismiss so that a later back press sends no cancel request.
            // jump is passed as true only for the exact text "true".
            success = true;
            if(resultListener != null){
                resultListener.onSuccess(openInfo,"true".equals(jump));
            }
            dismiss();
        }else if("0".equals(status)){
            // Status "0" means the payment is still pending, so the next poll is scheduled.
            handler.removeCallbacks(queryRunnable);
            handler.postDelayed(queryRunnable,delay);
        }else if("-1".equals(status)){
            // Status "-1" is reported as a CANCEL failure; any other status, including an empty
            // one, falls through to the UNKNOWN failure below.
            if(resultListener != null){
                resultListener.onFailure("CANCEL","已取消");
            }
            dismiss();
        }else{
            if(resultListener != null){
                resultListener.onFailure("UNKNOWN","开通失败");
            }
            dismiss();
        }



    }

    @Override
    public void onBackPressed() {
        // Before success, the cancel request is sent with the latest recordId and its reply is
        // ignored, then onCancel is called. The default back handling runs in every case.
        if(!success){
            HashMap<String,Serializable> pramas = new HashMap<>();
            pramas.put("recordId",recordId);
            TVANet.Request request = TVANet.getRequest().setParams(
                    new ARequestParams(API_CANCEL,API_V_CANCEL,pramas)
            );
            request.setNeedLoading(false);
            request.setNetCallback(new ANetCallback<JSONObject>() {
                @Override
                public void onResult(AResponse<JSONObject> response) {
                }
            });
            TVANet.getInstance().request(request);
            if(resultListener != null){
                resultListener.onCancel();
            }
        }
        super.onBackPressed();
    }
}
