package com.zalriria.android.tvos.widget.focus.listener;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A focus selector that FocusPositionManager draws over the focused view: it is given the focused
 * rect (in the manager's coordinates), its alpha, visibility and corner radius, and draws itself.
 * A dynamic one animates between start and stop.
 */
public interface DrawListener {
    void setRect(Rect rect);

    void setAlpha(float alpha);

    void setVisible(boolean visible);

    void start();

    void stop();

    void setRadius(int radius);

    boolean isDynamicFocus();

    void draw(Canvas canvas);
}
