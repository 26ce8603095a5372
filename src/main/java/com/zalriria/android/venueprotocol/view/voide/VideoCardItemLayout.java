/*
 * Overrides two focus hooks of LinearLayout so that focus entering the column is steered to one
 * remembered child, while moves inside the column use the normal search. The remembered view is
 * set from outside and is used only while it is still a direct, visible child.
 */
package com.zalriria.android.venueprotocol.view.voide;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The video card's column of video tiles. Focus coming into the column from outside goes to the
 * tile now selected (the one playing), not to the nearest tile.
 */
public class VideoCardItemLayout extends LinearLayout {

    private View currentFocusView;

    public VideoCardItemLayout(Context context) {
        super(context);
    }

    public VideoCardItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoCardItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurrentFocusView(View currentFocusView) {
        this.currentFocusView = currentFocusView;
    }

    private boolean hasCurrent() {
        // A view that was removed, moved to another parent or hidden no longer counts, and focus
        // falls back to the normal search.
        return currentFocusView != null && currentFocusView.getParent() == this && currentFocusView.isShown();
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Only while the column has no focus: offering just the current tile makes an outside
        // focus search land on it. Once focus is inside, every child is offered again.
        if (!hasFocus() && hasCurrent()) {
            views.add(currentFocusView);
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // If the tile refuses focus, the default search over all descendants runs instead.
        if (hasCurrent() && currentFocusView.requestFocus(direction)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
