/*
 * An image loader for a business context that adds cancelling a pending load for a target view and
 * trimming the loader's memory.
 */
package com.zalriria.android.venueprotocol.helpers;

import android.widget.ImageView;

/**
 * 基于业务上下文的ImageLoad
 */
public interface ContextImageLoadHelper extends ImageLoadV2Helper {

    public void cancelLoading(Object imageView,ImageView target);

    /**
     * imageloader trim memory
     */
    public void trimMemory();
}
