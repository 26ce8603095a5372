/*
 * Root layout that intercepts focus search for the points screen. It blocks some moves with a
 * shake, opens another module when focus runs down past a view marked as the end, and hands moves
 * that cross into another focus group to ViewStyleFocusUtil, which picks the target. Views opt out
 * of the shake or mark the end through the static tag helpers. setUtil must be called before any
 * focus search, since focusSearch uses util unconditionally.
 */
package com.zalriria.android.tvpoints.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvpoints.delegate.PointsDelegates;
import com.zalriria.android.tvpoints.util.UiUtil;
import com.zalriria.android.tvpoints.util.ViewStyleFocusUtil;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

public class PtsRoot extends ConstraintLayout {
    /**
     * Only the tag's presence is checked, so the stored value does not matter; the same holds for
     * markEnd.
     */
    public static void markUnShake(View target){
        target.setTag(R.id.tvpoints_pts_id4, 666);
    }

    public static boolean isUnShake(View target){
        return target.getTag(R.id.tvpoints_pts_id4) != null;
    }

    private static final int END = 99;

    public static void markEnd(View target){
        target.setTag(R.id.tvpoints_pts_id3, END);
    }

    public static boolean isEnd(View target){
        return target.getTag(R.id.tvpoints_pts_id3) != null;
    }

    public PtsRoot(Context context) {
        super(context);
    }

    public PtsRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtsRoot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    ViewStyleFocusUtil util;

    public ViewStyleFocusUtil getUtil() {
        return util;
    }

    public void setUtil(ViewStyleFocusUtil util) {
        this.util = util;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        int currentGroup = util.getFocusGroup(focused);
        int newGroup = util.getFocusGroup(next);

        // Returning null keeps focus where it is. The banner never moves sideways and txt1_2 never
        // moves right; both shake instead.
        if(focused.getId() == com.yunos.voice.R.id.banner
                && (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)
        ){
            UiUtil.shakeAnimator(focused, direction);
            return null;
        }
        if(focused.getId() == R.id.txt1_2
                && (direction == View.FOCUS_RIGHT)
        ){
            UiUtil.shakeAnimator(focused, direction);
            return null;
        }

        // Moving down past the end view with no next target posts a transition to the like module,
        // only when VenueProtocolConfig.ISAPK is true; focus stays put either way.
        if(next == null
                && isEnd(focused)
                && direction == View.FOCUS_DOWN
        ){
            this.post(new Runnable() {
                @Override
                public void run() {
                    if(getContext() != null){
                        if (VenueProtocolConfig.ISAPK) {
                            Map<String, Serializable> params = new HashMap();
                            params.put("TO_KEY", "guesslike");
                            params.put("TO_URL_KEY", "zalriria://home?module=like");
                            PointsDelegates.getTransitionDelegate().performTransition(getContext(), params);
                        }
                    }
                }
            });
            return null;
        }

        // A move into a different positive focus group is redirected: util focuses that group's
        // active view instead of the geometric neighbor.
        if (newGroup > 0 && newGroup != currentGroup) {
            util.requestActiveFocus(newGroup);
            return null;
        }

        // A dead end shakes the view unless it was marked with markUnShake.
        if(next ==null  && !isUnShake(focused)){
            UiUtil.shakeAnimator(focused, direction);
        }

        return next;
    }
}
