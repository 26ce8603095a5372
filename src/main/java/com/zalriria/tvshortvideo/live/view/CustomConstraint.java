/*
 * Overrides focusSearch on a ConstraintLayout so that a pluggable FocusSearchOverider can veto a
 * focus move by making the search return null. The veto is based on the level tag of the focused
 * view, or on whether focus is leaving the region that ContentViewGroup.isChildViewInBuyView
 * reports. With no overider set, the default search result is used unchanged.
 */
package com.zalriria.tvshortvideo.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.content.ContentViewGroup;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;

public class CustomConstraint extends ConstraintLayout {

    /**
     * Optional. While it is null, focusSearch does not filter anything.
     */
    FocusSearchOverider overider;

    public CustomConstraint(Context context) {
        super(context);
    }

    public CustomConstraint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomConstraint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFocusSearchOverider(FocusSearchOverider overider){
        this.overider = overider;
    }

    /**
     * Returns the Integer stored under LiveView.LEVEL_KEY, or -110 for a null view, a missing tag
     * or a tag that is not an Integer.
     */
    public static int getLevel(View view){
        if(view==null){
            return -110;
        }
        if (view.getTag(LiveView.LEVEL_KEY) != null) {
            if(view.getTag(LiveView.LEVEL_KEY) instanceof Integer){
                int level = (int) view.getTag(LiveView.LEVEL_KEY);
                return level;
            }
        }
        return -110;

    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The default target is computed first, so that the check for leaving the buy region can
        // look at where focus would go.
        View next = super.focusSearch(focused, direction);
        if(focused==null){
            return null;
        }
        if(overider!=null){

            if (focused.getTag(LiveView.LEVEL_KEY) != null) {
                if(focused.getTag(LiveView.LEVEL_KEY) instanceof Integer){
                    int level = (int) focused.getTag(LiveView.LEVEL_KEY);
                    // A level of 20007 blocks every direction without asking the overider.
                    if(level== 20007){
                        return null;
                    }
                    if(overider.shouldStopFocusSearch(level,direction)){
                        return null;
                    }
                }
            }
            // Leaving the buy region for a view outside it, or for no view at all, is checked with
            // level 20005.
            boolean outBuy = focused!=null&& ContentViewGroup.isChildViewInBuyView(focused);
            boolean focusBuy = next!=null&& ContentViewGroup.isChildViewInBuyView(next);
            if(outBuy&&!focusBuy&&overider.shouldStopFocusSearch(20005,direction)){

                return null;
            }
        }
        return next;
    }

    /**
     * Implementations return true to block focus from moving in that direction from a view of the
     * given level.
     */
    public interface  FocusSearchOverider{
        boolean shouldStopFocusSearch(int level,int direction);
    }
}
