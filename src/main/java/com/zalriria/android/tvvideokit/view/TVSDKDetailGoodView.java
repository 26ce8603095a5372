/*
 * Adds a rounded QR code image and status-driven layout shifts to the detail-good card.
 * renderQRCode builds the QR bitmap from the data's content, or hides the image when the content
 * is empty. onStatus records the status and re-runs changeQRCodeLayout. That method reads the QR
 * image's current visibility, so its result depends on whether renderQRCode has already run.
 * Status 2 is the focused state per the existing comment.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalriria.android.tvimage_loader.qrcode.QRCodeBuilder;
import com.zalriria.android.tvimage_loader.qrcode.TVQRCode;
import com.zalriria.android.tvviews.comp.TVDetailGoodView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class TVSDKDetailGoodView extends TVDetailGoodView {

    protected LinearLayout llGoodTitle;
    /**
     * Last status seen by onStatus; -1 means none has arrived yet, and renderQRCode then takes the
     * data's default status instead.
     */
    private int currentStatus = -1;

    public TVSDKDetailGoodView(Context context) {
        this(context, null);
    }

    public TVSDKDetailGoodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVSDKDetailGoodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        {
            imageQRCode = findViewById(R.id.imgQRCode);
            llGoodTitle = findViewById(R.id.llGoodTitle);
        }
    }


    @Override
    public int goodRadiusSize() {
        return ViewsUtil.getDimen(R.dimen.values_dp_16);
    }

    @Override
    public void onStatus(int status) {
        super.onStatus(status);
        // Stored before changeQRCodeLayout runs because that method reads currentStatus to choose
        // the focused layout.
        currentStatus = status;
        changeQRCodeLayout();
    }

    @Override
    public void renderPlaceHolder() {
        super.renderPlaceHolder();
        // Shows the placeholder and clears the card background and the buy background and image,
        // so no earlier background or image remains under the placeholder.
        if (vBgPlaceholder != null) {
            vBgPlaceholder.setVisibility(VISIBLE);
        }
        if (flGoodsBg != null) {
            flGoodsBg.setBackground(null);
        }
        if (imgBuyBg != null) {
            imgBuyBg.setBackground(null);
            imgBuyBg.setImageDrawable(null);
        }
    }


    @Override
    public void renderQRCode() {
        super.renderQRCode();

        if (currentStatus == -1) {
            currentStatus = getData().getDefaultStatusType();
        }
        if (imageQRCode == null) {
            return;
        }
        Data data = (Data) getData();
        // Empty or null content hides the view, and changeQRCodeLayout then treats the QR code as
        // absent.
        if (TextUtils.isEmpty(data.getQrCodeContent())) {
            imageQRCode.setVisibility(GONE);
            return;
        }
        imageQRCode.setVisibility(VISIBLE);
        // The bitmap is 136dp square with a 24dp icon, a white background, a 6dp margin and 8dp
        // corner radii; errorCorrectionLevel 3 is passed to the builder as is.
        int qrSize = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_136);
        TVQRCode.showQRCode(
                QRCodeBuilder.with(data.getQrCodeContent(), qrSize, qrSize)
                        .icon(data.getQrCodeIcon())
                        .setIconSize(ViewsUtil.getDimen(R.dimen.values_dp_24), ViewsUtil.getDimen(R.dimen.values_dp_24))
                        .errorCorrectionLevel(3)
                        .setBackgroundColor(Color.WHITE)
                        .margin(ViewsUtil.getDimen(R.dimen.values_dp_6))
                        .radii(ViewsUtil.getDimen(R.dimen.values_dp_8)),
                imageQRCode);
    }

    private void changeQRCodeLayout() {
        TVDetailGoodView.Data data = (TVDetailGoodView.Data) getData();
        // The QR code counts as shown only when it has content and the image is VISIBLE at this
        // moment, so a status change before renderQRCode sees the layout's own visibility.
        boolean isQRCodeVisibility = !TextUtils.isEmpty(data.getQrCodeContent()) && imageQRCode.getVisibility() == VISIBLE;
        if (data.getAtmosphereData() != null) {
            // status 2: focused
            boolean focusedWithQRCode = currentStatus == 2 && isQRCodeVisibility;
            {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) atmosphereView.getLayoutParams();
                // With atmosphere data, focus plus a shown QR code pulls the atmosphere view up to
                // a 170dp top margin; every other case uses 230dp.
                params.topMargin = ViewsUtil.getDimen(
                        focusedWithQRCode
                                ? com.yunos.voice.R.dimen.values_dp_170
                                : com.yunos.voice.R.dimen.values_dp_230);
                atmosphereView.setLayoutParams(params);
            }
            // Worked cases: status 2 with the QR shown keeps the title; status 0 with the QR shown
            // hides it; with the QR image not visible the title always shows.
            tvTitle.setVisibility((focusedWithQRCode
                    || imageQRCode.getVisibility() != VISIBLE)
                    ? VISIBLE
                    : GONE);
            if (isQRCodeVisibility) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageQRCode.getLayoutParams();
                params.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_12);
                imageQRCode.setLayoutParams(params);
            }
        } else {
            // Without atmosphere data the QR code gets an 18dp top margin only when the price is
            // also showing; otherwise its margin is left unchanged.
            if (tvPrice != null && tvPrice.getVisibility() == VISIBLE && isQRCodeVisibility) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageQRCode.getLayoutParams();
                params.topMargin = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18);
                imageQRCode.setLayoutParams(params);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tvvideokit_view_detail_good;
    }
}
