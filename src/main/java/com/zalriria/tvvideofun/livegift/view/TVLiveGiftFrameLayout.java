/*
 * A ShakeFrameLayout, so keys its children leave unhandled still reach the shake helper. Its
 * focusSearch override returns exactly what FrameLayout's own search finds.
 */
package com.zalriria.tvvideofun.livegift.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class TVLiveGiftFrameLayout extends ShakeFrameLayout {
    public TVLiveGiftFrameLayout(@NonNull Context context) {
        super(context);
    }

    public TVLiveGiftFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TVLiveGiftFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TVLiveGiftFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns super's result unchanged. Focus search behaves as in a plain FrameLayout, including
     * returning null when nothing is found.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View visibleView = super.focusSearch(focused,direction);
        return visibleView;
    }
}
