/*
 * Declares one generic callback that loads an image URL, possibly null, into any ImageView
 * subtype.
 */
package com.zalriria.tvtangram.tangram.util;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IInnerImageSetter {
    <IMAGE extends ImageView> void doLoadImageUrl(@NonNull IMAGE imageView, @Nullable String str);
}
