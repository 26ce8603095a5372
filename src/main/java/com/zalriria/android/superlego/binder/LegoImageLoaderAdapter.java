/*
 * Bridges the view library's image-loading interface to an ImageLoadV2Helper supplied at
 * construction. Both methods forward the URL and target size to loadImage and handle the result in
 * a callback: bindImage writes the bitmap into an image view, and getBitmap hands it to a
 * listener.
 */
package com.zalriria.android.superlego.binder;

import android.graphics.Bitmap;
import android.view.View;

import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.tvtangram.wireless.vaf.virtualview.Helper.ImageLoader;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.image.ImageBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.image.NativeImage;

/**
 * 供组件库调用图片请求的协议库接口
 * <p>
 * 进行实现
 */
public class LegoImageLoaderAdapter implements ImageLoader.IImageLoaderAdapter {

    /**
     * Must be non-null, since both methods call loadImage on it directly.
     */
    private ImageLoadV2Helper imageLoadHelper;

    public LegoImageLoaderAdapter(ImageLoadV2Helper imageLoadHelper) {
        this.imageLoadHelper = imageLoadHelper;
    }

    @Override
    public void bindImage(String url, final ImageBase imageBase, int width, int height) {
        imageLoadHelper.loadImage(url, width, height, new ImageLoadV2Helper.SimpleLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // For a NativeImage the bitmap is applied only if the view's "NloadImageSrc" tag
                // still equals the loaded URI; otherwise the view is cleared. A result for a URL
                // the view no longer points at is therefore not shown, e.g. tag "b" with a
                // finished load of "a" sets null. Other ImageBase types take every completed
                // bitmap.
                if (imageBase instanceof NativeImage) {
                    Object b = imageBase.getTag("NloadImageSrc");
                    if (b instanceof String && imageUri.equals(b)) {
                        imageBase.setBitmap(loadedImage);
                    } else {
                        // 传空，清除上一次的图片
                        imageBase.setBitmap(null);
                    }
                } else {
                    imageBase.setBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

            }
        });
    }

    @Override
    public void getBitmap(String url, int width, int height, final ImageLoader.Listener listener) {
        imageLoadHelper.loadImage(url, width, height, new ImageLoadV2Helper.SimpleLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null listener is allowed; the loaded bitmap or failure is then simply dropped.
                if (listener != null) {
                    listener.onImageLoadSuccess(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
                if (listener != null) {
                    listener.onImageLoadFailed();
                }
            }
        });
    }
}
