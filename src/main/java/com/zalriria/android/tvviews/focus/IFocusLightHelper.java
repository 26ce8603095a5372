package com.zalriria.android.tvviews.focus;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Draws a view's focus look (light frame, scan light, shadow). The view forwards its init,
 * focus, size and draw events to it.
 */
public interface IFocusLightHelper {

    void onInit(View anchor, String styleConfig);

    void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect);

    void onSizeChanged(int width, int height, int oldWidth, int oldHeight);

    void beforeDispatchDraw(Canvas canvas);

    void afterDispatchDraw(Canvas canvas);

    void onStart();

    void onStop();

    void onRelease();
}
