/*
 * Mutable claim-result bean. It holds a success flag, a leftover flag, tip lines, the won value,
 * the point total, the owned count, a failure message code and a report string, each with its own
 * getter and setter. Nothing here checks that the values agree with one another.
 */
package com.zalriria.tvvideofun.beans.net;

import java.util.List;

public class BenefitBean {

    private boolean success;
    /**
     * leftover starts as true, unlike every other field, so a bean whose leftover is never set
     * reads true. BenefitStatusResult and ExchangeResult default the same flag to false.
     */
    private boolean leftover = true;
    /**
     * Stays null until set; the getter returns the stored list reference itself.
     */
    private List<String> tips;
    private int win; //领取成功，结果值
    private int accumulation; //点券总数
    private int owned; // 领取过的券数
    private String msgCode; //领取失败消息码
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
