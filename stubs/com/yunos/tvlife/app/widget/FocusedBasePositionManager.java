// Stand-in for the TV platform's FocusedBasePositionManager (outside code that no registry may serve
// here): the item and frame-interpolator types that focusable items implement and use.
package com.yunos.tvlife.app.widget;

import android.graphics.Rect;

public class FocusedBasePositionManager {

    public interface FrameInterpolator {
        float getInterpolation(float input);
    }

    public static class AccelerateFrameInterpolator implements FrameInterpolator {
        private final float factor;

        public AccelerateFrameInterpolator() {
            this(1.0f);
        }

        public AccelerateFrameInterpolator(float factor) {
            this.factor = factor;
        }

        @Override
        public float getInterpolation(float input) {
            return factor == 1.0f ? input * input : (float) Math.pow(input, 2 * factor);
        }
    }

    public interface ItemInterface {
        boolean getIfScale();

        int getItemWidth();

        int getItemHeight();

        Rect getOriginalRect();

        Rect getItemScaledRect(float scaledX, float scaledY);

        FrameInterpolator getFrameScaleInterpolator();

        FrameInterpolator getFrameFocusInterpolator();

        Rect getFocusPadding(Rect originalRect, Rect lastOriginalRect, int direction, int focusFrameRate);
    }
}
