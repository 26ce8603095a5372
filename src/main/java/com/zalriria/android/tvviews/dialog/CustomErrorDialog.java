/*
 * Full-screen transparent dialog that hosts a TVOPToastView, centered at the toast's own width and
 * height. The dialog registers itself with the toast view through onBinder. The toast's click and
 * back-press events go to whatever callback setOnCallback last stored. When the toast side calls
 * onDismiss, the dialog closes and then unbinds from the view.
 */
package com.zalriria.android.tvviews.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvviews.toast.IToastController;
import com.zalriria.android.tvviews.toast.TVOPToastView;
import com.yunos.voice.R;

public class CustomErrorDialog extends Dialog implements IToastController {

    private TVOPToastView.OnCallback onCallback;
    private TVOPToastView tvopToastView;

    public CustomErrorDialog(Context context) {
        super(context, R.style.tvviews_dialog_base);

        tvopToastView = new TVOPToastView(context);
        FrameLayout frameLayoutRoot = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tvopToastView.getToastWidth(), tvopToastView.getToastHeight());
        layoutParams.gravity = Gravity.CENTER;
        frameLayoutRoot.addView(tvopToastView, layoutParams);
        setContentView(frameLayoutRoot);

        // Clearing the window background leaves only the centered toast visible, while the window
        // itself is stretched to MATCH_PARENT in both directions.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        // The listener reads onCallback on every event, so setOnCallback may be called before or
        // after construction; with no callback set, events are dropped.
        tvopToastView.setCallback(new TVOPToastView.OnCallback() {
            @Override
            public void onClick(View v) {
                if (onCallback != null) {
                    onCallback.onClick(v);
                }
            }

            @Override
            public void onBackPress() {
                if (onCallback != null) {
                    onCallback.onBackPress();
                }
            }
        });
        tvopToastView.onBinder(this);
    }

    public void setMsg(String msg) {
        if (tvopToastView != null) {
            // Passes null as the first argument, so only the message is supplied.
            tvopToastView.setData(null, msg);
        }
    }

    public void setOpt(String txt) {
        if (tvopToastView != null) {
            tvopToastView.setOptText(txt);
        }
    }

    @Override
    public void onDismiss() {
        dismiss();
        if (tvopToastView != null) {
            tvopToastView.onUnBinder();
        }
    }

    public void setOnCallback(TVOPToastView.OnCallback callback) {
        onCallback = callback;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key event is handed to SoundPoolUtil before the normal Dialog dispatch, whose
        // result is returned.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

}
