package com.zalriria.android.marketgames.dfw.wares;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The host's image loading: the game draws bitmaps itself and puts others into views.
 */
public interface IImageLoader {

    void load(Context context, String url, ImgLoadListener loadListener);

    void loadInto(Context context, String url, ImageView imageview);

    interface ImgLoadListener {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }
}
