/*
 * Stacks child virtual views at the top left. onComMeasure gives each visible child a spec built
 * from its params and from the space left after padding and its margins. It takes the largest
 * child extent with margins and resolves its own size from that. onComLayout then places each
 * child by its measured size, so measuring must come first.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.core;

import android.view.View;

import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A virtual view with children. It lays them out as a frame: each child at the top left of the
 * padded area plus its margins, sized by its layout params.
 */
public abstract class Layout extends ViewBase {

    public static class Params {
        public static final int MATCH_PARENT = -1;
        public static final int WRAP_CONTENT = -2;

        public int mLayoutWidth = WRAP_CONTENT;
        public int mLayoutHeight = WRAP_CONTENT;
        public int mLayoutMarginLeft;
        public int mLayoutMarginTop;
        public int mLayoutMarginRight;
        public int mLayoutMarginBottom;
    }

    protected final List<ViewBase> mSubViews = new ArrayList<>();

    public Layout(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
    }

    public void addView(ViewBase view) {
        mSubViews.add(view);
        view.mParent = this;
    }

    public List<ViewBase> getSubViews() {
        return mSubViews;
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // A fixed size is the outer size; for match_parent or wrap_content the spec's size is used
        // instead, which under UNSPECIFIED may be 0.
        int outerWidth = mParams.mLayoutWidth >= 0 ? mParams.mLayoutWidth : View.MeasureSpec.getSize(widthMeasureSpec);
        int outerHeight = mParams.mLayoutHeight >= 0 ? mParams.mLayoutHeight : View.MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, outerWidth - mPaddingLeft - mPaddingRight);
        int innerHeight = Math.max(0, outerHeight - mPaddingTop - mPaddingBottom);
        // Width counts as bounded when it is fixed or the parent gave EXACTLY or AT_MOST;
        // otherwise children are measured unbounded.
        boolean widthKnown = mParams.mLayoutWidth >= 0 || widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean heightKnown = mParams.mLayoutHeight >= 0 || heightMode != View.MeasureSpec.UNSPECIFIED;
        int contentWidth = 0;
        int contentHeight = 0;
        for (ViewBase child : mSubViews) {
            if (child.isGone()) {
                continue;
            }
            Params p = child.getComLayoutParams();
            // Example: outer width 300 with padding 10 on each side and a child with margins 5 and
            // 5 leaves 270. match_parent makes that EXACTLY 270, and wrap_content makes it AT_MOST
            // 270.
            child.measureComponent(childSpec(p.mLayoutWidth, innerWidth - p.mLayoutMarginLeft - p.mLayoutMarginRight, widthKnown),
                    childSpec(p.mLayoutHeight, innerHeight - p.mLayoutMarginTop - p.mLayoutMarginBottom, heightKnown));
            contentWidth = Math.max(contentWidth, child.getComMeasuredWidthWithMargin());
            contentHeight = Math.max(contentHeight, child.getComMeasuredHeightWithMargin());
        }
        // Content plus padding is the wrap size. resolve caps it at an AT_MOST limit and ignores
        // it for fixed sizes, EXACTLY specs, or match_parent under AT_MOST.
        mMeasuredWidth = resolve(mParams.mLayoutWidth, widthMeasureSpec, contentWidth + mPaddingLeft + mPaddingRight);
        mMeasuredHeight = resolve(mParams.mLayoutHeight, heightMeasureSpec, contentHeight + mPaddingTop + mPaddingBottom);
    }

    private static int childSpec(int layoutSize, int available, boolean known) {
        // Margins larger than the space would make it negative, so it is clamped to 0.
        available = Math.max(0, available);
        if (layoutSize >= 0) {
            return View.MeasureSpec.makeMeasureSpec(layoutSize, View.MeasureSpec.EXACTLY);
        }
        // Under an unbounded parent every non-fixed child, even match_parent, is measured
        // UNSPECIFIED.
        if (!known) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(available,
                layoutSize == Params.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        // children of a layout that has a native view of its own are placed inside it, from 0,0
        int left = (getNativeView() != null ? 0 : l) + mPaddingLeft;
        int top = (getNativeView() != null ? 0 : t) + mPaddingTop;
        for (ViewBase child : mSubViews) {
            if (child.isGone()) {
                continue;
            }
            Params p = child.getComLayoutParams();
            // Every child starts from the same padded origin, moved only by its own margins, so
            // children overlap. Right and bottom come from the measured size, not from the
            // parent's bounds.
            int cl = left + p.mLayoutMarginLeft;
            int ct = top + p.mLayoutMarginTop;
            child.comLayout(cl, ct, cl + child.getComMeasuredWidth(), ct + child.getComMeasuredHeight());
        }
    }
}
