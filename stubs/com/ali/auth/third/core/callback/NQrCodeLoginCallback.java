// Stand-in for the member SDK's NQrCodeLoginCallback (outside code that no registry may serve here):
// what a QR login tells as it goes (image loaded, scanned/expired status, then success or failure).
package com.ali.auth.third.core.callback;

import android.graphics.Bitmap;

public interface NQrCodeLoginCallback extends LoginCallback {

    void onQrImageLoaded(String qrCodeUrl, Bitmap bitmap, NQrCodeLoginController controller);

    void onQrImageStatusChanged(String qrCodeUrl, int status);

    interface NQrCodeLoginController {
        void cancle();
    }
}
