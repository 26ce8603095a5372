/*
 * Wraps a FrameLayout to adjust directional focus search inside it. focusSearch first takes the
 * default result. If that result is a navigation bar item, it searches again with this layout as
 * root. When the live-gift video list holds focus, a registered OnFocusSearchListener can take
 * left or right presses. A null result from focusSearch means focus does not move.
 */
package com.zalriria.tvvideofun.livegift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.media.TvVideoRecyclerView;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarItemView;
import com.zalriria.tvvideofun.R;

public class TVLiveMidFrameLayout extends FrameLayout {

    /**
     * Optional. When it is unset, left and right from the video list fall through to the default
     * search.
     */
    private OnFocusSearchListener onFocusSearchListener;

    public TVLiveMidFrameLayout(Context context) {
        super(context);
    }

    public TVLiveMidFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVLiveMidFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TVLiveMidFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnFocusSearchListener(OnFocusSearchListener onFocusSearchListener) {
        this.onFocusSearchListener = onFocusSearchListener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View search = super.focusSearch(focused, direction);
        // Using this layout as root keeps the search among its own descendants, so focus cannot
        // jump to the navigation bar from here. The result may be null.
        if (search instanceof NavigationBarItemView) {
            return FocusFinder.getInstance().findNextFocus(this, focused, direction);
        } else if (focused instanceof TvVideoRecyclerView) {
            if (focused.getId() == R.id.livegift_rv_video) {
                if (direction == View.FOCUS_LEFT && onFocusSearchListener != null && onFocusSearchListener.left(focused, direction)) {
                    return null;
                } else if (direction == View.FOCUS_RIGHT && onFocusSearchListener != null && onFocusSearchListener.right(focused, direction)) {
                    return null;
                }
            }
        }
        return search;
    }

    /**
     * Each callback returns true to say it has handled the move itself.
     */
    public interface OnFocusSearchListener{
        boolean left(View focused, int direction);
        boolean right(View focused, int direction);
    }

}
