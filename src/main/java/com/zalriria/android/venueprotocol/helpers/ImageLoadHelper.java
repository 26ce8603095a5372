package com.zalriria.android.venueprotocol.helpers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zalriria.android.venueprotocol.VenueProtocol;

/**
 * The image loader that the host hands to the venue cells: loads a bitmap for a listener or
 * shows a URL in an ImageView.
 */
public interface ImageLoadHelper extends VenueProtocol.ProtocolHelper {

    public void loadImage(String url, LoadListener loadListener);

    public void disPlayImage(String url, ImageView imageView);

    public static interface LoadListener {
        public void onLoadingStarted(String imageUri, View view);

        public void onLoadingFailed(String imageUri, View view, String failReason);

        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap);

        public void onLoadingCancelled(String imageUri, View view);
    }
}
