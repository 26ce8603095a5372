package com.garvotra.game.dreamcity.scene;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.recyclerviews.TvRecyclerViewB;

/**
 * The scene's floor list: a TvRecyclerViewB (one load-more per page, focus kept in) under the
 * name the scene's layout and SceneHolder use.
 */
public class XycRecyclerView extends TvRecyclerViewB {

    public XycRecyclerView(Context context) {
        super(context);
    }

    public XycRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XycRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
