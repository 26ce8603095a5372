package com.zalriria.android.tvvideokit.model;

/**
 * A tip bubble for the scan-to-buy QR code: its text and icon, and the screen position of the
 * code it points at (-1 while unknown).
 */
public class TVQRCodeTipInfo {
    private String iconPath;
    private String tipText;
    private int left = -1;
    private int top = -1;

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
