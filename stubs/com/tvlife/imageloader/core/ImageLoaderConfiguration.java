// Stand-in for the TV image loader's ImageLoaderConfiguration (outside code that no registry may serve
// here): builds universal-image-loader's configuration.
package com.tvlife.imageloader.core;

import android.content.Context;

public class ImageLoaderConfiguration {

    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

    ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder b;

        public Builder(Context context) {
            b = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(b.build());
        }
    }
}
