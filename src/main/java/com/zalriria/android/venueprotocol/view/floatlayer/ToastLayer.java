/*
 * Shows a full-screen dialog with a title and an optional subtitle, and the dialog dismisses
 * itself after duration milliseconds. A static counter rises on each successful show and falls on
 * each successful dismiss, across all instances. The makeToast factories fill in the text and
 * duration, and show() without an argument keeps the window unfocusable.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.yunos.voice.R;

import java.util.concurrent.atomic.AtomicLong;

public class ToastLayer extends Dialog {
    /**
     * Incremented only after super.show() returns and decremented only after super.dismiss()
     * returns. Both calls sit inside catch blocks, so a call that throws leaves the count
     * unchanged.
     */
    private static AtomicLong balance = new AtomicLong(0);
    public static long DURATION_SHORT = 3000;
    public static long DURATION_LONG = 7000;
    private ConstraintLayout constraintLayout;
    private TextView title, subTitle;
    private long duration = DURATION_SHORT;
    /**
     * Posted on the content layout to close the dialog when the duration ends. Errors during
     * dismissal are caught and logged.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            try {
                dismiss();
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    };

    public ToastLayer(@NonNull Context context) {
        super(context, R.style.ui3wares_dialogD);
        setContentView(R.layout.venuewares_toast_layout);
        findViews();
        // Called after the content is set, so that the window fills the screen instead of wrapping
        // its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void findViews() {
        constraintLayout = (ConstraintLayout) findViewById(R.id.constraint_layout);
        title = (TextView) findViewById(R.id.title);
        subTitle = (TextView) findViewById(R.id.subtitle);
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Takes effect at the next show, because the delay is read only when the dismiss task is
     * posted.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getSubTitle() {
        return subTitle;
    }

    @Override
    public void show() {
        show(false);
    }

    /**
     * With focus false, FLAG_NOT_FOCUSABLE keeps key input with the window underneath; with true,
     * the flag is cleared. Any pending dismiss is removed before a new one is posted, so calling
     * show again restarts the timer instead of stacking two timers.
     */
    public void show(boolean focus) {
        try {
            if (!focus) {
                if (getWindow() != null) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            } else if (getWindow() != null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            super.show();
            balance.incrementAndGet();
            if (constraintLayout != null) {
                constraintLayout.removeCallbacks(dismissTask);
                constraintLayout.postDelayed(dismissTask, duration);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            if (constraintLayout != null) {
                constraintLayout.removeCallbacks(dismissTask);
            }
            super.dismiss();
            balance.decrementAndGet();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public static long getBalance() {
        return balance.get();
    }

    /**
     * Durations are in milliseconds. A null subtitle hides the subtitle view with GONE, while an
     * empty string leaves it visible.
     */
    public static final ToastLayer makeToast(Context context, String texta, String textb, long duration) {
        ToastLayer toast = new ToastLayer(context);
        toast.duration = duration;
        toast.title.setText(texta);
        toast.subTitle.setText(textb);
        if(textb != null){
            toast.subTitle.setVisibility(View.VISIBLE);
        }else{
            toast.subTitle.setVisibility(View.GONE);
        }
        return toast;
    }

    public static final ToastLayer makeToast(Context context, String texta, String textb) {
        return makeToast(context, texta, textb, DURATION_SHORT);
    }

    public static final ToastLayer makeLongToast(Context context, String texta, String textb) {
        return makeToast(context, texta, textb, DURATION_LONG);
    }
}
