/*
 * Plain holder for a benefit result: success and leftover flags, tip strings, three integer
 * counts, a message code and a report string, with getters and setters and no validation.
 */
package com.zalriria.tvvideofun.livegift.model;

import java.util.List;

public class BenefitBean {
    private boolean success;
    /**
     * Starts true, so an instance whose setter is never called reports leftover. The other boolean
     * starts false and the ints start at 0.
     */
    private boolean leftover = true;
    private List<String> tips;
    private int win;
    private int accumulation;
    private int owned;
    private String msgCode;
    private String report;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isLeftover() {
        return leftover;
    }

    public void setLeftover(boolean leftover) {
        this.leftover = leftover;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public int getWin() {
        return win;
    }

    public void setWin(int win) {
        this.win = win;
    }

    public int getAccumulation() {
        return accumulation;
    }

    public void setAccumulation(int accumulation) {
        this.accumulation = accumulation;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getReport() {
        return report;
    }
}
