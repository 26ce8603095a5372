package com.zalriria.android.tvmeson.checker;

import java.io.Serializable;

/**
 * The answer of the item QR code check: the QR code to show, its icon and a tip text.
 */
public class TVQRCodeResult implements Serializable {

    private String itemQRCode;

    private String itemQRCodeIcon;

    private String tips;

    public String getItemQRCode() {
        return itemQRCode;
    }

    public void setItemQRCode(String itemQRCode) {
        this.itemQRCode = itemQRCode;
    }

    public String getItemQRCodeIcon() {
        return itemQRCodeIcon;
    }

    public void setItemQRCodeIcon(String itemQRCodeIcon) {
        this.itemQRCodeIcon = itemQRCodeIcon;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
