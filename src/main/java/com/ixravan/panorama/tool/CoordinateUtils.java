package com.ixravan.panorama.tool;

/**
 * Where a point of the 360 scene lies from the current view: 0 in view, else the vertical part (1 up, 2 down)
 * times ten plus the horizontal part (1 left, 2 right); the player shows the arrow of that code.
 */
public class CoordinateUtils {

    /** Half the view's width and height, in the director's units. */
    private static final float HALF_WIDTH = 45f;
    private static final float HALF_HEIGHT = 30f;

    private static final CoordinateUtils INSTANCE = new CoordinateUtils();

    public static CoordinateUtils getInstance() {
        return INSTANCE;
    }

    public int validateTargetDirect(float currentX, float currentY, float targetX, float targetY) {
        float dx = ((targetX - currentX) % 360f + 540f) % 360f - 180f;
        float dy = targetY - currentY;
        int horizontal = Math.abs(dx) <= HALF_WIDTH ? 0 : (dx < 0 ? 1 : 2);
        int vertical = Math.abs(dy) <= HALF_HEIGHT ? 0 : (dy < 0 ? 1 : 2);
        return vertical * 10 + horizontal;
    }
}
