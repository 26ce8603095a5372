package com.zalriria.android.tvngame.request.bean;

/**
 * What a button does when it has no link: the text shown as a toast.
 */
public class ButtonAction {
    private String txt;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
