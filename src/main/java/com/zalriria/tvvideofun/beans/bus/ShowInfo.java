/*
 * Serializable, immutable description of an item to show, made of a URL, a times count and an int
 * type.
 */
package com.zalriria.tvvideofun.beans.bus;

import java.io.Serializable;

public class ShowInfo implements Serializable {

    public static final int TYPE_ENVELOPE = 1;
    public static final int TYPE_GUIDE = 2;
    public static final int TYPE_SWITCH_TIPS = 3;

    private String showUrl;
    private int times;
    /**
     * The constructor stores any int here; it is not checked against the three TYPE constants.
     */
    private int type;

    public ShowInfo(String showUrl, int times, int type){
        this.showUrl = showUrl;
        this.times = times;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public int getTimes() {
        return times;
    }
}
