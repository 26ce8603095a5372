/*
 * Routes measuring and layout of a virtual view to the Android view the subclass keeps in
 * __mNative, and reads the measured sizes back from it. While that field is null it falls back to
 * plain ViewBase sizing and skips layout.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.core;

import android.view.View;

import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;

/**
 * A virtual view shown by a plain Android view (__mNative, set by the subclass): measuring and
 * placing go to that view.
 */
public abstract class NativeViewBase extends ViewBase {
    protected View __mNative;

    public NativeViewBase(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
    }

    @Override
    public View getNativeView() {
        return __mNative;
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (__mNative == null) {
            super.onComMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        __mNative.measure(spec(mParams.mLayoutWidth, widthMeasureSpec), spec(mParams.mLayoutHeight, heightMeasureSpec));
    }

    private static int spec(int layoutSize, int parentSpec) {
        // A fixed layout size becomes EXACTLY, e.g. 120 gives EXACTLY 120 whatever the parent
        // offers; match_parent and wrap_content pass the parent's spec through unchanged.
        return layoutSize >= 0 ? View.MeasureSpec.makeMeasureSpec(layoutSize, View.MeasureSpec.EXACTLY) : parentSpec;
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        if (__mNative != null) {
            __mNative.layout(l, t, r, b);
        }
    }

    @Override
    public int getComMeasuredWidth() {
        return __mNative != null ? __mNative.getMeasuredWidth() : super.getComMeasuredWidth();
    }

    @Override
    public int getComMeasuredHeight() {
        return __mNative != null ? __mNative.getMeasuredHeight() : super.getComMeasuredHeight();
    }
}
