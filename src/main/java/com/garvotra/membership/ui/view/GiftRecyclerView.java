/*
 * A RecyclerView that can take focus itself and, when a detached child being removed still holds
 * focus, logs the event and moves focus to the list before removing the child.
 */
package com.garvotra.membership.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.log.TVLog;

public class GiftRecyclerView extends RecyclerView {
    public GiftRecyclerView(Context context) {
        super(context);
        init();
    }

    public GiftRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Being focusable is what lets requestFocus in removeDetachedView land on the list itself.
        setFocusable(true);
    }

    @Override
    protected void removeDetachedView(View child, boolean animate) {
        if (child.isFocused()) {
            TVLog.i("GiftRecyclerView", "removeDetachedView: " + " focus:" + child.isFocused());
            //被移除的子view持有焦点时，将焦点拉回自身，避免焦点落在已脱离视图树的节点上
            requestFocus();
        }
        // Focus is moved first, while the child is still part of the list, and only then does the
        // superclass remove it.
        super.removeDetachedView(child, animate);
    }
}
