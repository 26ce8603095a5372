/*
 * Extends ImageLoadV2Helper with a loadImage overload that also takes an Android Context and
 * reports back through a SimpleLoadListener.
 */
package com.garvotra.membership.helper;

import android.content.Context;

import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;

public interface ContextImageLoaderHelper extends ImageLoadV2Helper {
    void loadImage(Context context, String imgUrl, ImageLoadV2Helper.SimpleLoadListener listener);
}
