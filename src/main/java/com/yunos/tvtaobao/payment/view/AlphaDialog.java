/*
 * Dialog that fades in and out on a transparent background and logs an exposure event each time it
 * is shown. It passes every key event to the sound pool before normal dispatch. Both constructors
 * set the content first and then configure the window.
 */
package com.yunos.tvtaobao.payment.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.payment.analytics.Utils;

/**
 * AlphaDialog
 * 渐变显示的弹框
 */

public class AlphaDialog extends Dialog {
    private Window window = null;

    public AlphaDialog(Context context, int layout) {
        super(context);
        setContentView(layout);
        windowDeploy();
    }

    public AlphaDialog(Context context, View layout) {
        super(context);
        setContentView(layout);
        windowDeploy();
    }

    @Override
    public void show() {
        // The exposure hit is sent on every call to show, not just the first.
        super.show();
        // 弹框曝光埋点
        Utils.utCustomHit("Expore_login_Disuse", Utils.getProperties());
    }

    // 设置窗口显示
    public void windowDeploy() {
        window = getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.AlphaAnimDialog); // 设置渐隐渐现动画
        window.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setAttributes(wl);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key sound handling runs first, and the dialog's own dispatch result is what gets
        // returned.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }


}
