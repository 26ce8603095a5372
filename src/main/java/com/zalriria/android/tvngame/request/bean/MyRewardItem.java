/*
 * One redeemed reward as parsed from JSON: exchange date, image, name, two description lines and a
 * button.
 */
package com.zalriria.android.tvngame.request.bean;

public class MyRewardItem {

    public String exchangeDate;
    public String awardImg;
    public String awardName;
    public ButtonCell button;
    public String awardDescTop;
    public String awardDescBottom;
}
