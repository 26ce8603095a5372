/*
 * Shows a dialog with a background image, a logo and a QR code built from data given before
 * display. Both constructors build the layout and give the QR image a white rounded background
 * with padding. setData must be called before the dialog is shown. onAttachedToWindow reads
 * baseCell and data, takes helpers from the cell's service manager, loads the images, generates
 * the code and reports an exposure. dismiss notifies an optional external helper after closing.
 */
package com.zalriria.android.venuewares.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.QRDialogDismissHelper;
import com.zalriria.android.venueprotocol.helpers.QRImageLoaderHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.yunos.voice.R;

public class QRCodeDialog extends Dialog {

    public QRCodeDialog(Context context) {
        super(context, R.style.ui3wares_TransparentWindowNoAnim);
        init();
    }

    public QRCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }


    private BaseCell baseCell;

    private JSONObject data;

    public ImageView bgImage;

    public ImageView qrImage;

    public ImageView qrIcon;

    /**
     * Told after every dismiss, so outside code can react to the dialog closing.
     */
    private QRDialogDismissHelper qrDialogDismissHelper;

    /**
     * 外部监听dialog是否关闭接口
     */
    public void setQrDialogDismissHelper(QRDialogDismissHelper qrDialogDismissHelper) {
        this.qrDialogDismissHelper = qrDialogDismissHelper;
    }

    private void init() {
        setContentView(R.layout.venuewares_dialog_qr);
        bgImage = findViewById(R.id.bg);
        qrImage = findViewById(R.id.qrImage);
        qrIcon = findViewById(androidx.media.R.id.icon);
        // 二维码白色背景
        GradientDrawable drawable = GradientDrawableUtils.getSelectBg("#ffffff", "#ffffff", getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_10));
        qrImage.setBackgroundDrawable(drawable);
        int padding = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_12);
        // The equal padding on all sides leaves a white margin around the code inside its
        // background.
        qrImage.setPadding(padding, padding, padding, padding);
    }

    public void setData(BaseCell baseCell, JSONObject data) {
        this.data = data;
        this.baseCell = baseCell;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without a cell or its service manager, nothing is loaded or reported and only the bare
        // layout shows.
        if (baseCell == null || baseCell.serviceManager == null)
            return;
        ImageLoadV2Helper imageLoadHelper = baseCell.serviceManager.getService(ImageLoadV2Helper.class);
        if (imageLoadHelper != null) {
            String bg = data.optString("qrcodeBg");
            String qrcodeUrl = data.optString("qrcodeUrl");
            String icon = data.optString("qrcodeLogo");
            imageLoadHelper.disPlayImage(bg, bgImage);
            imageLoadHelper.disPlayImage(icon, qrIcon);
            // The code is generated only when a URL is present and the image helper can generate
            // codes. Otherwise the QR view is hidden, while the background and logo are still
            // requested.
            if (!TextUtils.isEmpty(qrcodeUrl) && imageLoadHelper instanceof QRImageLoaderHelper) {
                ((QRImageLoaderHelper) imageLoadHelper).generateQRCode(getContext(), qrcodeUrl, 400, 400,
                        new ImageLoadV2Helper.SimpleLoadListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                // The 400 by 400 bitmap replaces the view's image when ready. The
                                // failure callback does nothing, so the view then keeps only its
                                // white background.
                                qrImage.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, Bitmap bitmap) {
                            }
                        });
            } else {
                qrImage.setVisibility(View.GONE);
            }
        }
        // Exposure reporting runs even when no image helper is available, using the object under
        // ComponentUtUtil.KEY_REPORT.
        UTHelper utHelper = baseCell.serviceManager.getService(UTHelper.class);
        JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
        if (utHelper != null) {
            ComponentUtUtil.utExpose(utHelper, report);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (qrDialogDismissHelper != null) {
            qrDialogDismissHelper.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to the shared SoundPoolUtil before normal dispatch.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
