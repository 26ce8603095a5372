/*
 * Integer content-type codes in horizontal and vertical pairs, with 0 as default; ContentView
 * stores one through setContentType.
 */
package com.zalriria.android.tvcommon.content;

public class ContentType {

    public static final int DEFAULT = 0;
    public static final int GOODS_H = 1;
    public static final int GOODS_V = 2;
    public static final int GAME_H = 3;
    public static final int GAME_V = 4;
    public static final int BENEFIT_H = 5;
    public static final int BENEFIT_V = 6;

}
