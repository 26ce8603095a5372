/*
 * Shows a full-screen dialog with a share QR code drawn over a background image. Each constructor
 * inflates the layout and looks up the two image views before anything else runs, so setData must
 * be called afterwards. setData loads the background from the button's action and encodes the
 * action's URL into a square QR bitmap, passing a scaled icon bitmap to the encoder. Every key
 * event goes to a sound helper before normal dispatch.
 */
package com.zalriria.android.tvshop_full.shopvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;
import com.zalriria.android.tvcommon.widget.RecycleBitmapImageView;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvshop_full.shopvideo.bean.HeaderButtonStyleBean;
import com.zalriria.android.tvshop_full.shopvideo.bean.ShareBtnAction;
import com.yunos.voice.R;

public class ShareDialog extends Dialog {
    /**
     * Kept from initView so setData can look up pixel sizes.
     */
    private Context context;
    private HeaderButtonStyleBean shareBtn;
    private ImageView ivQrcodeBg;
    private RecycleBitmapImageView imgQrCodeImage;


    public ShareDialog(Context context) {
        this(context, R.style.ui3wares_dialogD);
        initView(context);
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(rca.rc.zalriria.R.layout.tvshop_full_view_share);
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        getWindow().setLayout(-1, -1);
        findViews();
    }

    private void findViews() {
        ivQrcodeBg = findViewById(R.id.iv_qrcode_bg);
        imgQrCodeImage = findViewById(R.id.img_qrCode_image);
    }


    /**
     * A null bean returns at once and leaves the views as they were; a bean with no action is
     * stored but changes no view.
     */
    public void setData(HeaderButtonStyleBean shareBtn) {
        if (shareBtn == null) {
            return;
        }

        this.shareBtn = shareBtn;
        ShareBtnAction action = this.shareBtn.getAction();
        if (action != null) {
            //bg
            MImageLoader.getInstance().displayImage(getContext(), action.getQrcodeBg(), ivQrcodeBg);
            try {
                int reqWidth = context.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_340);
                // The QR bitmap is square because both sides come from the same dimension.
                int reqHeight = reqWidth;
                //icon
                Bitmap tempIconBitmap = BitmapFactory.decodeResource(getContext().getResources(), rca.rc.zalriria.R.drawable.tvshop_full_icon_zfb);


                int iconWidth = context.getResources().getDimensionPixelSize(R.dimen.values_dp_48);
                int iconHeight = iconWidth;
                // Filtered scaling to a square of iconWidth pixels on each side, matching the size
                // passed to the encoder.
                tempIconBitmap = Bitmap.createScaledBitmap(tempIconBitmap, iconWidth, iconHeight, true);

                //二维码图片
                Bitmap imageBitmap = QRCodeManager.create2DCode(action.getQrcodeUrl(), reqWidth, reqHeight, tempIconBitmap, iconWidth, iconHeight);
                imgQrCodeImage.setImageBitmap(imageBitmap);
            } catch (WriterException e) {
                // If encoding fails, the background load has already been started but the QR view
                // keeps its old image.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The sound hook does not consume the event; super still decides how it is handled.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
