/*
 * Standalone mutable exchange result holding success, leftover, won value, point total and tips.
 * It does not extend BenefitStatusResult and exposes getSuccess and getLeftover instead of
 * is-prefixed getters, so code typed against that base class cannot take it.
 */
package com.zalriria.tvvideofun.beans.net;

import java.util.List;

public class ExchangeResult {

    private boolean success;
    private boolean leftover;
    private int win;
    private int accumulation;
    private List<String> tips;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setLeftover(boolean leftover) {
        this.leftover = leftover;
    }

    public boolean getLeftover() {
        return leftover;
    }

    public void setWin(int win) {
        this.win = win;
    }

    public int getWin() {
        return win;
    }

    public void setAccumulation(int accumulation) {
        this.accumulation = accumulation;
    }

    public int getAccumulation() {
        return accumulation;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public List<String> getTips() {
        return tips;
    }

}
