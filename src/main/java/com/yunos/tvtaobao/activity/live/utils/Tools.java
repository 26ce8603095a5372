package com.yunos.tvtaobao.activity.live.utils;

import java.util.Random;

/**
 * Small helpers of the live pages.
 */
public class Tools {
    private static final Random RANDOM = new Random();

    /** A random index below size (0 when size is not positive). */
    public static int getRandomBySize(int size) {
        return size > 0 ? RANDOM.nextInt(size) : 0;
    }
}
