/*
 * Stores a companion view as a tag on a right-side view under one fixed id, with the same
 * record-then-read-once pattern as LeftContract. Here the read method also uses the right view's
 * tag.
 */
package com.zalriria.tvtangram.tangram.util;

import android.view.View;

import com.yunos.voice.R;

public class RightContract {
    private static final int RIGHT_ID = R.id.tvtangram_garvotra_right_item_id;

    public interface RightItem {
        View getRightItem();

        View getRightItem(View firstFoucs, int direction);

        void setRightItem(View rightItem);
    }

    public static void recordLeftarget(View rightView, View leftView) {
        rightView.setTag(RIGHT_ID, leftView);
    }

    /**
     * Clears the tag after reading, so each recorded view is returned once.
     */
    public static View getRightTarget(View rightView) {
        View view = (View) rightView.getTag(RIGHT_ID);
        rightView.setTag(RIGHT_ID, null);
        return view;
    }
}
