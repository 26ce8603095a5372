/*
 * Image loading contract built on ImageLoadHelper. It loads bitmaps into a listener or displays
 * them in an ImageView, optionally at a given size, and can pause and resume requests.
 */
package com.zalriria.android.venueprotocol.helpers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public interface ImageLoadV2Helper extends ImageLoadHelper {
    public void loadImage(String uri, int width, int height, SimpleLoadListener simpleLoadListener);

    public void loadImage(String url, SimpleLoadListener simpleLoadListener);

    public void disPlayImage(String uri, int width, int height, ImageView target);

    public void disPlayImage(String uri, ImageView target);

    public static interface SimpleLoadListener {
        public void onLoadingComplete(String url, View view, Bitmap loadedImage);
        /**
         * The failure callback has the same shape as the success one, including a Bitmap
         * parameter.
         */
        public void onLoadingFailed(String url, View view, Bitmap loadedImage);

    }

    public static interface RoundLoadListener{
        public void onLoadingComplete(Drawable drawable);
    }

    public void resumeRequests();
    public void pauseRequests();

    /**
     * Keeps the target ImageView so that listener callbacks can reach it.
     */
    public static abstract class ImageViewLoadListener implements SimpleLoadListener {
        private ImageView view;
        public ImageViewLoadListener(ImageView view){
            this.view = view;
        }

        public ImageView getView() {
            return view;
        }

        /**
         * After clear, getView returns null, so any later callback must check for null.
         */
        public void clear(){
            view = null;
        }
    }


}
