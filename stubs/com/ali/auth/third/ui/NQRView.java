// Stand-in for the member SDK's ui QR login view (outside code that no registry may serve here): the
// same view as com.ali.auth.third.offline.NQRView.
package com.ali.auth.third.ui;

import android.content.Context;
import android.util.AttributeSet;

public class NQRView extends com.ali.auth.third.offline.NQRView {
    public NQRView(Context context) {
        super(context);
    }

    public NQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
