/*
 * Adapts Glide's callbacks for BitmapDrawable results to the library's TVImageRequestListener,
 * passing a URL instead of the raw model. The URL is read from an ImageUrlBean model and is null
 * for any other model type. The wrapped listener's boolean result goes back to Glide unchanged.
 */
package com.zalriria.android.tvimage_core;

import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalriria.android.tvimage_loader.TVImageRequestListener;
import com.zalriria.android.tvimage_loader.core.ImageUrlBean;

public class TVGlideImageRequestListener implements RequestListener<BitmapDrawable> {
    /**
     * Must be non-null, since both callbacks call it unconditionally.
     */
    private TVImageRequestListener listener;

    public TVGlideImageRequestListener(TVImageRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<BitmapDrawable> target, boolean isFirstResource) {
        String url = null;
        if (model instanceof ImageUrlBean) {
            url = ((ImageUrlBean) model).getUrl();
        }
        // Returning true tells Glide the failure was handled, so the target's own failure handling
        // is skipped.
        return listener.onLoadFailed(e, url, isFirstResource);
    }

    @Override
    public boolean onResourceReady(BitmapDrawable resource, Object model, Target<BitmapDrawable> target, DataSource dataSource, boolean isFirstResource) {
        String url = null;
        if (model instanceof ImageUrlBean) {
            url = ((ImageUrlBean) model).getUrl();
        }
        // Returning true keeps Glide from handing the resource to the target.
        return listener.onResourceReady(resource, url, isFirstResource);
    }
}
