package com.zalriria.tvshortvideo.views;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** The vertical grid of the short-video lists (span 1 makes a single column). */
public class NewGridLayoutManager extends GridLayoutManager {

    public NewGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
