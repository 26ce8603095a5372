/*
 * A mutable bean of display and bookkeeping values, nineteen strings and two ints, with one plain
 * getter and setter per field and no other logic. It has no explicit constructor, so every string
 * starts as null and both ints start as zero until a setter runs. No setter validates, trims or
 * converts its argument, so callers get back exactly what was stored.
 */
package com.zalriria.android.tvvideokit.model;

/**
 * Each accessor pair reads or writes one field directly, so two threads sharing an instance get no
 * ordering or visibility guarantee from this class.
 */
public class TVNoLoginBenefit {
    private String showAPIVersion;
    private String showAPI;
    private String accountBtnPicNormal;
    private String accountBtnTxt;
    private String accountInfo;
    private String aiTips;
    private String aiTipsColor;
    /**
     * Held as text rather than a number, so no parsing, range check or rounding happens here; any
     * arithmetic is up to the reader of the value.
     */
    private String amount;
    /**
     * Color values are kept as raw strings and are never parsed in this class, so a malformed
     * value only surfaces where it is applied.
     */
    private String amountColor;
    private String amountUnit;
    private String bgPic;
    /**
     * Stays 0 when never set, because int fields default to zero; the unit of the value is not
     * fixed anywhere in this class.
     */
    private int closeTime;
    private String confirmBtnPicNormal;
    private String confirmBtnTxt;
    /**
     * Stored and returned unchanged; this class does no encoding, decoding or checking of it.
     */
    private String encKey;
    /**
     * Like closeTime, reads 0 until set, which a caller cannot tell apart from an explicit zero.
     */
    private int nextTime;
    private String topText;
    private String topTextColor;
    private String zxwjTxt;
    private String recordId;
    private String report;

    public String getShowAPIVersion() {
        return showAPIVersion;
    }

    public void setShowAPIVersion(String showAPIVersion) {
        this.showAPIVersion = showAPIVersion;
    }

    public String getShowAPI() {
        return showAPI;
    }

    public void setShowAPI(String showAPI) {
        this.showAPI = showAPI;
    }

    public String getAccountBtnPicNormal() {
        return accountBtnPicNormal;
    }

    public void setAccountBtnPicNormal(String accountBtnPicNormal) {
        this.accountBtnPicNormal = accountBtnPicNormal;
    }

    public String getAccountBtnTxt() {
        return accountBtnTxt;
    }

    public void setAccountBtnTxt(String accountBtnTxt) {
        this.accountBtnTxt = accountBtnTxt;
    }

    public String getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(String accountInfo) {
        this.accountInfo = accountInfo;
    }

    public String getAiTips() {
        return aiTips;
    }

    public void setAiTips(String aiTips) {
        this.aiTips = aiTips;
    }

    public String getAiTipsColor() {
        return aiTipsColor;
    }

    public void setAiTipsColor(String aiTipsColor) {
        this.aiTipsColor = aiTipsColor;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountColor() {
        return amountColor;
    }

    public void setAmountColor(String amountColor) {
        this.amountColor = amountColor;
    }

    public String getAmountUnit() {
        return amountUnit;
    }

    public void setAmountUnit(String amountUnit) {
        this.amountUnit = amountUnit;
    }

    public String getBgPic() {
        return bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public int getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    public String getConfirmBtnPicNormal() {
        return confirmBtnPicNormal;
    }

    public void setConfirmBtnPicNormal(String confirmBtnPicNormal) {
        this.confirmBtnPicNormal = confirmBtnPicNormal;
    }

    public String getConfirmBtnTxt() {
        return confirmBtnTxt;
    }

    public void setConfirmBtnTxt(String confirmBtnTxt) {
        this.confirmBtnTxt = confirmBtnTxt;
    }

    public String getEncKey() {
        return encKey;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

    public int getNextTime() {
        return nextTime;
    }

    public void setNextTime(int nextTime) {
        this.nextTime = nextTime;
    }

    public String getTopText() {
        return topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public String getTopTextColor() {
        return topTextColor;
    }

    public void setTopTextColor(String topTextColor) {
        this.topTextColor = topTextColor;
    }

    public String getZxwjTxt() {
        return zxwjTxt;
    }

    public void setZxwjTxt(String zxwjTxt) {
        this.zxwjTxt = zxwjTxt;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

}
