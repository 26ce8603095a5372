package com.yunos.tvtaobao.base.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.app.widget.focus.FocusPositionManager;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.dialog.QRCodeDialog;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;

/**
 * The old SDK pages' base: the page's log tag, back handled in one overridable place, the page's
 * focus manager, and the item's QR code for buying it on the phone.
 */
public abstract class SDKBaseActivity extends BaseActivity {

    protected String mTag = getClass().getSimpleName();
    private QRCodeDialog mQRCodeDialog;

    protected void onSetTag(String tag) {
        mTag = tag;
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    protected void handleBackPress() {
        super.onBackPressed();
    }

    public FocusPositionManager getFocusPositionManager() {
        return null;
    }

    /** Shows the item's phone page as a QR code (overlay in its middle) under text; restore false keeps the dialog hidden. */
    public void showItemQRCodeFromItemId(String text, String itemId, Bitmap overlay, boolean restore,
                                         DialogInterface.OnKeyListener onKeyListener) {
        String url = "http://m.tb.cn/ZvCmA0?id=" + itemId + "&w-ostvuuid=" + CloudUUIDWrapper.getCloudUUID()
                + "&w-ostvclient=zalriria";
        int size = getResources().getDimensionPixelSize(R.dimen.values_dp_422);
        Bitmap bitmap = null;
        try {
            bitmap = QRCodeManager.create2DCode(url, size, size, overlay);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (mQRCodeDialog != null && mQRCodeDialog.isShowing()) {
            mQRCodeDialog.dismiss();
        }
        if (isFinishing()) {
            return;
        }
        mQRCodeDialog = new QRCodeDialog.Builder(this).setQRCodeText(text).setQrCodeBitmap(bitmap).create();
        if (onKeyListener != null) {
            mQRCodeDialog.setOnKeyListener(onKeyListener);
        }
        if (restore) {
            mQRCodeDialog.show();
        }
    }
}
