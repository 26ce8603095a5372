/*
 * Describes one benefit entry. Every field is a String except focusable, and that includes
 * threshold and owned. getThresholdInt is the one method that does more than pass a value through:
 * it hands threshold to ViewsUtil.string2Int each time it is called.
 */
package com.zalriria.tvvideofun.livegift.model;

import com.zalriria.android.tvviews.tools.ViewsUtil;

/**
 * 都有什么权益
 */
public class LiveGiftBenefitInfo {
    private String bgImg;
    private String detail1;
    private String detail2;
    /**
     * Because the field name itself starts with get, the bean accessors become getGetTopRightTxt
     * and setGetTopRightTxt; renaming the field changes those names as well.
     */
    private String getTopRightTxt;
    private String moneyUnit;
    private String moneyValue;
    private String report;
    private String title;
    private String requestApiVersion;
    private String requestParams;
    /**
     * Kept as text. getThreshold returns the raw string, while getThresholdInt converts it on each
     * call and caches nothing.
     */
    private String threshold;
    /**
     * A String here, while LiveGiftActivityInfo keeps its owned value as an int.
     */
    private String owned;
    /**
     * Explicitly false, which matches the Java default for a boolean field.
     */
    private boolean focusable = false;

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getDetail1() {
        return detail1;
    }

    public void setDetail1(String detail1) {
        this.detail1 = detail1;
    }

    public String getDetail2() {
        return detail2;
    }

    public void setDetail2(String detail2) {
        this.detail2 = detail2;
    }

    public String getMoneyUnit() {
        return moneyUnit;
    }

    public void setMoneyUnit(String moneyUnit) {
        this.moneyUnit = moneyUnit;
    }

    public String getMoneyValue() {
        return moneyValue;
    }

    public void setMoneyValue(String moneyValue) {
        this.moneyValue = moneyValue;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getRequestApiVersion() {
        return requestApiVersion;
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.requestApiVersion = requestApiVersion;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    public String getThreshold() {
        return threshold;
    }

    /**
     * The result for a null or non-numeric threshold is decided entirely by ViewsUtil.string2Int,
     * not by this class.
     */
    public int getThresholdInt() {
        return ViewsUtil.string2Int(threshold);
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOwned() {
        return owned;
    }

    public void setOwned(String owned) {
        this.owned = owned;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public String getGetTopRightTxt() {
        return getTopRightTxt;
    }

    public void setGetTopRightTxt(String getTopRightTxt) {
        this.getTopRightTxt = getTopRightTxt;
    }
}
