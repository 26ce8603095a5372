package com.zalriria.android.tvmine.model;

/**
 * Number of followed shops, as the text that the page shows.
 */
public class FollowCnt {
    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
