/*
 * Holds the presale fields as plain strings, each with its own getter and setter. Being
 * Serializable lets the whole object travel in an Intent extra and be rebuilt on the checkout
 * side.
 */
package com.zalriria.android.trade_lib.bean;

import java.io.Serializable;

/**
 * Presale state of the item being bought (from the detail's vertical presale block), handed to the
 * checkout as the "mBuildOrderPreSale" extra; its presence marks the order as presale.
 */
public class BuildOrderPreSaleBean implements Serializable {
    private String status;
    /**
     * startTime and endTime are kept as the text the detail block gave; nothing here parses or
     * checks them.
     */
    private String startTime;
    private String endTime;
    private String text;
    private String tip;
    private String extraText;
    /**
     * The count is also text, so any conversion to a number, and what happens on an empty or bad
     * value, is up to the reader.
     */
    private String orderedItemAmount;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getOrderedItemAmount() {
        return orderedItemAmount;
    }

    public void setOrderedItemAmount(String orderedItemAmount) {
        this.orderedItemAmount = orderedItemAmount;
    }
}
