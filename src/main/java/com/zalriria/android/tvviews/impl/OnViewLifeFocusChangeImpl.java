package com.zalriria.android.tvviews.impl;

import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;

/**
 * A focus listener that moves a views-library view (and its views-library children) to its
 * FOCUS status on focus and back to WAKE when focus leaves.
 */
public class OnViewLifeFocusChangeImpl implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        dispatchStatus(v, hasFocus ? StatusData.StatusType.FOCUS : StatusData.StatusType.WAKE);
    }

    private static void dispatchStatus(View view, int status) {
        if (view instanceof IViewsLife) {
            ((IViewsLife) view).onStatus(status);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dispatchStatus(group.getChildAt(i), status);
            }
        }
    }
}
