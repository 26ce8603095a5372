package com.zalriria.android.tvshop_full.shopvideo.bean;

/**
 * The shop video page's activity block: its id, the new-guide id, the tracking report and whether
 * the award is claimed by QR code (with its background and link).
 */
public class VideoActivityBean {
    private String activityId;
    private String newguid;
    private String report;
    private boolean useQrcode;
    private String qrcodeBg;
    private String qrcodeUrl;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getNewguid() {
        return newguid;
    }

    public void setNewguid(String newguid) {
        this.newguid = newguid;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public boolean isUseQrcode() {
        return useQrcode;
    }

    public void setUseQrcode(boolean useQrcode) {
        this.useQrcode = useQrcode;
    }

    public String getQrcodeBg() {
        return qrcodeBg;
    }

    public void setQrcodeBg(String qrcodeBg) {
        this.qrcodeBg = qrcodeBg;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }
}
