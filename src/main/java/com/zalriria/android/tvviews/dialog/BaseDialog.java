/*
 * Abstract full-screen dialog built on one root view, which a subclass returns from onCreateView
 * during construction. Before showing, it sets the window's focus flags. Plain show() gives a
 * window that takes neither key focus nor outside touches and cannot be cancelled. show(true)
 * gives a focusable, cancelable window instead. Key events pass through SoundPoolUtil before the
 * normal Dialog dispatch.
 */
package com.zalriria.android.tvviews.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.voice.R;

/**
 * 基础dialog，只有一个根布局，不管是xml，还是代码new
 *
 */
public abstract class BaseDialog extends Dialog {

    protected View rootView;

    public BaseDialog(Context context) {
        super(context, R.style.tvviews_dialog_base);
        // onCreateView runs inside this constructor, so a subclass's own field initializers and
        // constructor body have not run yet when it is called.
        this.rootView = onCreateView();
        setContentView(rootView);
        if (getWindow() != null)
            getWindow().setLayout(-1, -1);
    }

    @Override
    public void show() {
        show(false);
    }

    public void show(boolean isCanDismiss){
        try {
            // Flags are applied before super.show() so the window appears with them; any error
            // while showing is swallowed and the call returns normally.
            changeFocusable(isCanDismiss);
            super.show();
        } catch (Throwable throwable) {
        }
    }

    public void changeFocusable(boolean isCanDismiss) {
        if (getWindow() != null) {
            if (isCanDismiss) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                getWindow().setAttributes(params);
                setCancelable(true);
            } else {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Adds these two flags and keeps every existing window flag.
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                getWindow().setAttributes(params);
                setCancelable(false);
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            // Errors from dismissing, such as a window that is no longer attached, are printed
            // instead of thrown.
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public abstract View onCreateView();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

}
