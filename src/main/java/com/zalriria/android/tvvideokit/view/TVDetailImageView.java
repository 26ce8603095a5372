/*
 * Wraps a single TVImageView in a frame and drives it through the IViewsLife callbacks. Attach,
 * status and detach calls pass straight to the inner view. Binding turns this view's own Data (URL
 * plus size) into a TVImageView.Data, so callers set only three values while scale type and bounds
 * handling stay fixed here. getData returns the last Data that was accepted.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;

public class TVDetailImageView extends FrameLayout implements IViewsLife {
    private TVImageView imageView;
    private Data data;

    public TVDetailImageView(Context context) {
        super(context);
        imageView = new TVImageView(context);
        // The child fills the frame's width while its height comes from the bound data.
        addView(imageView, new LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    }

    private int getRandomColor() {
        return Color.rgb((int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() * 255));
    }

    @Override
    public void onAttach() {
        if (imageView != null) {
            imageView.onAttach();
        }
    }

    @Override
    public void onStatus(int status) {
        if (imageView != null) {
            imageView.onStatus(status);
        }
    }

    @Override
    public void onDetach() {
        if (imageView != null) {
            imageView.onDetach();
        }
    }

    @Override
    public void onBindData(ViewsData data) {
        // Any other ViewsData subtype is ignored, leaving the previously bound data and image
        // unchanged.
        if (data instanceof Data) {
            this.data = (Data) data;
            // FIT_XY with adjustViewBounds off stretches the image to exactly the given width and
            // height, ignoring its aspect ratio.
            imageView.onBindData(new TVImageView.Data().setUrl(this.data.url).setWidth(this.data.width).setHeight(this.data.height)
                    .setScaleType(ImageView.ScaleType.FIT_XY).setAdjustViewBounds(false));
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    public static class Data extends ViewsData {

        private String url;
        /**
         * Unset dimensions fall back to WRAP_CONTENT.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Data() {
            super(-104);
        }

        /**
         * Setters return this so calls chain, as in onBindData.
         */
        public Data setUrl(String url) {
            this.url = url;
            return this;
        }

        public Data setWidth(int width) {
            this.width = width;
            return this;
        }

        public Data setHeight(int height) {
            this.height = height;
            return this;
        }
    }
}
