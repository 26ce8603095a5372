// Stand-in for the member SDK's old QR login view (outside code that no registry may serve here): only
// its shared login callback is used by the app.
package com.ali.auth.third.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.ali.auth.third.core.callback.LoginCallback;

public class QRView extends com.ali.auth.third.offline.NQRView {

    public static LoginCallback mLoginCallback;

    public QRView(Context context) {
        super(context);
    }

    public QRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
