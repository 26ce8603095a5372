/*
 * Each toast posts its own dismiss task on the holder view when shown and removes it when
 * dismissed. The static balance rises once per real show and falls once per real dismiss, so it
 * tells how many toasts are up. show does nothing unless the context leads to an Activity that is
 * neither finishing nor destroyed.
 */
package com.zalriria.android.ui3.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yunos.voice.R;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The UI3 text toast: a small window that does not take focus and dismisses itself after its
 * duration. Like UI3ImgToast it counts shows minus dismisses across all instances.
 */
public class UI3Toast extends Dialog {

    /**
     * This counter is shared by every instance, and only show and dismiss write to it.
     */
    private static final AtomicLong balance = new AtomicLong(0);

    public static final long DURATION_SHORT = 3000;
    public static final long DURATION_LONG = 7000;

    private final TextView textView;
    private final ImageView iconView;
    private final View holder;
    private long duration = DURATION_SHORT;

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Any throwable from dismiss is printed rather than passed on to the looper.
                dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    public UI3Toast(@NonNull Context context) {
        super(context, R.style.ui3wares_dialogD);
        setContentView(R.layout.ui3wares_layout_tvtoast);
        textView = findViewById(R.id.txt);
        iconView = findViewById(R.id.img);
        holder = findViewById(R.id.holder);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // From the start the window takes no focus, so keys stay with the screen below unless
            // show(true) clears the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * The icon is hidden here, and makeSuccessToast shows it again afterwards.
     */
    public static UI3Toast makeToast(@NonNull Context context, String text, long duration) {
        UI3Toast toast = new UI3Toast(context);
        toast.setDuration(duration);
        toast.getTextView().setText(text);
        toast.iconView.setVisibility(View.GONE);
        return toast;
    }

    public static UI3Toast makeToast(@NonNull Context context, String text) {
        return makeToast(context, text, DURATION_SHORT);
    }

    public static UI3Toast makeLongToast(@NonNull Context context, String text) {
        return makeToast(context, text, DURATION_LONG);
    }

    /**
     * A toast with the success mark in front of the text.
     */
    public static UI3Toast makeSuccessToast(@NonNull Context context, String text) {
        UI3Toast toast = makeToast(context, text, DURATION_SHORT);
        toast.iconView.setVisibility(View.VISIBLE);
        return toast;
    }

    public static long getBalance() {
        return balance.get();
    }

    public TextView getTextView() {
        return textView;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    private boolean isHostValid() {
        Context context = getContext();
        // This unwraps wrappers until an Activity is found; a context with no Activity underneath
        // counts as invalid, so no toast is shown.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return false;
    }

    @Override
    public void show() {
        if (!isHostValid()) {
            return;
        }
        boolean wasShowing = isShowing();
        super.show();
        // A second show while the toast is up restarts the timer but does not count twice.
        if (!wasShowing) {
            balance.incrementAndGet();
        }
        holder.removeCallbacks(dismissTask);
        // Removing first makes the duration run from the latest show.
        holder.postDelayed(dismissTask, duration);
    }

    /** As {@link #show()}; a toast that is not focusable leaves the keys to the screen below it. */
    public void show(boolean focusable) {
        // The flag change stays in place for later plain show calls too.
        if (!focusable && getWindow() != null) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else if (focusable && getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        show();
    }

    @Override
    public void dismiss() {
        // Returning early keeps a repeated dismiss, such as the timer firing after a manual
        // dismiss, from lowering the balance again.
        if (!isShowing()) {
            return;
        }
        holder.removeCallbacks(dismissTask);
        super.dismiss();
        balance.decrementAndGet();
    }
}
