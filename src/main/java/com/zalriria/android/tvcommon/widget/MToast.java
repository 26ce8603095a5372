/*
 * Shows a short-lived tip in a full-screen dialog whose window takes neither focus nor touches, so
 * the screen beneath keeps both. The tip is placed in a ConstraintLayout root: either the caller's
 * view through setView, or a built icon-and-text card centred vertically against the right or left
 * edge. show() schedules dismissTask on that root after the duration, and dismiss() cancels it.
 */
package com.zalriria.android.tvcommon.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.yunos.voice.R;

/**
 * The tip of the half-screen panels: a full-screen, non-focusable window that shows a tip view
 * (the caller's, or the add-to-cart result) on the panel's side and closes after its duration.
 */
public class MToast extends Dialog {

    public static final long DEFAULT_DURATION = 3000;

    private final ConstraintLayout root;
    private long duration = DEFAULT_DURATION;
    private boolean showRight = true;

    /**
     * Posted on root by show(); dismiss() removes it, so closing early leaves no pending timer.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public MToast(Context context) {
        super(context, R.style.tvcommon_TvToast);
        root = new ConstraintLayout(context);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // FLAG_NOT_FOCUSABLE keeps remote keys going to the window below, and
            // FLAG_NOT_TOUCHABLE passes touches through, so this window only draws.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public void setView(View view, ConstraintLayout.LayoutParams params) {
        // Any earlier tip is removed, so the dialog holds one tip at a time.
        root.removeAllViews();
        root.addView(view, params);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * true puts the tip on the right (a panel on the right), false on the left.
     */
    public void setShowDirection(boolean right) {
        // Read when setViewRight builds its layout params, so it must be set before that call; it
        // does not move a tip that is already set.
        this.showRight = right;
    }

    public void setViewRightSuccess() {
        setViewRight(R.drawable.tvcommon_iv_check, "已加入购物车");
    }

    public void setViewRightFail() {
        setViewRight(R.drawable.tvcommon_iv_icon_uncheck, "加入购物车失败");
    }

    public void setViewRight(String text) {
        setViewRight(0, text);
    }

    private void setViewRight(int iconRes, String text) {
        Context context = getContext();
        LinearLayout tip = new LinearLayout(context);
        tip.setOrientation(LinearLayout.VERTICAL);
        tip.setGravity(Gravity.CENTER);
        tip.setBackgroundResource(R.drawable.ui3wares_toast_bg);
        // Padding and icon size are in dp: at density 1.5, 24 becomes 36 px and 48 becomes 72 px,
        // and the cast drops any fraction.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        // An icon of 0, as passed by setViewRight(String), gives a text-only tip.
        if (iconRes != 0) {
            View icon = new View(context);
            icon.setBackgroundResource(iconRes);
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            tip.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        tip.addView(textView);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        if (showRight) {
            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        setView(tip, params);
    }

    private boolean isHostValid() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until it reaches an Activity or a plain context; a context
        // with no Activity beneath it counts as valid.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    @Override
    public void show() {
        if (!isHostValid()) {
            return;
        }
        super.show();
        // Removing before posting restarts the timer, so showing again while visible keeps the tip
        // up for a full duration from the latest show.
        root.removeCallbacks(dismissTask);
        root.postDelayed(dismissTask, duration);
    }

    @Override
    public void dismiss() {
        root.removeCallbacks(dismissTask);
        // Only a showing dialog is dismissed, so calling this while hidden just cancels the timer.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
