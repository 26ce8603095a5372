package com.zalriria.android.tvcommon.login.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.ali.auth.third.ui.NQRView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The scan-login code of the SDK build (the login SDK's online NQRView), as CustomApkNQRView is
 * the APK build's: a verify step goes to the page's OnShowIVPage, and cancel stops the polling.
 */
public class CustomSDKNQRView extends NQRView {
    private CustomNQRView.OnShowIVPage onShowIVPage;

    public CustomSDKNQRView(Context context) {
        super(context);
    }

    public CustomSDKNQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showIVPage(Map params, String ivToken, String v) {
        if (onShowIVPage != null) {
            onShowIVPage.showIVPage(params, ivToken, v);
        }
    }

    public void setOnShowIVPage(CustomNQRView.OnShowIVPage l) {
        this.onShowIVPage = l;
    }

    public void cancel() {
        try {
            Field field = com.ali.auth.third.offline.NQRView.class.getDeclaredField("mHandler");
            field.setAccessible(true);
            Handler handler = (Handler) field.get(this);
            handler.removeCallbacksAndMessages(null);
            Method stop = com.ali.auth.third.offline.NQRView.class.getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
