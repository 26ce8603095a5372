/*
 * Describes a red packet view with an open state and a close state, each with its own background
 * picture and time. It also holds the amount as text and as a picture, top, bottom and description
 * texts with their colors, and a report string. Only plain accessors; the two ints start at 0 and
 * nothing checks them.
 */
package com.zalriria.android.tvvideokit.model;

public class TVCashRedInfo {

    private String openBgPic;
    /**
     * openTime and closeTime are ints with no unit stated here; they are linked to openBgPic and
     * closeBgPic by name only, not by any code in this class.
     */
    private int openTime;
    private String closeBgPic;
    private int closeTime;
    /**
     * A String; amountPic is a separate field, and nothing here picks one of the two over the
     * other.
     */
    private String amount;
    private String topTxt;
    private String topTxtColor;
    /**
     * Color fields are Strings that are never parsed here.
     */
    private String amountColor;
    private String bottomTxt;
    private String amountPic;

    private String descTxt;
    private String descTxtColor;

    private String report;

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

    public String getAmountPic() {
        return amountPic;
    }

    public void setAmountPic(String amountPic) {
        this.amountPic = amountPic;
    }

    public String getBottomTxt() {
        return bottomTxt;
    }

    public void setBottomTxt(String bottomTxt) {
        this.bottomTxt = bottomTxt;
    }

    public String getCloseBgPic() {
        return closeBgPic;
    }

    public void setCloseBgPic(String closeBgPic) {
        this.closeBgPic = closeBgPic;
    }

    public int getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    public String getDescTxt() {
        return descTxt;
    }

    public void setDescTxt(String descTxt) {
        this.descTxt = descTxt;
    }

    public String getDescTxtColor() {
        return descTxtColor;
    }

    public void setDescTxtColor(String descTxtColor) {
        this.descTxtColor = descTxtColor;
    }

    public String getOpenBgPic() {
        return openBgPic;
    }

    public void setOpenBgPic(String openBgPic) {
        this.openBgPic = openBgPic;
    }

    public int getOpenTime() {
        return openTime;
    }

    public void setOpenTime(int openTime) {
        this.openTime = openTime;
    }

    public String getTopTxt() {
        return topTxt;
    }

    public void setTopTxt(String topTxt) {
        this.topTxt = topTxt;
    }

    public String getTopTxtColor() {
        return topTxtColor;
    }

    public void setTopTxtColor(String topTxtColor) {
        this.topTxtColor = topTxtColor;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
