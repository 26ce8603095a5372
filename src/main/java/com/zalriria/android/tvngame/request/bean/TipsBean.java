/*
 * Carries a tip's title text and icon, with a getter and setter for each so JSON binding can fill
 * them.
 */
package com.zalriria.android.tvngame.request.bean;

public class TipsBean {

  private String titleTxt;
  private String icon;

    public String getTitleTxt() {
        return titleTxt;
    }

    public void setTitleTxt(String titleTxt) {
        this.titleTxt = titleTxt;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
