/*
 * Static entry point that passes show requests to one lazily created QRCodeLoader held by a
 * holder-class singleton, so all callers share its cache and worker threads.
 */
package com.zalriria.android.tvimage_loader.qrcode;

import android.widget.ImageView;

public class TVQRCode {

    private QRCodeLoader qrCodeBuilder;

    public static void showQRCode(final QRCodeBuilder builder, final ImageView imageView) {
        QRCodeLoader loader = getInstance().getQrCodeBuilder();
        if(loader == null) {
            return;
        }
        loader.show(builder, imageView);
    }

    public static void showQRCode(final QRCodeBuilder builder, final TVQRCodeTarget imageTarget) {
        QRCodeLoader loader = getInstance().getQrCodeBuilder();
        if(loader == null) {
            return;
        }
        loader.show(builder, imageTarget);
    }

    /**
     * Creates the loader on the first call and returns that same instance afterward.
     */
    public QRCodeLoader getQrCodeBuilder() {
        if(qrCodeBuilder == null) {
            qrCodeBuilder = new QRCodeLoader();
        }
        return qrCodeBuilder;
    }

    public static TVQRCode getInstance() {
        return TVQRCode.Holder.instance;
    }

    public static final class Holder {
        /**
         * Created when Holder is first loaded, at the first getInstance call.
         */
        private static final TVQRCode instance = new TVQRCode();
    }

    private TVQRCode() {
    }
}
