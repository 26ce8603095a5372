/*
 * Extends the auth library's NQRView so that a request to show the IV page goes to an externally
 * set listener in place of the base behaviour. It also adds cancel, which reaches the base class's
 * private handler and stop method through reflection. CustomNQRView passes its listener through to
 * this view.
 */
package com.zalriria.android.tvcommon.login.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.ali.auth.third.offline.NQRView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class CustomApkNQRView extends NQRView {
    private CustomNQRView.OnShowIVPage onShowIVPage;

    public CustomApkNQRView(Context context) {
        super(context);
    }

    public CustomApkNQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showIVPage(Map params, String ivToken, String v) {
        // super is not called, so with no listener set the request is dropped.
        if (onShowIVPage != null) {
            onShowIVPage.showIVPage(params, ivToken, v);
        }
    }

    public CustomNQRView.OnShowIVPage getOnShowIVPage() {
        return onShowIVPage;
    }

    public void setOnShowIVPage(CustomNQRView.OnShowIVPage l) {
        this.onShowIVPage = l;
    }

    public void cancel() {
        try {
            // The field is looked up on NQRView itself, because getDeclaredField does not search
            // superclasses and would fail on this subclass.
            Field field = NQRView.class.getDeclaredField("mHandler");
            field.setAccessible(true);
            Handler handler = (Handler) field.get(this);
            // A null token removes every pending post and message on the base handler before stop
            // runs.
            handler.removeCallbacksAndMessages(null);
            Method stop = NQRView.class.getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnShowIVPage {
        void showIVPage(Map params, String ivToken, String v);
    }
}
