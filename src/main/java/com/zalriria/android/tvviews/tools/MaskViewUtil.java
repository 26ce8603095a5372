/*
 * Shows the boundaries of every view under a given view. It walks the tree depth-first and wraps
 * each view's background, except on TextureViews, in a LayerDrawable with a MaskDrawable on top.
 * Running it again finds the existing masks and only resizes them instead of stacking new layers.
 */
package com.zalriria.android.tvviews.tools;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用来显示控件边界的辅助类
 */

public class MaskViewUtil {

    public static void showMaskView(View view) {
        findView(view, 0);
    }

    /**
     * Pre-order walk: the parent is masked before its children, and level counts depth from 0 at
     * the starting view.
     */
    private static void findView(View view, int level) {
        replaceDrawable(view, level);
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                findView(parent.getChildAt(i), level + 1);
            }
        }
    }

    private static void replaceDrawable(View view, int level) {
        // TextureView does not support background drawables, so it is left untouched; its children
        // are not visited because it is not a ViewGroup.
        if (view instanceof TextureView) {
            return;
        }
        Drawable source = view.getBackground();
        // Only a top-level LayerDrawable is searched. A mask found there means an earlier pass
        // already wrapped this view.
        if (source instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) source;
            final int count = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < count; i++) {
                Drawable temp = layerDrawable.getDrawable(i);
                if (temp instanceof MaskDrawable) {
                    ((MaskDrawable) layerDrawable.getDrawable(i)).updateSize();
                    return;
                }
            }
        }
        MaskDrawable drawable = new MaskDrawable(view);
        drawable.setViewLevel(level);
        LayerDrawable layerDrawable;
        if (source != null) {
            // The original background is the bottom layer, so the dashed border draws over it.
            layerDrawable = new LayerDrawable(new Drawable[]{source, drawable});
        } else {
            layerDrawable = new LayerDrawable(new Drawable[]{drawable});
        }
        view.setBackgroundDrawable(layerDrawable);
    }

}
