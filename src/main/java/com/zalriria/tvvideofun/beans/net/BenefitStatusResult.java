/*
 * Mutable base for benefit results, holding success, leftover and tip lines, which start as false,
 * false and null. CheckBenefitResult and GetBenefitResult extend it and override the tips
 * accessors.
 */
package com.zalriria.tvvideofun.beans.net;

import java.util.List;

public class BenefitStatusResult {

    private boolean success;
    private boolean leftover;
    private List<String> tips;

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
}
