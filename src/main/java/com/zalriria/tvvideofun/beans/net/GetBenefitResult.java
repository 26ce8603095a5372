/*
 * Adds won value, point total and owned count to the base status result.
 */
package com.zalriria.tvvideofun.beans.net;

import java.util.List;

public class GetBenefitResult extends BenefitStatusResult {

    private int win;
    private int accumulation;
    private int owned;
    /**
     * Hides the parent's tips field, so values set through the overrides below never reach
     * BenefitStatusResult's own copy.
     */
    private List<String> tips;

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public int getOwned() {
        return owned;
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

    @Override
    public void setTips(List<String> tips) {
        this.tips = tips;
    }
    @Override
    public List<String> getTips() {
        return tips;
    }

}
