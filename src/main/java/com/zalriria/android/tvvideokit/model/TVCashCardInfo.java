/*
 * Describes a cash card state: whether the card is owned, a success flag and message code, display
 * texts and tips, a QR code link and text, report strings for show, long press and point card use,
 * and several countdowns and durations. Nearly all members are plain accessors; isNeedsGoodsShow
 * is the one value derived from another field, displayItemStatus. btnStatus and autoCashStatus
 * start at -1 while the other ints start at 0, so those two read -1 until their setters run.
 */
package com.zalriria.android.tvvideokit.model;

import java.util.List;

public class TVCashCardInfo {

    private boolean forCash;
    private boolean success;
    /**
     * An int rather than a boolean, starting at 0.
     */
    private int owned;//是否拥有卡券
    /**
     * Null until set; the getter returns the same list object, so edits made to it change this
     * card's state.
     */
    private List<String> tips;
    private String tagImg;
    private String topText;
    private String middleText;
    private String bottomText;
    private String rightTxt;
    private int displayItemStatus;// 是否显示商品 0 不显示，其余显示
    /**
     * displayItemTime and showScanCashCardTime are ints with no unit stated here and both start at
     * 0.
     */
    private int displayItemTime;//商品显示时长
    private boolean showScanCashCard;
    private int showScanCashCardTime;

    private String qrcodeUrl;
    private String qrText;

    private String useQrcode;

    private String report;//展示埋点
    private String longClickReport;//长按埋点
    /**
     * Null until setReportMap runs, so reading its one field needs a null check on the map first.
     */
    private ReportMap reportMap;


    private String msgCode;


    private int pointCountdown;

    private String extraTips;
    /**
     * Starts at -1, not 0, so getBtnStatus returns -1 until setBtnStatus is called; autoCashStatus
     * below works the same way.
     */
    private int btnStatus = -1;
    private int autoCashStatus = -1;

    private String clickTips;

    //    使用埋点
    private String pointCardReport;
    private String pointCardLongClickReport;

    /**
     * A long with no unit or clock source fixed here; it stays 0 until setTimeStamp is called.
     */
    private long timeStamp;


    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public void setTagImg(String tagImg) {
        this.tagImg = tagImg;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public void setMiddleText(String middleText) {
        this.middleText = middleText;
    }

    public void setPointCountdown(int pointCountdown) {
        this.pointCountdown = pointCountdown;
    }

    public void setRightTxt(String rightTxt) {
        this.rightTxt = rightTxt;
    }

    public void setDisplayItemStatus(int displayItemStatus) {
        this.displayItemStatus = displayItemStatus;
    }

    public int getDisplayItemStatus() {
        return displayItemStatus;
    }

    public void setDisplayItemTime(int displayItemTime) {
        this.displayItemTime = displayItemTime;
    }

    public int getDisplayItemTime() {
        return displayItemTime;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public void setLongClickReport(String longClickReport) {
        this.longClickReport = longClickReport;
    }

    /**
     * Derived from displayItemStatus: any value other than 0 gives true. For example, 0 gives
     * false, while 1 or -1 gives true; with no setter call the default 0 gives false.
     */
    public boolean isNeedsGoodsShow() {
        return displayItemStatus != 0;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public void setExtraTips(String extraTips) {
        this.extraTips = extraTips;
    }

    public void setBtnStatus(int btnStatus) {
        this.btnStatus = btnStatus;
    }

    public void setAutoCashStatus(int autoCashStatus) {
        this.autoCashStatus = autoCashStatus;
    }

    public void setForCash(boolean forCash) {
        this.forCash = forCash;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getPointCountdown() {
        return pointCountdown;
    }

    public int getOwned() {
        return owned;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public List<String> getTips() {
        return tips;
    }

    public String getTagImg() {
        return tagImg;
    }

    public String getTopText() {
        return topText;
    }

    public String getMiddleText() {
        return middleText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public String getRightTxt() {
        return rightTxt;
    }

    public String getReport() {
        return report;
    }

    public String getLongClickReport() {
        return longClickReport;
    }

    public String getPointCardReport() {
        return pointCardReport;
    }

    public void setPointCardReport(String pointCardReport) {
        this.pointCardReport = pointCardReport;
    }

    public String getPointCardLongClickReport() {
        return pointCardLongClickReport;
    }

    public void setPointCardLongClickReport(String pointCardLongClickReport) {
        this.pointCardLongClickReport = pointCardLongClickReport;
    }

    public String getExtraTips() {
        return extraTips;
    }

    public int getBtnStatus() {
        return btnStatus;
    }

    public int getAutoCashStatus() {
        return autoCashStatus;
    }

    public boolean isForCash() {
        return forCash;
    }

    public String getUseQrcode() {
        return useQrcode;
    }

    public void setUseQrcode(String useQrcode) {
        this.useQrcode = useQrcode;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public String getQrText() {
        return qrText;
    }

    public void setQrText(String qrText) {
        this.qrText = qrText;
    }

    public String getClickTips() {
        return clickTips;
    }

    public void setClickTips(String clickTips) {
        this.clickTips = clickTips;
    }

    public boolean isShowScanCashCard() {
        return showScanCashCard;
    }

    public void setShowScanCashCard(boolean showScanCashCard) {
        this.showScanCashCard = showScanCashCard;
    }

    public int getShowScanCashCardTime() {
        return showScanCashCardTime;
    }

    public void setShowScanCashCardTime(int showScanCashCardTime) {
        this.showScanCashCardTime = showScanCashCardTime;
    }

    public ReportMap getReportMap() {
        return reportMap;
    }

    public void setReportMap(ReportMap reportMap) {
        this.reportMap = reportMap;
    }

    /**
     * Static nested holder for one report string; it can be built without a TVCashCardInfo, and
     * its accessor names copy the field's upper-case spelling.
     */
    public static class ReportMap {
        private String PENDING_RIGHTS_PROMPT_EXPOSURE;

        public String getPENDING_RIGHTS_PROMPT_EXPOSURE() {
            return PENDING_RIGHTS_PROMPT_EXPOSURE;
        }

        public void setPENDING_RIGHTS_PROMPT_EXPOSURE(String PENDING_RIGHTS_PROMPT_EXPOSURE) {
            this.PENDING_RIGHTS_PROMPT_EXPOSURE = PENDING_RIGHTS_PROMPT_EXPOSURE;
        }
    }
}
