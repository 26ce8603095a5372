package com.zalriria.android.games.dafuweng.bo.entity;

/**
 * One cell of the board's path. pos is "x,y" on the map picture; type tells what landing on it
 * may bring.
 */
public class CellItem {

    public static final String TYPE_BIG_SURPRISE = "big_surprise";
    public static final String TYPE_SURPRISE = "surprise";

    public int seq; //格子序号, 从1开始
    public String pos; //坐标 "x,y"
    public String type; //格子类型
    public String icon;

    public boolean isBigSurprise() {
        return TYPE_BIG_SURPRISE.equals(type);
    }

    /**
     * A big-surprise cell may surprise too.
     */
    public boolean maySurprise() {
        return TYPE_SURPRISE.equals(type) || isBigSurprise();
    }
}
