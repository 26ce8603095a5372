/*
 * A LinearLayoutManager that overrides both remove-and-recycle hooks with empty bodies, so a child
 * the layout would normally detach and give back to the recycler stays where it is.
 */
package com.zalriria.android.tvviews.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PersistentLinearLayoutManager extends LinearLayoutManager {

    public PersistentLinearLayoutManager(Context context) {
        super(context);
    }

    public PersistentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public PersistentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Leaving this empty means the child is neither removed from the RecyclerView nor returned to
     * the recycler's pool.
     */
    @Override
    public void removeAndRecycleViewAt(int index, RecyclerView.Recycler recycler) {
        // 不回收，不移除
    }

    @Override
    public void removeAndRecycleView(View child, RecyclerView.Recycler recycler) {
        // 不回收，不移除
    }

}
