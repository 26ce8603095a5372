/*
 * FrameLayout that hands its focus effect to a helper from FocusHelperManager and feeds it style
 * values from overridable hooks. attachFrame must be called after construction: for a
 * FocusShadowHelper without data it builds a Builder from the hooks, enables shadow and stroke and
 * sets the scale, then it runs onInit on this layout. onFrameFocus passes on focus changes, and
 * draw, size and detach events are forwarded to the helper. The getters turn the hooks' -1 or
 * out-of-range values into the same resource defaults the Builder uses, so callers can work out
 * the content rectangle.
 */
package com.zalriria.android.tvviews.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class FocusShadowLayout extends FrameLayout {
    protected IFocusLightHelper focusLightHelper;

    public FocusShadowLayout(Context context) {
        this(context, null);
    }

    public FocusShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children are not clipped to this layout's bounds or padding, because the shadow and stroke
     * views use negative margins that reach past them. The helper's type depends on the manager,
     * so later code checks for null and for FocusShadowHelper before using it.
     */
    public FocusShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        setClipToPadding(false);
        focusLightHelper = FocusHelperManager.get().create("default");
    }

    /**
     * The hooks are read here rather than in the constructor, so subclass fields they use are
     * ready by this point. Build data is created only once, but showShadow, the scale and onInit
     * run on each call, and each onInit adds another pair of image views.
     */
    public void attachFrame() {
        if (focusLightHelper instanceof FocusShadowHelper) {
            // Hook values of -1 fall through to the Builder defaults because its setters ignore
            // -1; scaleFactorSize() is passed unchanged, without the fallback used in
            // getScaleFactorSize.
            if (((FocusShadowHelper) focusLightHelper).getBuildData() == null) {
                ((FocusShadowHelper) focusLightHelper).setBuildData(FocusShadowHelper.create()
                        .setBgColor(bgColor())
                        .setBgAlpha(bgAlpha())
                        .setShowShadow(showShadow())
                        .setFramePadding(framePadding())
                        .setShapeRadius(shapeRadius())
                        .setBgStrokeWidth(strokeWidth())
                        .setBgStrokeColor(strokeColor())
                        .setLeftOffset(leftOffset())
                        .setShadowRadius(shadowRadius())
                        .setShadowColor(shadowColor())
                        .setTopOffset(topOffset())
                        .setRightOffset(rightOffset())
                        .setBottomOffset(bottomOffset())
                        .setYOffset(yOffset())
                        .setStroke(isStroke())
                        .setStrokeDrawable(strokeDrawable()));
            }
            ((FocusShadowHelper) focusLightHelper).showShadow();
            ((FocusShadowHelper) focusLightHelper).setScaleFactorSize(scaleFactorSize());
        }

        if (focusLightHelper != null) {
            focusLightHelper.onInit(this, "default");
        }
    }

    /**
     * Style hooks for subclasses. -1 from the int hooks means use the default; the colour, alpha
     * and offset hooks return the same values as the Builder defaults.
     */
    protected int framePadding() {
        return -1;
    }

    protected int bgColor() {
        return 0xff000000;
    }

    protected float bgAlpha() {
        return 0.35f;
    }

    protected int shapeRadius() {
        return -1;
    }

    protected int shadowRadius() {
        return -1;
    }

    protected int shadowColor() {
        return Color.parseColor("#CC000000");
    }

    protected int strokeWidth() {
        return -1;
    }

    protected int yOffset() { return -1;}

    protected int strokeColor() {
        return 0xffffffff;
    }

    protected int leftOffset() {
        return 0;
    }

    protected int rightOffset() {
        return 0;
    }

    protected int topOffset() {
        return 0;
    }

    protected int bottomOffset() {
        return 0;
    }

    protected boolean isStroke() {
        return false;
    }

    protected Drawable strokeDrawable() {
        return null;
    }

    protected float scaleFactorSize() {
        return 1.08f;
    }

    /**
     * Same default as the Builder: -1 maps to values_dp_10.
     */
    public int getFramePadding() {
        if (framePadding() == -1) {
            return ViewsUtil.getDimen(R.dimen.values_dp_10);
        }
        return framePadding();
    }

    public int[] getOffsets() {
        return new int[]{leftOffset(), topOffset(), rightOffset(), bottomOffset()};
    }
    
    public int getYOffsets() {
        if (yOffset() == -1) {
            return ViewsUtil.getDimen(R.dimen.values_dp_6);
        }
        return yOffset();
    }

    /**
     * A zero or negative hook value falls back to 1.08, the helper's default factor.
     */
    public float getScaleFactorSize() {
        if (scaleFactorSize() <= 0) {
            return 1.08f;
        }
        return scaleFactorSize();
    }

    /**
     * Returns four zeros when the layout params carry no margins.
     */
    public int[] getMarginOffset() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
            return new int[]{marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin};
        }
        return new int[4];
    }

    /**
     * Left and top add padding, side offset and margin; right and bottom take the width or height,
     * add the offset and subtract the margin, with no padding. With padding 10, zero offsets and
     * margins and a 200×100 layout, the result is (10, 10, 200, 100).
     */
    public Rect getContentRect() {
        int padding = getFramePadding();
        int[] offsets = getOffsets();
        int[] marginOffset = getMarginOffset();
        return new Rect(padding + offsets[0] + marginOffset[0], padding + offsets[1] + marginOffset[1], getWidth() + offsets[2] - marginOffset[2], getHeight() + offsets[3] - marginOffset[3]);
    }

    /**
     * Any negative value, not only -1, falls back to values_dp_8.
     */
    public int getShapeRadius() {
        if (shapeRadius() < 0) {
            return ViewsUtil.getDimen(R.dimen.values_dp_8);
        }
        return shapeRadius();
    }

    protected boolean showShadow() {
        return true;
    }

    public void onFrameFocus(boolean focus) {
        onFrameFocus(focus, true);
    }

    /**
     * needAnim is stored on each call, so the helper's next frameFocus uses it; direction -1 and a
     * null rect are passed as placeholders.
     */
    public void onFrameFocus(boolean focus, boolean needAnim) {
        if (focusLightHelper == null) return;
        if (focusLightHelper instanceof FocusShadowHelper) {
            ((FocusShadowHelper) focusLightHelper).setNeedAnim(needAnim);
        }
        focusLightHelper.onFocusChanged(focus, -1, null);
    }

    /**
     * The two hooks let the helper paint under and over the children.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (focusLightHelper != null) {
            focusLightHelper.beforeDispatchDraw(canvas);
        }
        super.dispatchDraw(canvas);
        if (focusLightHelper != null) {
            focusLightHelper.afterDispatchDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (focusLightHelper != null) {
            focusLightHelper.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Lets the helper cancel running animations once the layout leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (focusLightHelper != null) {
            focusLightHelper.onStop();
        }
    }

    /**
     * Holds one optional listener and forwards focus changes to it together with the view that
     * changed; dispatching with no listener set does nothing.
     */
    public static class ExtFocusChangeDispatcher {
        private ExtFocusChangeListener listener;

        public ExtFocusChangeListener getListener() {
            return listener;
        }

        public void setListener(ExtFocusChangeListener listener) {
            this.listener = listener;
        }

        public void doFocusChangeDispatch(boolean focused, int direction, Rect previouslyFocusedRect, View view) {
            if (listener != null) {
                listener.onFocusChanged(focused, direction, previouslyFocusedRect, view);
            }
        }
    }

    public interface ExtFocusChangeListener {
        void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect, View view);
    }
}
