package com.garvotra.game.dreamcity.scene;

import android.text.TextUtils;

/**
 * Reads a scene style's position, "left,top" in 720-base units, into {left, top}; the defaults
 * stand for a missing or unreadable value.
 */
public class PositionUtil {

    public static int[] parsePosition(String position, int defLeft, int defTop) {
        if (!TextUtils.isEmpty(position)) {
            String[] parts = position.split(",");
            if (parts.length == 2) {
                try {
                    return new int[]{Math.round(Float.parseFloat(parts[0].trim())), Math.round(Float.parseFloat(parts[1].trim()))};
                } catch (NumberFormatException e) {
                    // unreadable: the defaults below
                }
            }
        }
        return new int[]{defLeft, defTop};
    }
}
