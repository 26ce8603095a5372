/*
 * A FrameLayout that, when constructed, inflates one of two QR-login layouts: the SDK one when
 * SdkDelegateConfig reports type 111, the APK one for any other value such as 0. It then forwards
 * the login callback, showQR, the IV page listener and cancel to the child found in that layout.
 * Each forwarding method reads the type again and tests the matching child with instanceof. So a
 * call does nothing if the child is of another class, or if the type has changed since
 * construction and points at the field that was never set.
 */
package com.zalriria.android.tvcommon.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.callback.NQrCodeLoginCallback;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.yunos.voice.R;

import java.util.Map;

public class CustomNQRView extends FrameLayout {
    /**
     * Assigned only in the type-111 branch of setupNqrView, and stays null otherwise.
     */
    private View sdkNqrView;
    /**
     * Assigned only when the type is not 111, so at most one of the two child fields is ever
     * non-null.
     */
    private View apkNqrView;
    /**
     * Kept here as well as handed to the child, so getOnShowIVPage returns it even when no child
     * accepted it.
     */
    private OnShowIVPage onShowIVPage;

    /**
     * Read fresh on every call instead of being cached at construction.
     */
    private boolean isSdk() {
        return SdkDelegateConfig.getType() == 111;
    }

    public CustomNQRView(Context context) {
        super(context);
        setupNqrView(context);
    }

    private void setupNqrView(Context context) {
        TvBuyLog.d("nqrview", "setupNqrView:" + isSdk());
        // Inflating with this as root attaches the layout as a child, so findViewById can find the
        // inner view straight away.
        if (isSdk()) {
            LayoutInflater.from(context).inflate(R.layout.tvcommon_nqr_layout_sdk, this);
            sdkNqrView = findViewById(R.id.nqr_in_sdk);
            TvBuyLog.d("nqrview", "CustomNQRView:" + CustomNQRView.this.getClass().getName()
                    + "   sdkNqrView:" + sdkNqrView.getClass().getName());
        } else {
            LayoutInflater.from(context).inflate(R.layout.tvcommon_nqr_layout_apk, this);
            apkNqrView = findViewById(R.id.nqr_in_apk);
            TvBuyLog.d("nqrview", "CustomNQRView:" + CustomNQRView.this.getClass().getName()
                    + "   apkNqrView:" );
        }
    }

    public CustomNQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupNqrView(context);
    }

    public void setNQrCodeLoginCallback(NQrCodeLoginCallback l) {
        TvBuyLog.d("nqrview", "setNQrCodeLoginCallback:" + isSdk());
        if (isSdk()) {
            // A child of any other class turns this into a no-op, with the callback silently not
            // registered.
            if (sdkNqrView != null && sdkNqrView instanceof CustomSDKNQRView) {
                ((CustomSDKNQRView) sdkNqrView).setNQrCodeLoginCallback(l);
            }
        } else {
            if (apkNqrView != null && apkNqrView instanceof CustomApkNQRView) {
                ((CustomApkNQRView) apkNqrView).setNQrCodeLoginCallback(l);
            }
        }
    }

    /**
     * The params and callback go only to the child that matches the current type, with no return
     * value or error when none matches.
     */
    public void showQR(Map<String, String> params, LoginCallback l) {
        TvBuyLog.d("nqrview", "showQR:" + isSdk());
        if (isSdk()) {
            if (sdkNqrView != null && sdkNqrView instanceof CustomSDKNQRView) {
                ((CustomSDKNQRView) sdkNqrView).showQR(params, l);
            }
        } else {
            if (apkNqrView != null && apkNqrView instanceof CustomApkNQRView) {
                ((CustomApkNQRView) apkNqrView).showQR(params, l);
            }
        }
    }

    public OnShowIVPage getOnShowIVPage() {
        return onShowIVPage;
    }

    public void setOnShowIVPage(OnShowIVPage l) {
        TvBuyLog.d("nqrview", "setOnShowIVPage:" + isSdk());
        // Stored before forwarding, so the getter reflects the last value set, whatever the child
        // did.
        this.onShowIVPage = l;
        if (isSdk()) {
            if (sdkNqrView != null && sdkNqrView instanceof CustomSDKNQRView) {
                ((CustomSDKNQRView) sdkNqrView).setOnShowIVPage(l);
            }
        } else {
            if (apkNqrView != null && apkNqrView instanceof CustomApkNQRView) {
                ((CustomApkNQRView) apkNqrView).setOnShowIVPage(l);
            }
        }
    }

    public void cancel() {
        TvBuyLog.d("nqrview", "cancel:" + isSdk());
        // Any exception from a child's cancel is printed and swallowed here.
        try {
            if (isSdk()) {
                if (sdkNqrView != null && sdkNqrView instanceof CustomSDKNQRView) {
                    ((CustomSDKNQRView) sdkNqrView).cancel();
                }
            } else {
                if (apkNqrView != null && apkNqrView instanceof CustomApkNQRView) {
                    ((CustomApkNQRView) apkNqrView).cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The type that both children's setOnShowIVPage receive from this class.
     */
    public interface OnShowIVPage {
        void showIVPage(Map params, String ivToken, String v);
    }
}
