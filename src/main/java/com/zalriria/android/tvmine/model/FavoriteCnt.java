package com.zalriria.android.tvmine.model;

/**
 * Number of favourites, as the text that the page shows.
 */
public class FavoriteCnt {
    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
