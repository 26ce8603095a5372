/*
 * Shows a QR-code login panel in one of two modes held in MODE, where mode 0 is driven by the
 * shared QRCodeManager and mode 1 by the shared TaobaoQRCodeManager. Attaching to the window runs
 * reInit, which restyles the labels for the current mode and calls startQR to stop the other
 * manager and register this object as observer of the active one; detaching calls stopQuery to
 * unregister from both. Status callbacks toggle the QR image and its mask, and status "66666"
 * posts a user info request whose reply reaches mUserInfoHandler, which updates the shared
 * UserInfo, notifies the delegate and dismisses. The back key and the close button both dismiss,
 * but only the back key reports a cancel to the delegate.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.dratatix.tv.Analytics;
import com.tv.ott.bean.QRCodeInfo;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.request.Request;
import com.tv.ott.request.UserInfoRequest;
import com.tv.ott.util.AnalyticsClick;
import com.tv.ott.util.MyApplication;
import com.tv.ott.util.QRCodeManager;
import com.tv.ott.util.TaobaoQRCodeManager;
import com.tv.ott.util.Tools;
import com.tv.ott.view.ExpandableButton;

import java.util.HashMap;

import rca.rc.zalriria.R;

public class AlipayLoginDialog extends BaseCustomDialog implements QRCodeManager.QRCodeObserver, TaobaoQRCodeManager.TaobaoQRCodeObserver, View.OnFocusChangeListener, View.OnClickListener {
    /**
     * 0 selects the QRCodeManager flow and 1 the TaobaoQRCodeManager flow; switchMode flips it
     * with XOR. The field is never reset, so a dialog shown again resumes in the last mode.
     */
    private int MODE = 0;
    private ImageView subIcon1;
    private ImageView subIcon2;
    private ImageView subIcon3;
    private TextView subText1;
    private TextView subText2;
    private TextView subText3;
    /**
     * Created in the constructor with the no-argument Handler constructor, so replies are handled
     * on the looper of the thread that builds the dialog.
     */
    private Handler mUserInfoHandler;
    private TextView dialogTitle;
    private ImageView qrImg;
    private ImageView maskView;
    private ImageView taologo;
    private Button helpButton;
    private Button switchButton;
    private ImageView helpIcon;
    private TextView helpText;
    private TextView alipayQRHint;
    private View line;
    private ExpandableButton closeButton;
    private AlipayLoginDialogDelegate delegate;
    private QRScanHelpDialog mHelpDialog;
    private QRScanHelpDialog mTaoHelpDialog;

    /**
     * Last status that triggered the scan analytics event, so a run of identical wait-for-confirm
     * updates reports the scan only once. Both modes share it, and reInit does not clear it.
     */
    String statusString = null;

    /**
     * didFinishLogin is called after any user info reply, whether or not it shows a logged-in
     * user; didCancelLogin is called only from the back key.
     */
    public interface AlipayLoginDialogDelegate {
        public void didFinishLogin();
        public void didCancelLogin();
    }

    public void setDelegate(AlipayLoginDialogDelegate delegate) {
        this.delegate = delegate;
    }

    public AlipayLoginDialog(Context context) {
        this(context, null);
    }

    public AlipayLoginDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated without a parent and then added to this layout, so the findViewById calls below
        // can only succeed after addView, because they search this layout's children.
        View conatiner = LayoutInflater.from(context).inflate(R.layout.dialog_alipay_login, null);
        setBackgroundColor(Color.TRANSPARENT);
        conatiner.setBackgroundResource(R.drawable.white_roundcorner_bg);
        // Fixed width of 960 design units converted by Tools, with height following the content;
        // CENTER_IN_PARENT centres the panel in the full-screen window.
        LayoutParams layoutParams = new LayoutParams(Tools.converToCompatiblePx(getContext(), 960f), LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);

        addView(conatiner, layoutParams);

        qrImg = (ImageView) findViewById(R.id.qrImage);
        maskView = (ImageView) findViewById(R.id.mask);

        helpButton = (Button)findViewById(R.id.helpbutton);
        helpIcon = (ImageView)findViewById(R.id.helpIcon);
        helpText = (TextView)findViewById(R.id.helpText);
        subIcon1 = (ImageView)findViewById(R.id.helpSubTextIcon1);
        subIcon2 = (ImageView)findViewById(R.id.helpSubTextIcon2);
        subIcon3 = (ImageView)findViewById(R.id.helpSubTextIcon3);
        taologo = (ImageView)findViewById(R.id.taologo);
        subText1 = (TextView)findViewById(R.id.helpSubText1);
        subText2 = (TextView)findViewById(R.id.helpSubText2);
        subText3 = (TextView)findViewById(R.id.helpSubText3);

        alipayQRHint = (TextView)findViewById(R.id.alipayqrhint);
        switchButton = (Button)findViewById(R.id.switchbutton);
        line= findViewById(R.id.line);
        dialogTitle = (TextView)findViewById(R.id.dialogTitle);
        closeButton = (ExpandableButton)findViewById(R.id.closebutton);

        helpButton.setOnFocusChangeListener(this);
        closeButton.setOnFocusChangeListener(this);

        closeButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        // Ignores any message whose obj is not a UserInfo. Otherwise it merges the reply into the
        // shared singleton, shows the welcome toast and analytics only when that singleton reports
        // a login, then notifies the delegate and dismisses in every case.
        mUserInfoHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof UserInfo) {
                    UserInfo copyNewInfo = (UserInfo) msg.obj;
                    UserInfo.sharedInstance().copyNewInfo(copyNewInfo);
                    if (UserInfo.sharedInstance().isLoggedIn()) {
                        HashMap<String, String> hashMap = new HashMap<String,String>();
                        hashMap.put("value","1");
                        AnalyticsClick.onEvent(getContext(), "qrscan_dialog_success", 0, hashMap);

                        // Uses the application context for the toast view and Toast, so the toast
                        // does not depend on this dialog, which is removed from the window right
                        // after.
                        View view = LayoutInflater.from(MyApplication.context).inflate(R.layout.toast_qrsuccess, null);
                        TextView message = (TextView) view.findViewById(R.id.toast_message);
                        message.setText("欢迎回来，"+copyNewInfo.name);
                        view.setMinimumWidth(Tools.converToCompatiblePx(getContext(), 360f));
                        Toast toast = new Toast(MyApplication.context);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(view);
                        toast.show();
                    }

                    if (delegate != null) {
                        delegate.didFinishLogin();
                    }
                    dismiss();
                }
            }
        };

        // The switch button flips MODE, and the following reInit stops the current manager before
        // the other one is started.
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switchMode();
            }
        });

    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the surrounding layout does not
     * shift.
     */
    public void hideSwitchButton() {
        switchButton.setVisibility(INVISIBLE);
    }


    /**
     * Only the release of the back key is consumed; it dismisses and then reports a cancel. The
     * back key press and every other key go to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();

            if (delegate != null) {
                delegate.didCancelLogin();
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * Every attach re-runs reInit, so each show restarts the QR process for whichever MODE was
     * last active.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        reInit();
        Analytics.onPageStart("qrscan_dialog");

    }

    /**
     * Unregistering here stops the shared managers from calling back into a view that is no longer
     * in a window. The page-end event carries the current user credential as "uid".
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopQuery();
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("uid", UserInfo.sharedInstance().getUserCredential());
        Analytics.onPageEnd(this.getContext(), "qrscan_dialog", hashMap);
    }

    /**
     * 停止二维码查询
     */
    private void stopQuery() {
        // Both managers are stopped whatever the mode, because which one is running depends on
        // MODE at the time of the last startQR.
        QRCodeManager.sharedInstance().removeObserver(this);
        QRCodeManager.sharedInstance().stopQRProcess();

        TaobaoQRCodeManager.sharedInstance().removeObserver(this);
        TaobaoQRCodeManager.sharedInstance().stopQRProcess();
    }

    //////// User interactive
    @Override
    public void onClick(View view) {
        // The close button only dismisses and does not call didCancelLogin, unlike the back key.
        if (view == helpButton) {
            showHelpDialog();
        } else if (view == closeButton) {
            closeDialog();
        }
    }

    /**
     * Creates one help dialog per mode on first use and caches it in mHelpDialog or
     * mTaoHelpDialog, so later clicks reuse the configured instance.
     */
    private void showHelpDialog() {
        if (MODE == 0) {
            if (mHelpDialog == null) {
                mHelpDialog = new QRScanHelpDialog(getContext());
                mHelpDialog.setBackGroundResourceId(R.drawable.dialogbg_qrhelp);
                mHelpDialog.setLeftImageResources(new int[]{R.drawable.qrhelp_msg1, R.drawable.qrhelp_msg2, R.drawable.qrhelp_msg3});
                mHelpDialog.setRightImageResource(new int[]{R.drawable.qrhelp_img1, R.drawable.qrhelp_img2, R.drawable.qrhelp_img3});
            }
            mHelpDialog.show();
        } else {
            if (mTaoHelpDialog == null) {
                mTaoHelpDialog = new QRScanHelpDialog(getContext(), R.layout.dialog_taoqr_help);
                mTaoHelpDialog.setBackGroundResourceId(R.drawable.dialogbg_qrhelp);
                mTaoHelpDialog.setLeftImageResources(new int[]{R.drawable.taoqrhelp_msg1, R.drawable.taoqrhelp_msg2, R.drawable.taoqrhelp_msg3});
                mTaoHelpDialog.setRightImageResource(new int[]{R.drawable.taoqrhelp_img1, R.drawable.taoqrhelp_img2, R.drawable.taoqrhelp_img3});
            }
            mTaoHelpDialog.show();
        }

    }

    @Override
    public void dismiss() {

        // The help dialogs are separate windows, so they are removed first; otherwise they would
        // stay on screen after this panel is gone.
        if (mHelpDialog != null) {
            mHelpDialog.dismiss();
        }
        if (mTaoHelpDialog != null) {
            mTaoHelpDialog.dismiss();
        }
        super.dismiss();
    }

    private void closeDialog() {
        dismiss();
    }

    private void switchMode() {
        // XOR with 1 toggles between the two values: 0 becomes 1 and 1 becomes 0.
        MODE = 1 ^ MODE;
        reInit();
    }

    /**
     * Applies every mode-dependent label, icon and visibility, then hides the QR image and mask
     * until the newly started manager reports an image or status.
     */
    private void reInit() {

        subIcon1.setVisibility(MODE == 0 ? VISIBLE : INVISIBLE);
        subIcon2.setVisibility(MODE == 0 ? VISIBLE : INVISIBLE);
        subIcon3.setVisibility(MODE == 0 ? VISIBLE : INVISIBLE);

        subText1.setVisibility(MODE == 0 ? VISIBLE : INVISIBLE);
        subText2.setVisibility(MODE == 0 ? VISIBLE : INVISIBLE);
        subText3.setVisibility(MODE == 0 ? VISIBLE : INVISIBLE);

        helpIcon.setImageResource(MODE == 0 ? R.drawable.alipay: R.drawable.icon_tao);
        // The logo is always hidden here; only taobaoQRImageReady shows it again once a mode-1
        // image arrives.
        taologo.setVisibility(View.GONE);

        // alipayQRHint is visible only in mode 1, and the text set just below is applied in both
        // modes.
        alipayQRHint.setVisibility(MODE == 1 ? VISIBLE:INVISIBLE);

        alipayQRHint.setText(Html.fromHtml(
                "使用<font color='#4074C4'><i>"
                + "【支付宝】</i></font>手机客户端，扫码登录<br/>"
                + "开通电视快捷支付，一键购物更方便"));

        // The cast requires the line view's parent to be a RelativeLayout. The bottom margin is 20
        // units in mode 0 and 80 in mode 1.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
        layoutParams.bottomMargin = Tools.compatiblePx(getContext(), MODE == 0 ? 20 : 80);
        dialogTitle.setText(MODE == 1 ? "手机淘宝登录" : "支付宝登录");

        // The switch button shows the other mode's title, so it always names the flow it switches
        // to.
        switchButton.setText(MODE == 0 ? "手机淘宝登录" : "支付宝登录");

        helpText.setText(MODE == 0 ?
                Html.fromHtml("请使用<font color='#4074C4'><i>" + "【支付宝】</i></font>客户端，扫码登录") :
                Html.fromHtml("请使用<font color='red'><i>" + "【手机淘宝】</i></font>客户端<br/>并按提示完成支付，即可完成购买"));
        qrImg.setVisibility(INVISIBLE);
        maskView.setVisibility(INVISIBLE);
        startQR();
    }


    /**
     * Stops and unregisters the inactive manager before starting the active one, so only one
     * manager is ever observed at a time.
     */
    private void startQR() {
        if (MODE == 1) {
            QRCodeManager.sharedInstance().removeObserver(this);
            QRCodeManager.sharedInstance().stopQRProcess(); // 停止登录二维码查询

            TaobaoQRCodeManager.sharedInstance().addObserver(this);
            TaobaoQRCodeManager.sharedInstance().startQRProcess();
        } else {
            TaobaoQRCodeManager.sharedInstance().removeObserver(this);
            TaobaoQRCodeManager.sharedInstance().stopQRProcess();

            QRCodeManager.sharedInstance().addObserver(this);
            QRCodeManager.sharedInstance().startQRProcess();
        }
    }

    //////////////////////////支付宝二维码扫码结果处理
    @Override
    public void qrCodeDidUpdate(QRCodeInfo qrinfo) {
        // Has no MODE check and relies on startQR having removed this observer from QRCodeManager
        // in mode 1. The string statuses show or hide the mask over the QR image.
        if ("INIT".equals(qrinfo.statusMsg)) {
            maskView.setVisibility(INVISIBLE);
            qrImg.setVisibility(View.VISIBLE);
        } else if ("WAIT_USER_CONFIRM".equals(qrinfo.statusMsg)) {
            maskView.setVisibility(View.VISIBLE);

            // Reports the scan only when the status differs from the last recorded one, so
            // repeated updates with the same status produce a single event.
            if (!qrinfo.statusMsg.equals(statusString)) {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("value", "1");
                AnalyticsClick.onEvent(getContext(), "user_scan_action_dialog", 0, hm);
            }

            statusString = qrinfo.statusMsg;

        } else if ("COMPLATE_AUTH".equals(qrinfo.statusMsg)) {
            maskView.setVisibility(View.VISIBLE);
        } else if ("66666".equals(qrinfo.statusMsg)) {

            // After a one-second delay, fetches the user info on this view's thread; the reply is
            // delivered to mUserInfoHandler, which finishes the login.
            postDelayed(new Runnable(){
                @Override
                public void run(){
                    UserInfoRequest userRequest = new UserInfoRequest(mUserInfoHandler);
                    Request.getInstance(getContext()).requestData(null, 0, null, userRequest);
                }
            }, 1000);

        } else if ("66665".equals(qrinfo.statusMsg) || "66664".equals(qrinfo.statusMsg) || "66663".equals(qrinfo.statusMsg)) {
            // These three statuses show the bind-failure toast and dismiss without calling the
            // delegate.
            Toast.makeText(getContext(), "绑定失败,请重新扫码", Toast.LENGTH_LONG).show();
            dismiss();
        }
    }

    @Override
    public void qrImageDidFailLoading(int time, int statusCode) {
        // Example: time 1 shows the loading message; time 5 with status 500 shows nothing; time 5
        // with status 404 or time 11 with any status shows the failure message.
        if (time == 1) {
            ShowMessage.toastSingleMessage("努力加载中，请稍候...");
        } else if (time > 10 || statusCode == 404) {
            ShowMessage.toastSingleMessage("加载二维码失败，请稍候再试");
        }
    }

    @Override
    public void qrImageReady(ImageLoader.ImageContainer response) {
        // The image is used only in mode 0. A null response or bitmap is ignored, so the QR stays
        // hidden from reInit.
        if (MODE == 0) {
            if (response != null && response.getBitmap() != null) {
                qrImg.setImageBitmap(response.getBitmap());
                qrImg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // Acts only when focus is lost: if the close button loses focus it shrinks, and if the
        // help button loses focus the close button expands.
        if (!focus) {
            if (closeButton == view) {
                closeButton.shrink();
            } else {
                closeButton.expand();
            }
        }
    }

    ////////////////////////手机淘宝二维码扫码结果处理
    @Override
    public void taobaoQRCodeDidUpdate(QRCodeInfo qrinfo) {
        // The Taobao callbacks return early in mode 0, so a late update from that manager cannot
        // change the mode-0 view.
        if (MODE == 0) {
            return;
        }

        if ("10000".equals(qrinfo.statusMsg)) {
            maskView.setVisibility(INVISIBLE);
            qrImg.setVisibility(View.VISIBLE);
        } else if ("10001".equals(qrinfo.statusMsg)) {
            maskView.setVisibility(View.VISIBLE);

            if (!qrinfo.statusMsg.equals(statusString)) {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("value", "1");
                AnalyticsClick.onEvent(getContext(), "user_scan_action_dialog", 0, hm);
            }

            statusString = qrinfo.statusMsg;

        } else if ("10006".equals(qrinfo.statusMsg)) {
            maskView.setVisibility(View.VISIBLE);
        } else if ("66666".equals(qrinfo.statusMsg)) {

            // Same delayed user info request as the mode-0 path, finishing through
            // mUserInfoHandler.
            postDelayed(new Runnable(){
                @Override
                public void run(){
                    UserInfoRequest userRequest = new UserInfoRequest(mUserInfoHandler);
                    Request.getInstance(getContext()).requestData(null, 0, null, userRequest);
                }
            }, 1000);

        } else if ("66665".equals(qrinfo.statusMsg) ||
                   "66664".equals(qrinfo.statusMsg) ||
                   "66663".equals(qrinfo.statusMsg)) {
            Toast.makeText(getContext(), "绑定失败,请重新扫码", Toast.LENGTH_LONG).show();
            dismiss();
        } else if ("10004".equals(qrinfo.statusMsg)) {
            // These statuses keep the dialog open and restart the Taobao QR process, so the user
            // can scan a new code.
            Toast.makeText(getContext(), "扫码取消,请重新扫码", Toast.LENGTH_SHORT).show();
            TaobaoQRCodeManager.sharedInstance().restartQRProcess();
        } else if ("10005".equals(qrinfo.statusMsg)) {
            Toast.makeText(getContext(), "二维码失效,请重新扫码", Toast.LENGTH_SHORT).show();
            TaobaoQRCodeManager.sharedInstance().restartQRProcess();
        } else if ("10002".equals(qrinfo.statusMsg)) {
            Toast.makeText(getContext(), "扫码失败,请重新扫码", Toast.LENGTH_SHORT).show();
            TaobaoQRCodeManager.sharedInstance().restartQRProcess();
        }
    }

    @Override
    public void taobaoQRImageDidFailLoading(int time, int statusCode) {

        // Uses the same message thresholds as qrImageDidFailLoading, but only in mode 1.
        if (MODE == 0) {
            return;
        }

        if (time == 1) {
            ShowMessage.toastSingleMessage("努力加载中，请稍候...");
        } else if (time > 10 || statusCode == 404) {
            ShowMessage.toastSingleMessage("加载二维码失败，请稍候再试");
        }
    }

    @Override
    public void taobaoQRImageReady(ImageLoader.ImageContainer response) {
        if (MODE == 0) {
            return;
        }

        if (response != null && response.getBitmap() != null) {
            qrImg.setVisibility(View.VISIBLE);
            qrImg.setImageBitmap(response.getBitmap());
            // The Taobao logo is shown only once a mode-1 bitmap is on screen.
            taologo.setVisibility(VISIBLE);
        }
    }

}
