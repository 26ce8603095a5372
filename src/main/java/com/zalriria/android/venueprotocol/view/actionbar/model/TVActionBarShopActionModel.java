package com.zalriria.android.venueprotocol.view.actionbar.model;

/**
 * A shop action-bar button's action: for the share button, the QR code's link and its background
 * image.
 */
public class TVActionBarShopActionModel {
    private String qrcodeUrl;
    private String qrcodeBg;

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public String getQrcodeBg() {
        return qrcodeBg;
    }

    public void setQrcodeBg(String qrcodeBg) {
        this.qrcodeBg = qrcodeBg;
    }
}
