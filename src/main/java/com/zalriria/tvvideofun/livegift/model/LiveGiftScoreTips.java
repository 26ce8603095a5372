/*
 * Immutable tip record: the constructor sets the tip text, an int type and a long duration, and
 * only getters follow, so the values cannot change after construction.
 */
package com.zalriria.tvvideofun.livegift.model;

/**
 * @Description :文案弹幕Model.
 */


public class LiveGiftScoreTips {
    private String tip;
    private int tipType;
    private long duration;

    public LiveGiftScoreTips(String tip, int tipType,long duration) {
        this.tip = tip;
        this.tipType = tipType;
        this.duration = duration;
    }

    public String getTip() {
        return tip;
    }

    public int getTipType() {
        return tipType;
    }

    public long getDuration() {
        return duration;
    }
}
