/*
 * Keeps a frame view over the focused view while focus is inside one target view. onAttach adds
 * the frame to the root view once, sized from setSize, so setSize must come first. After that,
 * each focus, scroll, layout and touch-mode event either recentres the frame on the last focused
 * view in the target or hides it.
 */
package com.zalriria.android.tvos.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * The focus frame of a BorderView: the frame view is laid over the window and, while focus is on
 * the attached view or inside it, sits centred on the focused view at the given size plus the edge
 * on each side. It hides when focus leaves the attached view or the screen goes into touch mode.
 */
public class BorderEffect implements BorderView.Effect {

    private int width;
    private int height;
    private int edge;
    /**
     * target is the attached view; focused is the last focused view inside it, or null.
     */
    private View target;
    private View focused;

    @Override
    public void setSize(int f_width, int f_heigh, int f_edge) {
        width = f_width;
        height = f_heigh;
        edge = f_edge;
    }

    @Override
    public void onAttach(View mView, View TAG_VIEW) {
        target = TAG_VIEW;
        if (mView.getParent() == null && TAG_VIEW.getRootView() instanceof ViewGroup) {
            ((ViewGroup) TAG_VIEW.getRootView()).addView(mView, new FrameLayout.LayoutParams(width + 2 * edge, height + 2 * edge));
            mView.setVisibility(View.INVISIBLE);
        }
        View current = TAG_VIEW.getRootView().findFocus();
        onFocusChanged(mView, null, current);
    }

    @Override
    public void OnDetach(View mView, View TAG_VIEW) {
        // Only a detach for the current target clears the state; a detach for any other view
        // leaves it.
        if (target == TAG_VIEW) {
            target = null;
            focused = null;
        }
    }

    @Override
    public void onTouchModeChanged(View mView, View TAG_VIEW, boolean isInTouchMode) {
        if (isInTouchMode) {
            mView.setVisibility(View.INVISIBLE);
        } else {
            // Leaving touch mode shows the frame again on the focused view it remembered.
            moveTo(mView, focused);
        }
    }

    @Override
    public void onFocusChanged(View mView, View oldFocus, View newFocus) {
        focused = isInTarget(newFocus) ? newFocus : null;
        moveTo(mView, focused);
    }

    @Override
    public void onScrollChanged(View mView, View TAG_VIEW) {
        moveTo(mView, focused);
    }

    @Override
    public void onLayout(View mView, View TAG_VIEW) {
        moveTo(mView, focused);
    }

    @Override
    public <T> T toEffect(Class<T> EffectName) {
        return EffectName.isInstance(this) ? EffectName.cast(this) : null;
    }

    private boolean isInTarget(View view) {
        if (view == null || target == null) {
            return false;
        }
        // Walks up through the parents until it meets the target or a parent that is not a View,
        // so a descendant at any depth counts.
        for (View v = view; v != null; ) {
            if (v == target) {
                return true;
            }
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    private void moveTo(View mView, View focus) {
        if (focus == null || mView.getParent() == null || focus.isInTouchMode()) {
            mView.setVisibility(View.INVISIBLE);
            return;
        }
        int[] focusAt = new int[2];
        int[] parentAt = new int[2];
        focus.getLocationInWindow(focusAt);
        ((View) mView.getParent()).getLocationInWindow(parentAt);
        // The centre is measured relative to the frame's parent, with the frame's own untranslated
        // origin taken at the parent's top-left.
        float centerX = focusAt[0] - parentAt[0] + focus.getWidth() / 2f;
        float centerY = focusAt[1] - parentAt[1] + focus.getHeight() / 2f;
        // Example: a focused view 200 wide at window x 300, with its parent at 0, has centre 400.
        // With width 200 and edge 10 the frame is 220 wide, so translationX is 290.
        mView.setTranslationX(centerX - (width + 2 * edge) / 2f);
        mView.setTranslationY(centerY - (height + 2 * edge) / 2f);
        mView.setVisibility(View.VISIBLE);
    }
}
