/*
 * Multiplies a view tree's pixel sizes by one factor, in place. It scales fixed layout sizes,
 * margins, padding and TextView text size, then recurses into every ViewGroup child. The entry
 * method either scales the given view with its subtree or skips the root and scales only its
 * children's subtrees.
 */
package com.zalriria.tvtangram.tangram.util;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScaleUtils {

    public static void processDimensions(View view, double scale) {
        processDimensions(view, scale, true);
    }

    /**
     * With group true the view itself is scaled too; with group false a non-ViewGroup view is left
     * entirely unchanged.
     */
    public static void processDimensions(View view, double scale, boolean group) {
        //真正处理尺寸的逻辑
        if (group) {
            processInnerDimensions(view, scale);
        } else if (view instanceof ViewGroup) {
            ViewGroup rootView = (ViewGroup) view;
            for (int index = 0; index < rootView.getChildCount(); index++) {
                View innerView = rootView.getChildAt(index);
                processInnerDimensions(innerView,scale);
            }
        }
    }

    /**
     * Each value is truncated by the int cast: a width of 101 at scale 1.5 gives 151.5, stored as
     * 151.
     */
    private static void processInnerDimensions(View view, double scale) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // MATCH_PARENT and WRAP_CONTENT are negative flag values, so they are skipped rather
            // than multiplied.
            if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT && lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.width = (int) (lp.width * scale);
            }
            if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT && lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.height = (int) (lp.height * scale);
            }
        }

        // The margins are scaled only when the layout params carry them.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams inlp = (ViewGroup.MarginLayoutParams) lp;
            inlp.leftMargin = (int) (inlp.leftMargin * scale);
            inlp.rightMargin = (int) (inlp.rightMargin * scale);
            inlp.topMargin = (int) (inlp.topMargin * scale);
            inlp.bottomMargin = (int) (inlp.bottomMargin * scale);
        }
        view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale), (int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
        // The text size is read in pixels and written back in pixels, so a 20 px size at scale 2
        // becomes 40 px.
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (((TextView) view).getTextSize() * scale));
        }

        if (view.getBackground() instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) view.getBackground();

        }

        //递归处理所有ViewGroup的sonView
        if (view instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) view;
            for (int index = 0; index < root.getChildCount(); index++) {
                View innerView = root.getChildAt(index);
                processInnerDimensions(innerView,scale);
            }
       }
    }


}
