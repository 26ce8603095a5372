/*
 * Links a left-side view to the view that had focus before it, using a view tag under one fixed
 * id. A sender records the pair, and the left view later reads it back once. The id is also the
 * test for whether a view counts as a left item.
 */
package com.zalriria.tvtangram.tangram.util;

import android.view.View;

import com.yunos.voice.R;

public class LeftContract {
    private static final int LEFT_ID = R.id.tvtangram_garvotra_left_item_id1;

    public interface LeftItem {
         View getLeftItem();
         void setLeftItem(View leftItem);
    }

    public static void recordRightTarget(View leftView, View rightView) {
        leftView.setTag(LEFT_ID, rightView);
    }

    /**
     * Reading clears the tag, so a second call returns null until the target is recorded again.
     */
    public static View getRightTarget(View leftView) {
        View view = (View) leftView.getTag(LEFT_ID);
        leftView.setTag(LEFT_ID, null);
        return view;
    }

    public static boolean isLeftItem(View view) {
        return view.getId() == LEFT_ID;
    }
}
