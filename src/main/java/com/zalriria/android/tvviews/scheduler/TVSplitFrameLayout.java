/*
 * A FrameLayout that lets subclasses split rendering into steps posted as high-priority scheduler
 * tasks under a group name.
 */
package com.zalriria.android.tvviews.scheduler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TVSplitFrameLayout extends FrameLayout {
    public TVSplitFrameLayout(@NonNull Context context) {
        super(context);
    }

    public TVSplitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TVSplitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes this view's Context for the scheduler's finishing-Activity check; if the scheduler is
     * not running, the step runs at once.
     */
    protected void splitRender(String groupName, Runnable runnable) {
        TVExecScheduler.getIns().postHighTaskInGroup(groupName, runnable, getContext());
    }
}
