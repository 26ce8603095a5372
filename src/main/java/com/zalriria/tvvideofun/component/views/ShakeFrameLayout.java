/*
 * A FrameLayout that passes every key event through ShakeTool.smartDispatchKeyEvent before the
 * normal FrameLayout dispatch runs. Its four constructors only forward to the matching FrameLayout
 * constructors.
 */
package com.zalriria.tvvideofun.component.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.tools.ShakeTool;

public class ShakeFrameLayout extends FrameLayout {

    public ShakeFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ShakeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShakeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * FrameLayout has this four-argument constructor only from API 21. The annotation silences
     * lint but adds no runtime check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShakeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The ShakeTool result is ignored, so it cannot consume the event. The return value comes only
     * from the super dispatch, which runs afterwards for every event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ShakeTool.smartDispatchKeyEvent(ShakeFrameLayout.this, event);
        return super.dispatchKeyEvent(event);
    }
}
