/*
 * Plain data holder for one navigation entry, with only String fields, including the text size,
 * and no behaviour.
 */
package com.zalriria.android.tvshop_full.shopgoods.bean;

public class GoodsInfo {

    public String title;
    public String report;
    public String focusEndBgColor;
    public String focusStartBgColor;
    public String normalLogo;
    public String prefixLogo;
    public String txtSize;
    public String normalTxtColor;
    public String selectTxtColor;
    public String sleepTxtColor;

}
