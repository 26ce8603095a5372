/*
 * A FrameLayout that hands its focus visuals to an IFocusLightHelper obtained from
 * FocusHelperManager for the scene string returned by getFocusScene. The helper is created and
 * given this view during construction. It then receives each size change, each focus change, and
 * the canvas just before and just after the children are drawn, so it can paint both beneath and
 * over them.
 */
package com.zalriria.android.tvviews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.focus.FocusHelperManager;
import com.zalriria.android.tvviews.focus.IFocusLightHelper;

public class BaseFocusShadowOnlyFrame extends FrameLayout {

    /**
     * Assigned once in init during construction and not replaced anywhere in this class.
     */
    protected IFocusLightHelper focusLightHelper;

    public BaseFocusShadowOnlyFrame(Context context) {
        this(context, null);
    }

    public BaseFocusShadowOnlyFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors funnel here, so init runs exactly once per instance.
     */
    public BaseFocusShadowOnlyFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing before super.dispatchDraw lets the helper paint under the child views; the call
        // after it paints on top of them.
        if (focusLightHelper != null) {
            focusLightHelper.beforeDispatchDraw(canvas);
        }
        super.dispatchDraw(canvas);
        if (focusLightHelper != null) {
            focusLightHelper.afterDispatchDraw(canvas);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (focusLightHelper != null) {
            focusLightHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }

    private void init() {
        // init runs from this class's constructor, so an overriding getFocusScene executes before
        // a subclass's own field initializers and cannot rely on them.
        String scene = getFocusScene();
        focusLightHelper = FocusHelperManager.get().create(scene);
        focusLightHelper.onInit(this, scene);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (focusLightHelper != null) {
            focusLightHelper.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Default scene key passed to FocusHelperManager; subclasses override it to get a different
     * helper.
     */
    protected String getFocusScene() {
        return "shadow";
    }

    protected boolean needFocusLight() {
        return true;
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // Every accessibility action is reported as handled without being performed, and the
        // override below drops all accessibility events this view would send.
        return true;
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        return;
    }
}
