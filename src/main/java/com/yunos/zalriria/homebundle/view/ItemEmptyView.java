/*
 * Shows a fixed placeholder layout, inflated into itself at construction; it holds no data and has
 * no setters.
 */
package com.yunos.zalriria.homebundle.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.yunos.zalriria.R;

public class ItemEmptyView extends FrameLayout {

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_test_view_empty, this);
    }

    public ItemEmptyView(Context context) {
        super(context);
        init();
    }
}
