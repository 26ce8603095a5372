/*
 * A ShakeFrameLayout, so key events still pass through ShakeTool, that redirects one right-arrow
 * move. When the flag is set and focus is on the video list, the first right move goes to the
 * second child of the goods recycler instead of the default target. The flag is cleared after that
 * single redirect.
 */
package com.zalriria.tvvideofun.component.views;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.tvvideofun.R;

public class VideoFunFrameLayout extends ShakeFrameLayout {
    /**
     * A one-shot switch. The caller sets it, and focusSearch clears it after the first redirect
     * succeeds.
     */
    boolean isNeedFocusRightFirst = false;

    public VideoFunFrameLayout(@NonNull Context context) {
        super(context);
    }

    public VideoFunFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFunFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedFocusRightFirst(boolean isNeedFocusRightFirst) {
        this.isNeedFocusRightFirst = isNeedFocusRightFirst;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The default search is always run, and its result is used whenever the redirect does not
        // apply.
        View superFocus = super.focusSearch(focused, direction);
        if (direction == View.FOCUS_RIGHT && focused != null) {
            if (focused.getId() == R.id.recycler_view_video && isNeedFocusRightFirst) {
                TvRecyclerView tvRecyclerGoodsVideo = (TvRecyclerView)this.findViewById(R.id.zalriria_video_rv_goods_video);
                // The redirect needs at least two attached children, since index 1 is the second
                // child. With zero or one child, the default is returned and the flag stays set
                // for a later try.
                if(tvRecyclerGoodsVideo != null && tvRecyclerGoodsVideo.getChildCount() > 1){
                    isNeedFocusRightFirst = false;
                    return tvRecyclerGoodsVideo.getChildAt(1);
                }
            }
        }
        return superFocus;
    }

    @Override
    public View focusSearch(int direction) {
        View superFocus = super.focusSearch(direction);
        return superFocus;
    }
}
