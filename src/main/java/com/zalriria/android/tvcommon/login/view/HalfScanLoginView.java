/*
 * Half-screen QR-login panel that shows the code bitmap, swaps it for a success icon once the code
 * is scanned, and swaps back on timeout unless a user is already logged in. init inflates a
 * vertical or horizontal layout and binds the views, including the inherited qrView. The
 * overridden callbacks onRefreshCodeBitmap, onScanSuccess and onLoginOverTime only toggle images.
 * setNick turns a quick-login shortcut on or off, and that shortcut hands control back through
 * onQrLoginListener.
 */
package com.zalriria.android.tvcommon.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvcommon.login.ScreenType;
import com.zalriria.android.tvcommon.login.base.BaseScanLoginView;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.NickUtil;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvcommon.widget.RecycleBitmapImageView;
import com.yunos.voice.R;

import mtopsdk.common.util.StringUtils;

/**
 * Uses the same screen-type-to-layout pattern as the quick-login panel, but with the QR layouts.
 */
public class HalfScanLoginView extends BaseScanLoginView {
    private RecycleBitmapImageView imgQrCode;// 二维码展示
    private RecycleBitmapImageView imgQrScanSuccess;// 扫码成功图标
    private TextView txtQuickLogin;// 快速登录按钮
    private LinearLayout layoutQuickLogin; // 快速登录入口布局
    private TextView txtKefu; //客服热线
    /**
     * Zero means the layout's own background is kept.
     */
    private int backgroundResId;

    public HalfScanLoginView(Context context, ScreenType screenType) {
        super(context, screenType);
    }

    public HalfScanLoginView(Context context, ScreenType screenType, int backgroundResId) {
        super(context, screenType);
        this.backgroundResId = backgroundResId;
        // The background is applied after super(...) has returned, and it looks the view up by id
        // within this view's children.
        setBackGround(backgroundResId);
    }

    private void setBackGround(int backgroundResId) {
        View mBackGroundView = findViewById(R.id.viewBackGround);
        // A zero id skips the call, so the layout's default background stays.
        if (backgroundResId != 0) {
            mBackGroundView.setBackgroundResource(backgroundResId);
        }
    }

    @Override
    protected void init(ScreenType screenType) {
        initView(getLayoutRes(screenType));
    }

    /**
     * 获取 layout 资源
     */
    private int getLayoutRes(ScreenType screenType) {
        // Any ScreenType other than the two half types leaves this at 0.
        int layoutRes = 0;
        switch (screenType) {
            case HALF_VERTICAL:
                layoutRes = R.layout.tvcommon_qr_login_view_v;
                break;
            case HALF_HORIZONTAL:
                layoutRes = R.layout.tvcommon_qr_login_view_h;
                break;
        }
        return layoutRes;
    }

    private void initView(int layoutRes) {
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        imgQrCode = (RecycleBitmapImageView) findViewById(R.id.img_qrCode_image);
        imgQrScanSuccess = (RecycleBitmapImageView) findViewById(R.id.iv_qr_scan_success);
        txtQuickLogin = (TextView) findViewById(R.id.txt_quick_login);
        layoutQuickLogin = (LinearLayout) findViewById(R.id.layout_quick_login);
        txtKefu = (TextView) findViewById(R.id.txt_kefu_phone);
        // Fills the inherited qrView field with the CustomNQRView from the layout.
        qrView = (CustomNQRView) findViewById(R.id.nqrview);
        // The quick-login entry starts hidden and only appears once setNick receives a non-empty
        // nick.
        layoutQuickLogin.setVisibility(View.GONE);
        txtQuickLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onQrLoginListener != null) {
                    onQrLoginListener.toQuickLogin();
                }
            }
        });
        txtKefu.setText(CommonConstans.getCustomerTelephone(context));
    }

    /**
     * 设置用户昵称
     *
     * @param nick 用户昵称
     */
    public void setNick(String nick) {
        // An empty nick hides the shortcut and drops its focus; otherwise the formatted nick is
        // shown and the shortcut takes focus.
        if (StringUtils.isEmpty(nick)) {
            layoutQuickLogin.setVisibility(View.GONE);
            txtQuickLogin.clearFocus();
        } else {
            txtQuickLogin.setText(NickUtil.format(nick));
            layoutQuickLogin.setVisibility(View.VISIBLE);
            txtQuickLogin.requestFocus();
        }
    }

    @Override
    public void onRefreshCodeBitmap(Bitmap bitmap) {
        if (imgQrCode != null) {
            imgQrCode.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onScanSuccess() {
        // The visibility checks make repeated calls harmless: the QR image hides and the success
        // icon shows only if they are not already in that state.
        if (imgQrCode != null && imgQrCode.getVisibility() == View.VISIBLE) {
            imgQrCode.setVisibility(View.GONE);
        }
        if (imgQrScanSuccess != null && imgQrScanSuccess.getVisibility() == View.GONE) {
            imgQrScanSuccess.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginOverTime() {
        if (imgQrScanSuccess != null && imgQrScanSuccess.getVisibility() == View.VISIBLE) {
            imgQrScanSuccess.setVisibility(View.GONE);
        }
        // The QR code comes back only when no user is logged in, so a timeout after a successful
        // login leaves both images hidden.
        if (imgQrCode != null && imgQrCode.getVisibility() == View.GONE && !UserManager.isLogin()) {
            imgQrCode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
