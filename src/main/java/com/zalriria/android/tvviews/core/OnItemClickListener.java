/*
 * Click callback given the item view, its position and its bound data.
 */
package com.zalriria.android.tvviews.core;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View item, int position, ViewsData data);
}
