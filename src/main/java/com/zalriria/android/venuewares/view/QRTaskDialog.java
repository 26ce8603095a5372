/*
 * Shows a full-screen dialog with a background image and a QR code that encodes the jump URI with
 * the current user id appended, and asks the server for mission progress when the user taps or
 * presses certain keys. Callers must call setHelper and setData before show, because initStyles
 * reads the helpers and data each time the dialog is shown. Exposure tracking is sent on attach,
 * and click tracking is sent on a touch release or a confirm key. A query shows the server's text
 * as a centred toast and then closes the dialog. The requesting flag keeps a second query from
 * starting while one is in flight.
 */
package com.zalriria.android.venuewares.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.QRImageLoaderHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.yunos.voice.R;

import java.util.Map;

public class QRTaskDialog extends FullScreenDialog {
    public static final String API_QUERYMISSIONPROGRESS = "mtop.taobao.garvotra.hermes.activity.missionprogress";
    private QRImageLoaderHelper qrImageLoaderHelper;

    private UTHelper utHelper;
    private UserManagerV3Helper userManagerV3Helper;
    private String bgUri;
    private String jumpUri;
    private String scanReport;
    private MtopRequestHelper mtopRequestHelper;
    private Map<String,String> requestParams;

    private ImageView backGround;
    private ImageView qrView;
    private ImageView icon;


    public QRTaskDialog(Context context) {
        super(context);
    }


    /**
     * The helpers must be set before show and before any query: initStyles calls
     * qrImageLoaderHelper and userManagerV3Helper once a jump URI is set, and getMissionResult
     * calls mtopRequestHelper.
     */
    public void setHelper(UTHelper utHelper, UserManagerV3Helper userManagerV3Helper
            , QRImageLoaderHelper qrImageLoaderHelper,MtopRequestHelper mtopRequestHelper) {
        this.utHelper = utHelper;
        this.userManagerV3Helper = userManagerV3Helper;
        this.qrImageLoaderHelper = qrImageLoaderHelper;
        this.mtopRequestHelper = mtopRequestHelper;
    }

    /**
     * scanReport is JSON text that is parsed for exposure tracking. requestParams is sent
     * unchanged as the mission progress request parameters.
     */
    public void setData(String bgUri, String jumpUri,Map<String,String> requestParams, String scanReport) {
        this.bgUri = bgUri;
        this.jumpUri = jumpUri;
        this.requestParams = requestParams;
        this.scanReport = scanReport;
    }

    @Override
    public View onCreateView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The three image views are cached here so that initStyles and the QR load callback can
        // fill them later.
        final View view = layoutInflater.inflate(R.layout.venuewares_ui_dialog_qr, null);
        backGround = view.findViewById(R.id.bg);
        qrView = view.findViewById(R.id.qrImage);
        icon = view.findViewById(R.id.icon);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * A tracking failure is caught and printed, so the mission query that follows in the same
     * handler still runs.
     */
    private void onClickUt() {
        try {
            ComponentUtUtil.utClick(utHelper,scanReport);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void show() {
        show(true);
    }

    @Override
    public void show(boolean windowAnim) {
        // Image loading starts before the window appears and repeats on every show; the
        // no-argument show uses the window animation.
        initStyles();
        super.show(windowAnim);
    }


    private void initStyles(){
        if(qrImageLoaderHelper != null && !TextUtils.isEmpty(bgUri)){
            qrImageLoaderHelper.disPlayImage(bgUri,backGround);
        }

        // The local copy shadows the field, so the added uid never gets stored, and each later
        // show starts again from the original URI.
        String jumpUri = this.jumpUri;
        if(jumpUri != null){
            Uri jumpUri2 = null;
            try {
                Uri uri1 = Uri.parse(jumpUri);
                jumpUri2 = uri1.buildUpon().appendQueryParameter("uid", userManagerV3Helper.getUserId()).build();
                jumpUri = jumpUri2.toString();
            } catch (Exception e) {
            }

            // The QR bitmap is requested as a square whose side is this dimension resource in
            // pixels.
            final int requestWH = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_324);
            qrImageLoaderHelper.generateQRCode(getContext(),jumpUri,requestWH
                    ,requestWH,new ImageLoadV2Helper.SimpleLoadListener(){
                @Override
                public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
                    // The icon is shown only once a bitmap arrives, so a failed or empty load
                    // leaves both views unchanged.
                    if(loadedImage != null){
                        qrView.setImageBitmap(loadedImage);
                        icon.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onLoadingFailed(String imageUri, android.view.View view, Bitmap loadedImage) {
                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // If scanReport is not valid JSON, the exception is caught and this exposure is
            // skipped without affecting attach.
            ComponentUtUtil.utExpose(utHelper,new JSONObject(scanReport),true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only the release counts, so one tap gives one click report and one query rather than one
        // per down or move event.
        if(action == MotionEvent.ACTION_UP){
            onClickUt();
            queryTaskResult();
        }


        return super.onTouchEvent(event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back and escape also start the query but send no click report; only enter and d-pad
        // center report a click first. Default key handling still runs afterwards.
        if(keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == KeyEvent.KEYCODE_DPAD_CENTER||
                keyCode == KeyEvent.KEYCODE_BACK ||
        keyCode == KeyEvent.KEYCODE_ESCAPE){
            if(keyCode == KeyEvent.KEYCODE_ENTER ||
                    keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
                onClickUt();
            }
            queryTaskResult();
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Set before the request is sent and cleared when the success callback runs, so repeated taps
     * or keys during a request do not send another.
     */
    boolean requesting = false;
    void queryTaskResult(){
        if(!requesting){
            requesting = true;
            getMissionResult();
        }
    }


    /**
     * On success the reply is parsed into TaskQueryResult. A non-empty data field becomes a
     * centred toast followed by an exposure of its report, and the dialog then closes either way.
     * On error the dialog simply closes.
     */
    public void getMissionResult(){
        mtopRequestHelper.mtopRequest(API_QUERYMISSIONPROGRESS
                ,"1.0"
                ,requestParams
                ,true
                ,false
                ,new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int i, String s) {
                final TaskQueryResult taskQueryResult =
                        JSON.parseObject(s, TaskQueryResult.class);
                requesting = false;
                if(taskQueryResult != null){
                    if(!TextUtils.isEmpty(taskQueryResult.data)){
                        final UI3Toast toast = UI3Toast.makeToast(getContext(), taskQueryResult.data);
                        final TextView textView = toast.getTextView();
                        textView.setGravity(Gravity.CENTER);
                        toast.show();
                        try {
                            // A report that does not parse is printed and skipped; the toast has
                            // already been shown.
                            ComponentUtUtil.utExpose(utHelper,new JSONObject(taskQueryResult.report));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Dismissal happens whether or not a toast was shown, so each successful reply
                // ends the dialog.
                dismiss();
            }

            @Override
            public boolean onError(int i, String s, String s1) {
                dismiss();

                return true;
            }
        });
    }


}
