/*
 * Host callback choosing the left focus target for a goods card's left button.
 */
package com.zalriria.android.tvshop_full.shopvideo.view;

import android.view.View;

public interface GetLeftViewListener {
    public View getLeftView(View view, int direction);
}
