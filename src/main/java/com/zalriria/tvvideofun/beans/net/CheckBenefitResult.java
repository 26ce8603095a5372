/*
 * Adds a won value and a point total to the base status result.
 */
package com.zalriria.tvvideofun.beans.net;

import java.util.List;

public class CheckBenefitResult extends BenefitStatusResult {
    private int win;
    private int accumulation;
    /**
     * This field hides the parent's tips. The overrides below read and write only this copy, so
     * the parent's own tips field stays null.
     */
    private List<String> tips;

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

    @Override
    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    @Override
    public List<String> getTips() {
        return tips;
    }

}
