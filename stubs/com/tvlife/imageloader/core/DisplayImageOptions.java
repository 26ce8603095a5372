// Stand-in for the TV image loader's DisplayImageOptions (outside code that no registry may serve here):
// builds universal-image-loader's options.
package com.tvlife.imageloader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class DisplayImageOptions {

    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder b =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder cacheInMemory(boolean on) {
            b.cacheInMemory(on);
            return this;
        }

        public Builder cacheOnDisc(boolean on) {
            b.cacheOnDisk(on);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            b.bitmapConfig(config);
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            b.displayer(displayer);
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            b.showImageForEmptyUri(resId);
            return this;
        }

        public Builder showImageOnFail(int resId) {
            b.showImageOnFail(resId);
            return this;
        }

        public Builder showStubImage(int resId) {
            b.showImageOnLoading(resId);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(b.build());
        }
    }
}
