/*
 * Contract for showing an image, described by a TVImage.Builder, in an ImageView or a
 * TVImageTarget, plus Context-scoped pausing, resuming, cancelling and memory clearing, set up
 * through init.
 */
package com.zalriria.android.tvimage_loader;

import android.content.Context;
import android.widget.ImageView;

public interface ITVImageLoader {
    void show(TVImage.Builder builder, ImageView imageView);
    void show(TVImage.Builder builder, TVImageTarget target);
    void resumeRequests(Context context);
    void pauseRequests(Context context);
    void clearMemory(Context context);
    void clear(Object tag,ImageView imageView);
    void cancelRequests(Context context);
    void init(Context context,TVImageConfig imageConfig);
}
