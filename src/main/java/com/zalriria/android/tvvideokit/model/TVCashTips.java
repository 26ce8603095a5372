/*
 * An immutable tip: text, type code and duration are fixed by the constructor and only read
 * afterwards.
 */
package com.zalriria.android.tvvideokit.model;

public class TVCashTips {
    /**
     * Type codes for tipType; the constructor accepts any int, so a value outside these three is
     * stored unchanged.
     */
    public static final int TYPE_TIP_NONE = -1;
    public static final int TYPE_TIP_SCORE = 1;
    public static final int TYPE_TIP_SHOP = 2;

    private String tip;
    private int tipType;
    private long duration;

    public TVCashTips(String tip, int tipType, long duration) {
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
