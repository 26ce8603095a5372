/*
 * A ConstraintLayout with two optional hooks. A key interceptor is asked before normal key
 * dispatch, and when it returns true the event is consumed and children never see it. A
 * focus-search override receives the focused view, the direction and the default next view. Its
 * return value replaces the default result outright, so returning next unchanged keeps normal
 * behaviour and returning null stops the move.
 */
package com.zalriria.android.tvtaoshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class MicroShopConstraintLayout extends ConstraintLayout {
    /**
     * 可根据事实情况对 focusSearch 的结果进行调整直至有效,注意，next 的结果有可能是你重新搜索到的然后返回的，当然可能是null哟
     */
    private FocusSearchOverride focusSearchOverride;

    public void setFocusSearchOverride(FocusSearchOverride focusSearchOverride) {
        this.focusSearchOverride = focusSearchOverride;
    }

    public interface FocusSearchOverride {
        View onOverrideFocusSearch(View focused, int direction, View next);
    }
    /** 可以找机会拦截 KEY 事件 */
    private KeyIntercepter intercepter;

    public void setKeyIntercepter(KeyIntercepter intercepter) {
        this.intercepter = intercepter;
    }

    public interface KeyIntercepter {
        /** return true 表示拦截该事件 */
        boolean handleKeyDispatch(KeyEvent keyEvent);
    }


    public MicroShopConstraintLayout(Context context) {
        super(context);
    }

    public MicroShopConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicroShopConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (intercepter != null) {
            if (intercepter.handleKeyDispatch(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The default search always runs first, so the override sees its candidate, which may
        // itself be null.
        View next = super.focusSearch(focused, direction);
        if (focusSearchOverride != null) {
            return focusSearchOverride.onOverrideFocusSearch(focused, direction, next);
        }
        return next;
    }
}
