/*
 * Shows a centred panel with a QR image, help text and the current account name, and follows the
 * shared QRCodeManager while attached to a window. Attaching registers the panel as an observer
 * and starts the QR process. Detaching unregisters it, stops the process and prefetches the next
 * code. Statuses from the manager drive the panel: waiting and completed states show a mask and
 * lock the close button. Status 66666 requests fresh user info a second later; the reply is copied
 * into the shared UserInfo, the delegate is told, and the panel is dismissed. The close button and
 * the back key both dismiss and report a cancel.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.tv.ott.bean.QRCodeInfo;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.request.Request;
import com.tv.ott.request.UserInfoRequest;
import com.tv.ott.util.QRCodeManager;
import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

public class VerifyAccountDialog extends BaseCustomDialog implements QRCodeManager.QRCodeObserver {

    public interface VerifyAccountDialogDelegate {

        public void didCancelLogin();

        public void didFinishLogin();
    }

    private QRCodeInfo qrInfo;
    /**
     * Held strongly and may be null, in which case outcomes go unreported.
     */
    private VerifyAccountDialogDelegate delegate;

    private TextView accountText;
    private Button closeButton;
    private TextView helpText;
    private ImageView qrImg;
    private View initView;

    private ImageView maskView;
    /**
     * Receives the user info reply. It is created in the constructor with no Looper given, so it
     * runs on the constructing thread's Looper.
     */
    private Handler mUserInfoHandler;
    /**
     * Statuses not listed leave the panel unchanged. For 66666 the request is posted one second
     * later on this view's queue, and the close button keeps the state the earlier status gave it
     * until the reply arrives. For 66665, 66664 or 66663, a toast asks the user to scan again,
     * close is re-enabled and the panel is dismissed.
     */
    @Override
    public void qrCodeDidUpdate(QRCodeInfo qrinfo) {
        if ("INIT".equals(qrinfo.statusMsg)) {
            initView.setVisibility(View.VISIBLE);
            closeButton.setClickable(true);
        } else if ("WAIT_USER_CONFIRM".equals(qrinfo.statusMsg)) {
            maskView.setVisibility(View.VISIBLE);
            closeButton.setClickable(false);
        } else if ("COMPLATE_AUTH".equals(qrinfo.statusMsg)) {
            maskView.setVisibility(View.VISIBLE);
            closeButton.setClickable(false);
        } else if ("66666".equals(qrinfo.statusMsg)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserInfoRequest request = new UserInfoRequest(mUserInfoHandler);
                    Request.getInstance(getContext()).requestData(null, 0, null, request);
                }
            }, 1000);

        } else if ("66665".equals(qrinfo.statusMsg) || "66664".equals(qrinfo.statusMsg) || "66663".equals(qrinfo.statusMsg)) {
            Toast.makeText(getContext(),"绑定失败,请重新扫码",Toast.LENGTH_LONG).show();
            closeButton.setClickable(true);
            dismiss();
        }
    }

    /**
     * time counts failed attempts. The first shows a loading toast, and more than ten, or a 404
     * after the first, shows a failure toast. For example, attempt 5 with status 500 shows
     * nothing.
     */
    @Override
    public void qrImageDidFailLoading(int time, int statusCode) {
        if (time == 1 ) {
            ShowMessage.toastSingleMessage("努力加载中，请稍候...");
        } else if (time > 10 || statusCode == 404) {
            ShowMessage.toastSingleMessage("加载二维码失败，请稍候再试");
        }
    }

    /**
     * A null container or bitmap keeps the current image.
     */
    @Override
    public void qrImageReady(ImageLoader.ImageContainer container) {
        if (container != null && container.getBitmap() != null) {
            qrImg.setImageBitmap(container.getBitmap());
        }
    }

    public void setDelegate(VerifyAccountDialogDelegate delegate) {
        this.delegate = delegate;
    }

    public VerifyAccountDialog(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into a view 960 units wide, via Tools.converToCompatiblePx, centred on a
     * transparent background. The mask starts hidden until a waiting or completed status arrives.
     */
    public VerifyAccountDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_verifyaccount, null);
        setBackgroundColor(0);
        view.setBackgroundResource(R.drawable.white_roundcorner_bg);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Tools.converToCompatiblePx(getContext(), 960), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(view, lp);
        initView = findViewById(R.id.loginHelpArea);
        qrImg = (ImageView) findViewById(R.id.qrImage);
        maskView = (ImageView) findViewById(R.id.mask);
        maskView.setVisibility(View.INVISIBLE);
        closeButton = (Button) findViewById(R.id.closebutton);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (delegate != null) {
                    delegate.didCancelLogin();
                }
            }
        });
        closeButton.setClickable(true);
        accountText = (TextView) findViewById(R.id.helpSubText);
        helpText = (TextView) findViewById(R.id.helpText);
        helpText.setText(Html.fromHtml("身份验证!<br/>请使用<font color='red'><i>“支付宝钱包”</i></font>客户端扫码验证，重新登录后完成购物"));
        // Shows the logged-in account name, or leaves the text blank when nobody is logged in.
        if (UserInfo.sharedInstance().isLoggedIn()) {
            accountText.setText(String.format("当前登录账号: \n%s", UserInfo.sharedInstance().name));
        } else {
            accountText.setText("");
        }
        mUserInfoHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any other obj is ignored and the panel stays open.
                if (msg.obj instanceof UserInfo) {
                    UserInfo info = (UserInfo) msg.obj;
                    UserInfo.sharedInstance().copyNewInfo(info);
                    closeButton.setClickable(true);
                    if (delegate != null) {
                        delegate.didFinishLogin();
                    }
                    dismiss();

                }
            }
        };
    }

    /**
     * Releasing back dismisses the panel, reports a cancel and returns true. Every other event,
     * including the back press itself, goes to the normal handling, and its result is returned
     * unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
            if (delegate != null) {
                delegate.didCancelLogin();
            }
        } else {

            handled &= super.dispatchKeyEvent(event);

        }
        return handled;
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * Registers as observer before starting the process, then gives the close button focus.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        QRCodeManager.sharedInstance().addObserver(this);
        QRCodeManager.sharedInstance().startQRProcess();
        setFocusable(true);
        closeButton.requestFocus();
    }

    /**
     * Stops observing and stops the process, then prefetches a code for the next time the panel is
     * shown.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        QRCodeManager.sharedInstance().removeObserver(this);
        QRCodeManager.sharedInstance().stopQRProcess();
        QRCodeManager.sharedInstance().prefetchQRCode(getContext());
    }

}
