/*
 * Drives a QR code login screen that runs one of two QR processes at a time: TaobaoQRCodeManager
 * when Mode is 0 and QRCodeManager when Mode is 1. It reacts to their status and image callbacks.
 * Status callbacks show or hide a mask and restart a code left waiting over five minutes. On
 * "66666" they request user info, whose reply arrives on mUserInfoHandler. That handler copies the
 * info into the shared UserInfo, greets and logs the login, optionally opens the activity class
 * passed as the "target" extra, and finishes. finish unregisters from and stops both managers
 * before closing.
 */
package rca.rc.zalriria.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.tv.ott.bean.QRCodeInfo;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.panel.RootActivity;
import com.tv.ott.request.Request;
import com.tv.ott.request.UserInfoRequest;
import com.tv.ott.util.AnalyticsClick;
import com.tv.ott.util.MyApplication;
import com.tv.ott.util.QRCodeManager;
import com.tv.ott.util.TaobaoQRCodeManager;
import com.tv.ott.util.Tools;
import com.tv.ott.view.BorderView;
import com.tv.ott.view.QRBackButton;
import com.tv.ott.widget.QRScanHelpDialog;
import com.tv.ott.widget.ShowMessage;

import java.util.HashMap;

import rca.rc.zalriria.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_alipaylogin)
public class AlipayLoginActivity extends RootActivity implements
        QRCodeManager.QRCodeObserver, TaobaoQRCodeManager.TaobaoQRCodeObserver, View.OnFocusChangeListener {

    @InjectView(R.id.parentlayout) private RelativeLayout parentLayout;
    @InjectView(R.id.selector) private BorderView border;
    @InjectView(R.id.backbutton) private QRBackButton backButton;
    @InjectView(R.id.helpbutton) private Button helpButton;
    @InjectView(R.id.qrImage) private ImageView qrImageView;
    @InjectView(R.id.mask) private View maskView;
    @InjectView(R.id.switchbutton) private Button switchButton;
    @InjectView(R.id.taologo) private ImageView taologo;
    @InjectView(R.id.qrcontainer) private RelativeLayout qrContainer;

    /**
     * Filled from the "target" intent extra only after user info arrives. It stays null when the
     * extra is missing or not a Class.
     */
    private Class<Activity> targetClass = null;

    private QRScanHelpDialog helpDialog;
    private QRScanHelpDialog taoHelpDialog;

    private Handler mUserInfoHandler;

    /**
     * 0 selects TaobaoQRCodeManager and 1 selects QRCodeManager. switchMode toggles it, and the
     * image callbacks check it so only the active process's image is shown.
     */
    private int Mode = 0;
    /**
     * 二维码生效的开始时间
     */
    private long waitTime= 0;
    /**
     * 上一次收到的二维码状态
     */
    String statusString = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentLayout.setBackgroundDrawable(Tools.getBitmapDrawable(
                AlipayLoginActivity.this, R.drawable.bg_tbqractivity));
        border.setBorderImageResource(R.drawable.btnbg_qractivity_focus);
        border.setBorderSize(0);
        backButton
                .setImageContent(R.drawable.btn_qractivity_back);
        backButton.setTextContent(getResources().getString(R.string.back));

        // Created in onCreate on the main thread, so messages are handled there. Messages whose
        // obj is not a UserInfo are ignored.
        mUserInfoHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof UserInfo) {
                    UserInfo info = (UserInfo) msg.obj;
                    UserInfo.sharedInstance().copyNewInfo(info);
                    if (UserInfo.sharedInstance().isLoggedIn()) {
                        setDidUpdateToast(getApplication().getString(R.string.welcomeBack)+"，"+info.name);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("value", "1");
                        map.putAll(getReferInfo());
                        AnalyticsClick.onEvent(AlipayLoginActivity.this,
                                "qrscan_activity_success", 0, map);
                    }
                    // finish runs whether or not the user ended up logged in and whether or not a
                    // target was started. Any failure while reading the extra or starting the
                    // activity is swallowed.
                    try {
                        if (getIntent().getSerializableExtra("target") != null
                                && getIntent().getSerializableExtra("target") instanceof Class) {
                            targetClass = (Class<Activity>) getIntent()
                                    .getSerializableExtra("target");
                        }
                        if (targetClass != null) {
                            Intent intent = new Intent(
                                    AlipayLoginActivity.this, targetClass);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                    finish();
                }
            }
        };

        // Started only after the handler exists, because a "66666" status passes mUserInfoHandler
        // to the request.
        startQR();
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQRHelpDialog();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        helpButton.setOnFocusChangeListener(this);
        backButton.setOnFocusChangeListener(this);
        switchButton.setOnFocusChangeListener(this);
    }

    private void showQRHelpDialog() {
        // Each mode has its own help dialog and images. A new dialog is built only when none
        // exists or the current one is not showing, so repeated presses don't stack dialogs.
        if (Mode == 0){
            if ((taoHelpDialog == null) || (!taoHelpDialog.isShown())) {
                taoHelpDialog = new QRScanHelpDialog(AlipayLoginActivity.this, R.layout.dialog_taoqr_help);
                taoHelpDialog.setBackGroundResourceId(R.drawable.dialogbg_qrhelp);
                taoHelpDialog.setLeftImageResources(new int[]{
                        R.drawable.taoqrhelp_msg1, R.drawable.taoqrhelp_msg2, R.drawable.taoqrhelp_msg3});
                taoHelpDialog.setRightImageResource(new int[]{
                        R.drawable.taoqrhelp_img1,
                        R.drawable.taoqrhelp_img2,
                        R.drawable.taoqrhelp_img3
                });
                taoHelpDialog.show();
            }
        }else{
            if ((helpDialog == null) || (!helpDialog.isShown())) {
                helpDialog = new QRScanHelpDialog(AlipayLoginActivity.this);
                helpDialog.setBackGroundResourceId(R.drawable.dialogbg_qrhelp);
                helpDialog.setLeftImageResources(new int[]{
                        R.drawable.qrhelp_msg1, R.drawable.qrhelp_msg2, R.drawable.qrhelp_msg3});
                helpDialog.setRightImageResource(new int[]{
                        R.drawable.qrhelp_img1,
                        R.drawable.qrhelp_img2,
                        R.drawable.qrhelp_img3
                });
                helpDialog.show();
            }
        }
    }

    private void startQR() {
        // Unregisters and stops the other manager before registering with the active one, so after
        // this call only one process reports to this activity.
        if (Mode==0){
            QRCodeManager.sharedInstance().removeObserver(
                    AlipayLoginActivity.this);
            QRCodeManager.sharedInstance().stopQRProcess();
            TaobaoQRCodeManager.sharedInstance().addObserver(
                    AlipayLoginActivity.this);
            TaobaoQRCodeManager.sharedInstance().startQRProcess();
        }else{
            TaobaoQRCodeManager.sharedInstance().removeObserver(
                    AlipayLoginActivity.this);
            TaobaoQRCodeManager.sharedInstance().stopQRProcess();
            QRCodeManager.sharedInstance().addObserver(
                    AlipayLoginActivity.this);
            QRCodeManager.sharedInstance().startQRProcess();
        }
    }

    private void switchMode() {
        // XOR with 1 flips the mode: 0 becomes 1 and 1 becomes 0. The background and button text
        // below are then picked from the new value.
        Mode = Mode^1;
        parentLayout.setBackgroundDrawable(Tools.getBitmapDrawable(
                AlipayLoginActivity.this,
                Mode == 1 ? R.drawable.bg_qractivity : R.drawable.bg_tbqractivity));
        switchButton.setText(Mode == 1 ? getResources().getString(R.string.logined_mobil_taobao)
                : "使用"+getResources().getString(R.string.logined_zhifubao));
        // Hides the old code, logo and mask; the ready callback of the newly started process makes
        // the image visible again.
        qrImageView.setVisibility(View.INVISIBLE);
        taologo.setVisibility(View.INVISIBLE);
        maskView.setVisibility(View.INVISIBLE);
        startQR();
    }

    /**
     * Unregisters from and stops both managers regardless of Mode.
     */
    private void stopQuery() {
        QRCodeManager.sharedInstance().removeObserver(
                AlipayLoginActivity.this);
        QRCodeManager.sharedInstance().stopQRProcess();
        TaobaoQRCodeManager.sharedInstance().removeObserver(
                AlipayLoginActivity.this);
        TaobaoQRCodeManager.sharedInstance().stopQRProcess();
    }

    @Override
    public void finish() {
        // The back button, binding-failure statuses and the user info reply all call this
        // override, so each of them stops both processes and closes any open help dialog before
        // the activity goes away.
        stopQuery();
        if (helpDialog != null && helpDialog.isShown()) {
            helpDialog.dismiss();
        }
        if (taoHelpDialog != null && taoHelpDialog.isShown()) {
            taoHelpDialog.dismiss();
        }
        super.finish();
    }

    @Override
    public void qrCodeDidUpdate(QRCodeInfo qrinfo) {
        // Statuses from QRCodeManager; strings not matched here, including "COMPLATE_AUTH", change
        // nothing.
        if ("INIT".equals(qrinfo.statusMsg)) {
            /**
             * 赋给启动时间
             */
            waitTime = System.currentTimeMillis();

            // A fresh code hides the mask so it can be scanned.
            maskView.setVisibility(View.INVISIBLE);
        } else if ("WAIT_USER_CONFIRM".equals(qrinfo.statusMsg)) {
            /**
             * 当返回"WAIT_USER_CONFIRM"的时候，如果是第一次进入此状态则上报扫码事件
             *
             */
            if (!qrinfo.statusMsg.equals(statusString)&&!qrinfo.statusMsg.equals(statusString)){
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("value", "1");
                AnalyticsClick.onEvent(AlipayLoginActivity.this,
                        "user_scan_action_activity", 0, map);
            }
            // Recorded after the check, so the scan event fires only when the status changes into
            // WAIT_USER_CONFIRM, not on each repeat of it.
            statusString = qrinfo.statusMsg;
            /**
             * 判断当二维码未扫描状态持续五分钟时 弹出超时提示
             */
            if (System.currentTimeMillis() - waitTime> 300*1000 ) {
                // Reached when more than 300000 ms (five minutes) have passed since the last INIT.
                // For example, INIT at 1,000,000 and this status at 1,300,001 gives 300,001, which
                // triggers a restart. If INIT never arrived, waitTime is still 0 and the first
                // waiting status restarts the process.
                setDidUpdateToast(getResources().getString(R.string.logined_overtime));
                // Both processes are stopped and a placeholder image is shown, then startQR
                // restarts whichever one Mode selects.
                QRCodeManager.sharedInstance().stopQRProcess();
                TaobaoQRCodeManager.sharedInstance().stopQRProcess();
                qrImageView.setImageResource(R.drawable.product_default);
                startQR();
            }
            /**
             * 显示遮罩
             */
            maskView.setVisibility(View.VISIBLE);
        } else if ("COMPLATE_AUTH".equals(qrinfo.statusMsg)) {

        } else if ("66666".equals(qrinfo.statusMsg)) {
            // The reply goes to mUserInfoHandler, which completes the login and finishes the
            // activity.
            UserInfoRequest request = new UserInfoRequest(
                    mUserInfoHandler);
            Request.getInstance(AlipayLoginActivity.this).requestData(
                    null, 0, null, request);
        }else if ("66665".equals(qrinfo.statusMsg) || "66664".equals(qrinfo.statusMsg)
                || "66663".equals(qrinfo.statusMsg)){
            // Any of these three statuses ends the screen after a long toast.
            Toast.makeText(AlipayLoginActivity.this, getResources().getString(R.string.binding_fail), Toast.LENGTH_LONG)
                    .show();
            finish();
        }

    }

    @Override
    public void qrImageReady(ImageLoader.ImageContainer imageContainer) {
        // Ignored unless QRCodeManager is the active mode, so a late image from the other process
        // does not replace the shown code.
        if (Mode == 1) {
            qrImageView.setImageBitmap(imageContainer.getBitmap());
            qrImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void qrImageDidFailLoading(int time, int statusCode) {
        // The first failure shows a loading notice. Failures 2 to 10 stay silent unless the status
        // code is 404. From the 11th failure on, or on a 404, a load-failure notice appears. For
        // example, time 5 with code 500 shows nothing.
        if (time == 1) {
            ShowMessage.toastSingleMessage(getResources().getString(R.string.workingToLoad));
        } else if (time > 10 || statusCode == 404) {
            ShowMessage.toastSingleMessage(getResources().getString(R.string.loadQRCodeFail));
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Moves the border to the focused view's bounds in parent coordinates; losing focus leaves
        // it where it is.
        if (hasFocus) {
            Rect vRect = new Rect(view.getLeft(), view.getTop(),
                    view.getRight(), view.getBottom());
            border.runTranslateAnimationBeta(vRect);
        }
    }

    @Override
    public void taobaoQRCodeDidUpdate(QRCodeInfo qrinfo) {
        // Statuses from TaobaoQRCodeManager. "10000" and "10001" are handled the way INIT and
        // WAIT_USER_CONFIRM are above, and the "666xx" branches match qrCodeDidUpdate.
        if ("10000".equals(qrinfo.statusMsg)) {
            /**
             * 赋给启动时间
             */
            waitTime = System.currentTimeMillis();

            maskView.setVisibility(View.INVISIBLE);
        } else if ("10001".equals(qrinfo.statusMsg)) {
            /**
             * 当返回"10001"的时候，如果是第一次进入此状态则上报扫码事件
             *
             */
            if (!qrinfo.statusMsg.equals(statusString)&&!qrinfo.statusMsg.equals(statusString)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("value", "1");
                AnalyticsClick.onEvent(AlipayLoginActivity.this,
                        "user_scan_action_activity", 0, map);
            }
            statusString = qrinfo.statusMsg;
            /**
             * 判断当二维码未扫描状态持续五分钟时 弹出超时提示
             */
            if (System.currentTimeMillis() - waitTime> 300*1000 ) {
                // Unlike the QRCodeManager path, this restarts TaobaoQRCodeManager directly
                // without consulting Mode.
                setDidUpdateToast(getResources().getString(R.string.logined_overtime));
                QRCodeManager.sharedInstance().stopQRProcess();
                TaobaoQRCodeManager.sharedInstance().stopQRProcess();
                qrImageView.setImageResource(R.drawable.product_default);
                TaobaoQRCodeManager.sharedInstance().addObserver(
                        AlipayLoginActivity.this);
                TaobaoQRCodeManager.sharedInstance().startQRProcess();
            }
            /**
             * 显示遮罩
             */
            maskView.setVisibility(View.VISIBLE);
        } else if ("COMPLATE_AUTH".equals(qrinfo.statusMsg)) {

        } else if ("66666".equals(qrinfo.statusMsg)) {
            UserInfoRequest request = new UserInfoRequest(
                    mUserInfoHandler);
            Request.getInstance(AlipayLoginActivity.this).requestData(
                    null, 0, null, request);
        } else if ("66665".equals(qrinfo.statusMsg) || "66664".equals(qrinfo.statusMsg)
                || "66663".equals(qrinfo.statusMsg)){
            Toast.makeText(AlipayLoginActivity.this, getResources().getString(R.string.binding_fail), Toast.LENGTH_LONG)
                    .show();
            finish();
        }else if ("10004".equals(qrinfo.statusMsg)){
            // "10004", "10005" and "10002" each show a short toast and restart the Taobao process
            // while the screen stays open.
            Toast.makeText(AlipayLoginActivity.this, getResources().getString(R.string.scanCode_cancel), Toast.LENGTH_SHORT)
                    .show();
            TaobaoQRCodeManager.sharedInstance().restartQRProcess();
        }else if ("10005".equals(qrinfo.statusMsg)){
            Toast.makeText(AlipayLoginActivity.this, getResources().getString(R.string.invalid_QRCode), Toast.LENGTH_SHORT)
                    .show();
            TaobaoQRCodeManager.sharedInstance().restartQRProcess();
        }else if ("10002".equals(qrinfo.statusMsg)){
            Toast.makeText(AlipayLoginActivity.this, getResources().getString(R.string.scanCode_fail), Toast.LENGTH_SHORT)
                    .show();
            TaobaoQRCodeManager.sharedInstance().restartQRProcess();
        }
    }

    @Override
    public void taobaoQRImageDidFailLoading(int time, int statusCode) {
        // Same thresholds as qrImageDidFailLoading.
        if (time == 1) {
            ShowMessage.toastSingleMessage(getResources().getString(R.string.workingToLoad));
        } else if (time > 10 || statusCode == 404) {
            ShowMessage.toastSingleMessage(getResources().getString(R.string.loadQRCodeFail));
        }
    }

    @Override
    public void taobaoQRImageReady(ImageLoader.ImageContainer imageContainer) {
        // Shown only in Mode 0, together with the logo that switchMode hides.
        if (Mode == 0) {
            qrImageView.setImageBitmap(imageContainer.getBitmap());
            taologo.setVisibility(View.VISIBLE);
            qrImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the background drawable's callback and clears the background, so the drawable
        // no longer references this activity's view.
        parentLayout.getBackground().setCallback(null);
        parentLayout.setBackgroundDrawable(null);
    }

    public void setDidUpdateToast(String msg) {
        // Builds a one-line white toast shown at the top, using MyApplication.context. The box
        // size, padding and text size all pass through Tools.compatiblePx before being used as
        // pixel values.
        TextView message = new TextView(MyApplication.context);
        message.setText(msg);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                Tools.compatiblePx(MyApplication.context, 360),
                Tools.compatiblePx(MyApplication.context, 120));
        message.setGravity(Gravity.CENTER);
        message.setTextColor(0xffffffff);
        message.setPadding(0, Tools.compatiblePx(MyApplication.context, 20), 0, 0);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(MyApplication.context, 36));
        message.setLines(1);
        message.setLayoutParams(lp);
        Toast toast = new Toast(MyApplication.context);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(message);
        toast.show();
    }
}
