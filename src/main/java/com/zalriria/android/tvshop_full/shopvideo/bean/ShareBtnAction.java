/*
 * Describes what the share button does: an action type, a QR code link with its background image,
 * and a report link. All are plain strings that stay null until set.
 */
package com.zalriria.android.tvshop_full.shopvideo.bean;

public class ShareBtnAction {

    private String qrcodeBg;
    private String qrcodeUrl;
    /**
     * Type is free text; nothing here limits it to known values.
     */
    private String type;
    private String report;

    public void setQrcodeBg(String qrcodeBg) {
        this.qrcodeBg = qrcodeBg;
    }

    public String getQrcodeBg() {
        return qrcodeBg;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
