/*
 * Adapts one helper object to the QR image helper interface. QR codes are drawn locally and handed
 * to the listener on the calling thread. Every URL display, load, pause and resume call goes
 * unchanged to an MImageLoadV2HelperImpl built from the constructor's context.
 */
package com.zalriria.android.games;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.zalriria.android.tvcommon.imageloader.MImageLoadV2HelperImpl;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.QRImageLoaderHelper;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;

public class ContextImageLoaderImpl implements QRImageLoaderHelper {

    private Context context;
    private MImageLoadV2HelperImpl mImageLoadV2Helper;

    public ContextImageLoaderImpl(Context context) {
        this.context = context;
        mImageLoadV2Helper = new MImageLoadV2HelperImpl(context);
    }

    /**
     * The context parameter is not read; the bitmap depends only on content, width and height.
     */
    @Override
    public void generateQRCode(Context context, String content, int width, int height, ImageLoadV2Helper.SimpleLoadListener listener) {
        try {
            // Encoding runs synchronously, so the listener has fired before generateQRCode
            // returns.
            Bitmap b = QRCodeManager.create2DCode(content, width, height, null);
            if (listener != null) { // 二维码生成完成
                // The encoded content is passed where a load callback would take the URL, with
                // null as the middle argument.
                listener.onLoadingComplete(content, null, b);
            }
        } catch (WriterException e) { // 二维码生成失败
            e.printStackTrace();
            if (listener != null) {
                // A ZXing encoding failure still reaches the listener, with a null bitmap, so
                // callers must null-check the bitmap instead of waiting for a separate error
                // callback.
                listener.onLoadingComplete(content, null, null);
            }
        }
    }

    @Override
    public void disPlayImage(String url, ImageView imageView) {
        mImageLoadV2Helper.disPlayImage(url, imageView);
    }

    @Override
    public void disPlayImage(String url, int width, int height, ImageView imageView) {
        mImageLoadV2Helper.disPlayImage(url, width, height, imageView);
    }

    @Override
    public void loadImage(String url, ImageLoadV2Helper.SimpleLoadListener listener) {
        mImageLoadV2Helper.loadImage(url, listener);
    }

    @Override
    public void loadImage(String url, int width, int height, ImageLoadV2Helper.SimpleLoadListener listener) {
        mImageLoadV2Helper.loadImage(url, width, height, listener);
    }

    @Override
    public void resumeRequests() {
        mImageLoadV2Helper.resumeRequests();
    }

    @Override
    public void pauseRequests() {
        mImageLoadV2Helper.pauseRequests();
    }

    /**
     * This overload takes the older ImageLoadHelper.LoadListener type and still uses the same
     * delegate.
     */
    @Override
    public void loadImage(String url, ImageLoadHelper.LoadListener listener) {
        mImageLoadV2Helper.loadImage(url, listener);
    }
}
