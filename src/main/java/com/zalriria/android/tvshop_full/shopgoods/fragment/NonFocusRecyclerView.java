/*
 * A RecyclerView whose items can never take focus. Focus to descendants is blocked, each attached
 * child is made non-focusable, and focus search always starts from the list itself.
 */
package com.zalriria.android.tvshop_full.shopgoods.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NonFocusRecyclerView extends RecyclerView {
    public NonFocusRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public NonFocusRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NonFocusRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Calling the direction-only View.focusSearch asks the parent to search from this list. As a
     * result, directional navigation leaves the list instead of moving between its items.
     */
    @Nullable
    @Override
    public View focusSearch(@Nullable View focused, int direction) {
        return focusSearch(direction);
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        child.setFocusable(false);
        super.onChildAttachedToWindow(child);
    }
}
