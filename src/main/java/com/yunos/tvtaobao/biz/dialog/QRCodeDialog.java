/*
 * The builder keeps the text and the bitmap, and create() lays them out as a vertical, centred
 * column with the text above the image. The private constructor means create() is the only way to
 * get a dialog. The setters return the builder, so the calls can be chained. A text or bitmap that
 * was never set stays null, and the dialog shows no text or no image.
 */
package com.yunos.tvtaobao.biz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A QR code with a line of text above it, for going on with the purchase on the phone. */
public class QRCodeDialog extends Dialog {

    private QRCodeDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String text;
        private Bitmap bitmap;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setQRCodeText(String text) {
            this.text = text;
            return this;
        }

        public Builder setQrCodeBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public QRCodeDialog create() {
            QRCodeDialog dialog = new QRCodeDialog(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            // The padding of 30 and the 300 by 300 image size are raw pixels, not dp, so they look
            // smaller on denser screens.
            content.setPadding(30, 30, 30, 30);
            TextView textView = new TextView(context);
            textView.setText(text);
            // The one-argument setTextSize takes sp, so this is 20 sp.
            textView.setTextSize(20);
            content.addView(textView);
            ImageView image = new ImageView(context);
            image.setImageBitmap(bitmap);
            content.addView(image, new LinearLayout.LayoutParams(300, 300));
            dialog.setContentView(content);
            return dialog;
        }
    }
}
