/*
 * Contract for a pluggable image loader. It is initialized with a context and config, then shows
 * images described by a TVImage.Builder in an ImageView or a custom target, and can clear memory
 * or pause, resume and cancel requests per context.
 */
package com.zalriria.android.tvmeson.market.delegate;

import android.content.Context;
import android.widget.ImageView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageConfig;
import com.zalriria.android.tvimage_loader.TVImageTarget;

public interface ITVTaoImageLoader {

    void init(Context context, TVImageConfig config);

    void show(TVImage.Builder builder, ImageView imageView);

    void show(TVImage.Builder builder, TVImageTarget target);

    void clearMemory(Context context);

    void clear(Object obj, ImageView imageView);

    void pauseRequests(Context context);

    void resumeRequests(Context context);

    void cancelRequests(Context context);

}
