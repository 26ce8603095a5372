/*
 * A singleton text overlay, a RelativeLayout holding one TextView at top center. ensureDiscSpace
 * writes status messages into it. show adds it to the WindowManager as a full-screen,
 * non-focusable window of toast type, and dismiss removes it. toastMessage only swaps the text and
 * does not make the overlay visible.
 */
package com.ixravan.logger.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravan.logger.R;

public final class LoggerToast extends RelativeLayout {

    private static LoggerToast toastInstance;

    private WindowManager wm;

    private TextView textView;

    /**
     * The Context from the first call is kept; later calls, including ones passing null, return
     * that same instance.
     */
    public static LoggerToast getInstance(Context context) {
        if(toastInstance == null) {
            synchronized (LoggerToast.class) {
                if(toastInstance == null) {
                    toastInstance = new LoggerToast(context);
                }
            }
        }
        return toastInstance;
    }

    private LoggerToast(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        if(textView == null) {
            textView = new TextView(getContext());
            textView.setBackgroundResource(R.drawable.toast_bg);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Margins and padding are raw pixels, while the text size below is in dp.
            lp.setMargins(10, 10, 10, 10);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            // Starts with the same text ensureDiscSpace sets when there is enough space.
            textView.setText("日志功能开启");
            textView.setPadding(10, 10, 10, 10);
            addView(textView, lp);
        }
    }

    public void show() {
        Log.d("test", "1");
        // isShown keeps the view from being added to the window manager a second time.
        if(!isShown()) {
            Log.d("test", "2");
            if(wm == null) {
                wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            }
            if(wm != null) {
                Log.d("test", "3");
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                lp.type = WindowManager.LayoutParams.TYPE_TOAST;
                lp.format = PixelFormat.TRANSPARENT;
                // Not focusable, so key input goes to the windows underneath;
                // FLAG_LAYOUT_IN_SCREEN lets the overlay span the whole screen.
                lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                wm.addView(this, lp);
            }
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("test", "keyevent:" + event.getKeyCode());
        // Logs the key code and reports the event as unhandled.
        return false;
    }

    public void dismiss() {
        // getParent is non-null only while the view is attached, so dismiss before show does
        // nothing.
        if(getParent() != null) {
            if(wm == null) {
                wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            }
            if(wm != null) {
                try {
                    wm.removeView(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void toastMessage(final String msg) {
        // Posted so that the text change runs on the view's UI thread, whichever thread calls
        // this.
        post(new Runnable() {
            @Override
            public void run() {
                textView.setText(msg);
            }
        });
    }
}
