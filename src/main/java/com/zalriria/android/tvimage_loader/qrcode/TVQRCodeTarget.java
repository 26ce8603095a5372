/*
 * Callback base with empty defaults; override onResourceReady for the bitmap and onLoadFailed for
 * failures.
 */
package com.zalriria.android.tvimage_loader.qrcode;

import android.graphics.Bitmap;

public class TVQRCodeTarget {

    public void onResourceReady(Bitmap resource) {

    }

    public void onLoadFailed() {

    }
}
