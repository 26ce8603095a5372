/*
 * A typed display row for order details: an int type, such as one of the TYPE_ constants, plus
 * string values stored under int keys such as LEFT_1.
 */
package com.zalriria.android.tvorder.model;

import androidx.collection.ArrayMap;

public class DetailItemData {
    public static final int TYPE_LINE1 = 1;
    public static final int TYPE_LINE2 = 2;
    public static final int TYPE_LINE3 = 3;
    public static final int TYPE_LINE4 = 4;
    public static final int TYPE_LINE5 = 5;
    public static final int TYPE_LINE7 = 7;
    public static final int TYPE_LINE8 = 8;
    public static final int TYPE_SPACER = 99;

    public static final int LEFT_1 = 101;
    public static final int LEFT_2 = 102;
    public static final int LEFT_2_COLOR_KEY = 1020;
    public static final int LEFT_3 = 103;


    public int type;
    /**
     * Int keys are boxed into this ArrayMap. Setting a key again overwrites its value, and getData
     * returns null for a key that was never set.
     */
    ArrayMap<Integer, String> data;

    public DetailItemData(int type) {
        this.type = type;
        this.data = new ArrayMap<>();
    }

    public void setData(int key, String value) {
        data.put(key, value);
    }

    public String getData(int key) {
        return data.get(key);
    }
}
