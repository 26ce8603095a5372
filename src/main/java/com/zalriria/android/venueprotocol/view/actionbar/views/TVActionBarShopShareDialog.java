/*
 * Shows a full-screen dialog with a shop-sharing QR code drawn over a background image. The caller
 * constructs the dialog, which inflates the layout and finds both image views, then calls setData
 * with a share model before show. setData loads the background image by URL through TVImage and
 * asks the bound image helper to render the model's QR URL as a square bitmap. The bitmap is set
 * only if that helper is a QRImageLoaderHelper. Each key event also goes through SoundPoolUtil
 * before normal dialog handling.
 */
package com.zalriria.android.venueprotocol.view.actionbar.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.QRImageLoaderHelper;
import com.zalriria.android.venueprotocol.view.actionbar.model.TVActionBarShopActionModel;
import com.yunos.voice.R;

/**
 * 店铺分享的二维码
 */
public class TVActionBarShopShareDialog extends Dialog {

    private ImageView ivQrcodeBg; // 二维码底图
    private ImageView imgQrCodeImage; // 二维码内容
    /**
     * Kept from the constructor so setData can read the QR size dimension from its resources.
     */
    private Context context;
    private TVActionBarShopActionModel shopShareModel; // 二维码数据

    public TVActionBarShopShareDialog(@NonNull Context context) {
        this(context, R.style.ui3wares_dialogD);

        initView(context);
    }

    public TVActionBarShopShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        initView(context);
    }

    protected TVActionBarShopShareDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        initView(context);
    }


    /**
     * Stretches the window to MATCH_PARENT in both directions so the dialog covers the whole
     * screen; the null check skips only that step.
     */
    private void initView(Context ctx) {
        context = ctx;
        setContentView(R.layout.venuewares_action_bar_shop_share);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        findViews();
    }

    /**
     * Must run after setContentView, otherwise findViewById has no layout to search and returns
     * null.
     */
    private void findViews() {
        ivQrcodeBg = findViewById(R.id.iv_qrcode_bg);
        imgQrCodeImage = findViewById(R.id.img_qrCode_image);
    }

    // 数据
    public void setData(TVActionBarShopActionModel shopShareModel) {
        // Stored before the null check, so passing null clears the model but leaves any images
        // already shown.
        this.shopShareModel = shopShareModel;

        if (shopShareModel == null) return;

        // 二维码底图
        TVImage.show(TVImage.Builder.withString(getContext(), shopShareModel.getQrcodeBg()), ivQrcodeBg);
        // The helper lookup, resource read, cast and QR request share one catch: any exception is
        // printed, the QR view stays as it was, and the background load already started goes on.
        try {

            ImageLoadV2Helper imageHelper = LegoHelperBinder.getAbility().getImageLoadHelper();
            // The same value is passed as width and height, so the QR bitmap is square.
            int size = this.context.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_340);

            // With any other helper type no QR code is generated and nothing signals it.
            if (imageHelper instanceof QRImageLoaderHelper) {

                QRImageLoaderHelper qrImageHelper = (QRImageLoaderHelper) imageHelper;

                qrImageHelper.generateQRCode(getContext(), shopShareModel.getQrcodeUrl(), size, size, new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        // Only a successful load changes the image; the failure callback below is
                        // empty, so the view keeps its previous content.
                        imgQrCodeImage.setImageBitmap(loadedImage);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

                    }

                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Runs before super, so the sound hook sees every key event, including those the dialog
        // consumes.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);

        return super.dispatchKeyEvent(event);
    }
}
