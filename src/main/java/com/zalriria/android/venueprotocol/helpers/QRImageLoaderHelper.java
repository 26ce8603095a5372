/*
 * Image loader that also generates a QR code image from text content at a given size and delivers
 * it through a SimpleLoadListener.
 */
package com.zalriria.android.venueprotocol.helpers;

import android.content.Context;

/**
 * 二维码图片加载帮助类
 */
public interface QRImageLoaderHelper extends ImageLoadV2Helper {

    public void generateQRCode(Context context, String content, int width, int height, ImageLoadV2Helper.SimpleLoadListener simpleLoadListener);
}
