/*
 * Intercepts key dispatch so that, when FocusTool.smartLimitFocus claims a left D-pad event, the
 * focused descendant may handle it as an OnKeyListener, and otherwise TVNavHelper receives a
 * navigation request for that key.
 */
package com.zalriria.android.tvmine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvviews.tools.FocusTool;

/**
 * 当 dispatchKeyEvent 拦截左方向键时，
 * 先让当前聚焦的 View 通过监听器处理，
 * 未处理时再由框架统一处理焦点。
 */
public class TVMineFrameLayout extends FrameLayout {


    public TVMineFrameLayout(Context context) {
        super(context);
    }

    public TVMineFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVMineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only KEYCODE_DPAD_LEFT is passed to smartLimitFocus; any other event, or a false result,
        // falls through to the normal FrameLayout dispatch at the end.
        if (FocusTool.smartLimitFocus(this,event,new int[]{KeyEvent.KEYCODE_DPAD_LEFT})){
            View focus = findFocus();
            Log.i("DDDD", "dispatchKeyEvent: "+focus);

            //先让当前聚焦尝试处理
            if (focus instanceof View.OnKeyListener){
                boolean handle  = ((View.OnKeyListener) focus).onKey(focus,event.getKeyCode(),event);
                if (handle) return true;
            }

            //让框架去获得
            TVNavHelper.getIns().sendNavFocusEvent(event.getKeyCode());

            // Returns true even after forwarding to TVNavHelper, so the default dispatch never
            // sees an event claimed above.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
