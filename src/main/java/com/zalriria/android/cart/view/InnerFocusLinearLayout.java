/*
 * A LinearLayout base that manages focus for the views inside it. A subclass supplies the layout
 * to inflate, the normal and focused backgrounds and the default child. The base swaps background,
 * padding and scale as focus enters or leaves. Directional moves go through customNextFocus, which
 * by default searches only inside this layout, and handleDirectionKey applies it to a D-pad key
 * code and reports whether focus moved. Item views report their own focus changes through
 * onItemFocusChange, which re-reads hasFocus() so the highlight follows whether any descendant
 * still holds focus.
 */
package com.zalriria.android.cart.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 内部自处理焦点
 * 包含默认焦点设置, 焦点状态下的背景与缩放.
 *
 */
public abstract class InnerFocusLinearLayout extends LinearLayout {

    /**
     * One shared instance, so that removing and re-posting it in onItemFocusChange keeps at most
     * one pending check queued.
     */
    private Runnable checkFocusRunnable = new Runnable() {
        @Override
        public void run() {
            checkFocus();
        }
    };

    //初始化是否焦点状态
    private boolean focus = false;

    private Drawable normalBg;
    private Drawable focusBg;

    public InnerFocusLinearLayout(Context context) {
        this(context, null);
    }

    public InnerFocusLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The abstract creators and getLayoutId run inside this constructor, before a subclass's own
     * field initializers run, so overrides must not depend on subclass fields. A layout id of -1
     * skips inflation.
     */
    public InnerFocusLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalBg = createNormalBg();
        focusBg = createFocusBg();
        if (getLayoutId() != -1) {
            LayoutInflater.from(context).inflate(getLayoutId(), this);
        }
        initViews();
        // Starts in the unfocused look; handleFocusChange later switches between the two
        // drawables.
        setBackgroundDrawable(normalBg);
        int paddingValue = getPadding();
        this.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
    }

    protected void initViews() {
        // Children get the first chance to take focus; this layout takes it only when no
        // descendant wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void checkFocus() {
        handleFocusChange(hasFocus());
    }

    /**
     * Padding is applied again because setting a background drawable can replace the view's
     * padding with the drawable's own. With the default scale of 1.03f, a focused layout 200
     * pixels wide draws about 206 pixels wide, and losing focus resets the scale to 1.
     */
    protected void handleFocusChange(boolean focus) {
        setBackgroundDrawable(focus ? focusBg : normalBg);
        int paddingValue = getPadding();
        this.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
        //焦点时放大
        setScaleX(focus ? getScaleRate() : 1f);
        setScaleY(focus ? getScaleRate() : 1f);
    }

    /**
     * getDefaultSelectView is called twice, so it should return the same view for the same
     * direction. The result of that view's requestFocus is returned as is. Only a null default
     * falls back to the normal descendant search.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        //找到默认选中的View, 聚焦到该View
        return getDefaultSelectView(direction) != null ? getDefaultSelectView(direction).requestFocus() : super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        //简单的事件拦截处理
        View nextView = customNextFocus(focused, direction);
        // A view found inside this layout wins; the search goes up to the parent only when nothing
        // inside matches.
        if (nextView != null) {
            return nextView;
        } else {
            return super.focusSearch(focused, direction);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Item选中时调用,可使用通过真实View的选择事件感知Item选择事件
     */
    public void onItemFocusChange(View itemView, boolean hasFocus) {
        // Gaining focus updates at once, while losing focus is checked one post later. When focus
        // moves between two items of this layout, the gain cancels the pending check, so the
        // highlight stays on.
        removeCallbacks(checkFocusRunnable);
        if (hasFocus) {
            checkFocusRunnable.run();
        } else {
            post(checkFocusRunnable);
        }
    }

    /**
     * 自处理焦点
     */
    protected View customNextFocus(View focus, int direction) {
        //注意, 这里需要指定内部Layout布局
        return FocusFinder.getInstance().findNextFocus(this, focus, direction);
    }

    /**
     * Returns false for keys that are not D-pad keys, or when no next view is found inside this
     * layout, which leaves the move to the caller.
     */
    public boolean handleDirectionKey(int keyCode) {
        View nextView = null;
        View focusedView = findFocus();
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            nextView = customNextFocus(focusedView, View.FOCUS_UP);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            nextView = customNextFocus(focusedView, View.FOCUS_DOWN);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            nextView = customNextFocus(focusedView, View.FOCUS_LEFT);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            nextView = customNextFocus(focusedView, View.FOCUS_RIGHT);
        }
        if (nextView != null) {
            nextView.requestFocus();
            return true;
        }

        return false;
    }

    protected int getPadding() {
        return 0;
    }

    /**
     * Factor applied to both axes while focused.
     */
    protected float getScaleRate() {
        return 1.03f;
    }

    /**
     * 获取选中的View
     */
    public abstract View getCurrentSelectView();

    /**
     * 获取默认需要选中的View
     *
     * @param direction 移动焦点的方向
     */
    public abstract View getDefaultSelectView(int direction);

    protected abstract Drawable createFocusBg();

    protected abstract Drawable createNormalBg();

    protected abstract int getLayoutId();
}
