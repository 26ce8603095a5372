/*
 * Cuts a bitmap into horizontal strips stacked from the top, one strip per requested height, each
 * strip spanning the full width. The source height limits the result: the strip that reaches the
 * bottom is shortened, and any heights left over after that are ignored.
 */
package com.zalriria.android.tvpromotion.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BitMapSplit {

    public static List<Bitmap> splitBitmap(Bitmap origin, int... heights) {
        if (origin == null) {
            return null;
        }
        List<Bitmap> result = new ArrayList<>();
        int originHeight = origin.getHeight();
        int originWidth = origin.getWidth();

        int top = 0;
        int finalH = originHeight;
        // Example: a 100 px tall source with heights 40, 40, 40, 40 gives strips of 40, 40 and 20,
        // then stops. If the heights add up to less than the source height, the rest of the bottom
        // is dropped.
        for (int height : heights) {
            if (finalH > 0) {
                int currentHeight = Math.min(finalH, height);
                Bitmap img = Bitmap.createBitmap(origin, 0, top, originWidth, currentHeight);
                result.add(img);
                top += currentHeight;
                finalH -= currentHeight;
            } else {
                break;
            }
        }
        return result;
    }

}
