/*
 * A FrameLayout that changes focus search for a TV video screen. Up and down moves, and backward
 * moves when the flag is set, are confined to this layout. When focus sits on a
 * TvVideoRecyclerView, a left move posts an "onFocusScoreData" OceanEvent instead of moving focus.
 * A right move marks the optional TvVideoMidFragment, posts "onFocusFirstGoodCard", and then
 * continues the normal search.
 */
package com.zalriria.tvvideofun.component.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvviews.media.TvVideoRecyclerView;
import com.zalriria.tvvideofun.fragment.TvVideoMidFragment;

public class VFocusFindFrameLayout extends FrameLayout {
    /**
     * When true, FOCUS_BACKWARD is also kept inside this layout.
     */
    private boolean isNeedInterceptActionBack = false;
    private TvVideoMidFragment tvVideoMidFragment;

    public VFocusFindFrameLayout(@NonNull Context context) {
        super(context);
    }

    public VFocusFindFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VFocusFindFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VFocusFindFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNeedInterceptActionBack(boolean needInterceptActionBack) {
        isNeedInterceptActionBack = needInterceptActionBack;
    }

    public void setTvVideoMidFragment(TvVideoMidFragment tvVideoMidFragment) {
        this.tvVideoMidFragment = tvVideoMidFragment;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (direction == View.FOCUS_UP
                || direction == View.FOCUS_DOWN
                || (isNeedInterceptActionBack && direction == View.FOCUS_BACKWARD)) {
            // 上下方向及被拦截的后退方向只在本布局内查找焦点，找不到时保持当前焦点

            View finded = FocusFinder.getInstance().findNextFocus(VFocusFindFrameLayout.this, focused, direction);
            // With no candidate inside the layout, the current view keeps focus instead of letting
            // it escape to a parent.
            if (null == finded) {
                return focused;
            }
            return finded;
        }

        // Only applies when the focused view itself is the recycler, not one of its children.
        if (focused instanceof TvVideoRecyclerView) {
            if (direction == View.FOCUS_LEFT) {
                OceanEventBus.get().post(new OceanEvent("onFocusScoreData", true));
                // Returning null reports no focus target, so the move is left to whatever
                // subscribes to the posted event.
                return null;
            } else if (direction == View.FOCUS_RIGHT) {
                // The fragment reference is optional; without it, only the event is posted.
                if(tvVideoMidFragment != null){
                    tvVideoMidFragment.setNeedLoopByRightFocus(true);
                }
                OceanEventBus.get().post(new OceanEvent("onFocusFirstGoodCard", true));
                return super.focusSearch(focused,direction);
            }
        }
        // All other directions and views use the standard FrameLayout search.
        return super.focusSearch(focused, direction);
    }
}
