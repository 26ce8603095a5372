/*
 * Backs a virtual frame layout with a focusable NativeLayoutImpl, which serves as the native view
 * of the tree. Through INativeLayout, onLayoutMeasure and onLayoutLayout forward to the virtual
 * onComMeasure and onComLayout. comLayout and measureComponent first run the virtual work and then
 * measure or place the native view to match. The virtual size is therefore always computed before
 * the native view takes it.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.view.nlayout;

import android.view.View;

import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.Layout;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewCache;

/**
 * A focusable frame layout (builder 1014): its children are the native views inside a
 * NativeLayoutImpl, which draws the focus frame, background and border.
 */
public class NVHFocusFrameLayout extends Layout implements INativeLayout {
    protected final NativeLayoutImpl mNative;

    public NVHFocusFrameLayout(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        mNative = new NativeLayoutImpl(context.forViewConstruction());
        mNative.setFocusable(true);
        mNative.setVirtualViewOnly(this);
    }

    @Override
    public View getNativeView() {
        return mNative;
    }

    @Override
    public void onLayoutMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onComMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayoutLayout(boolean changed, int l, int t, int r, int b) {
        onComLayout(changed, l, t, r, b);
    }

    @Override
    public void comLayout(int l, int t, int r, int b) {
        // The virtual layout runs first; the native view is then placed on the same box.
        super.comLayout(l, t, r, b);
        mNative.layout(l, t, r, b);
    }

    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        super.measureComponent(widthMeasureSpec, heightMeasureSpec);
        // After the virtual measure, the native view is measured at exactly that size, so both
        // report the same width and height.
        mNative.measure(View.MeasureSpec.makeMeasureSpec(mMeasuredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mMeasuredHeight, View.MeasureSpec.EXACTLY));
    }

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new NVHFocusFrameLayout(context, viewCache);
        }
    }
}
