package com.zalriria.android.tvdetail_full.bean;

/**
 * One value of one prop in the old SKU picker: its ids, its "propId:valueId" key, its picture,
 * and whether it can be chosen and is chosen.
 */
public class PropData {
    public String propKey;
    public long propId;
    public long valueId;
    public String imageUrl;
    public boolean enable = true;
    public boolean selected;
}
