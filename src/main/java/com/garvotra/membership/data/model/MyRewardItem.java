/*
 * Plain string fields for one reward entry, including its name, image, exchange date and two
 * description lines.
 */
package com.garvotra.membership.data.model;

public class MyRewardItem {
    public String awardName;
    public String awardDescTop;
    public String awardImg;
    public String exchangeDate;
    public String awardDescBottom;
}
