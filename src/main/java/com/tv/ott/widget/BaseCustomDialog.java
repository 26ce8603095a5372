/*
 * A RelativeLayout that acts as a dialog: show adds this view to the WindowManager as a
 * full-screen application window that dims what is behind it to 0.6, and dismiss removes it again.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class BaseCustomDialog extends RelativeLayout {
    public BaseCustomDialog(Context context) {
        this(context, null);
    }

    BaseCustomDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                0, 0,
                0, 0, 0);
        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.token = getWindowToken();
        params.dimAmount = 0.6f;
        params.format = PixelFormat.RGBA_8888;

        WindowManager windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        // Must be paired with dismiss, which removes the view from the same WindowManager.
        windowManager.addView(this, params);
    }

    public void dismiss() {

        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // 视图未添加到窗口时忽略移除异常
        try {
            // Subclasses such as AlipayLoginDialog may call dismiss more than once, and the
            // swallowed exception makes those repeat calls do nothing.
            windowManager.removeView(this);
        } catch (Exception e) {

        }
    }
}
