/*
 * Forwards image requests to the loader configured in XycConfig, doing nothing when none is set,
 * so no listener is called and no view is touched. Plain loads also pass XycConfig's memDegrade
 * flag so the loader can adjust memory use, while QR generation passes the URL with the requested
 * pixel size instead.
 */
package com.garvotra.game.dreamcity.core.data;

import android.content.Context;
import android.widget.ImageView;

import com.garvotra.game.dreamcity.core.IImageLoader;
import com.garvotra.game.dreamcity.core.XycConfig;

public class ImageLoaderManager {

    public static void load(Context context, String url, boolean crop, IImageLoader.ImgLoadListener listener) {
        if (XycConfig.getImageLoader() != null) {
            XycConfig.getImageLoader().load(context, url, crop, XycConfig.memDegrade(), listener);
        }
    }

    public static void loadInto(Context context, String url, boolean crop, ImageView imageView) {
        if (XycConfig.getImageLoader() != null) {
            XycConfig.getImageLoader().loadInto(context, url, crop, XycConfig.memDegrade(), imageView);
        }
    }

    public static void generateQRImage(Context context, String url, int width, int height, IImageLoader.ImgLoadListener listener) {
        if (XycConfig.getImageLoader() != null) {
            XycConfig.getImageLoader().generateQRImage(context, url, width, height, listener);
        }
    }
}
