/*
 * Scrolls a RecyclerView smoothly to a target position in two phases. While the target view is not
 * laid out, it seeks along the layout manager's scroll vector in linear steps of 10000 px. Once
 * the view is found, it computes the shift that aligns the view for the snap mode, passes it
 * through an optional layout-manager callback, adds the offset and runs one decelerating scroll.
 * onStart and onStop keep isScrolling current and report the target position to OnCallback. All
 * measurements go through a vertical OrientationHelper.
 */
package com.zalriria.android.tvviews.rv;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GarvoTraSmoothScroller extends RecyclerView.SmoothScroller {
    private static final String TAG = "LinearSmoothScroller";
    /**
     * Length of each interim seek step along the normalized scroll vector.
     */
    private static final int TARGET_SEEK_SCROLL_DISTANCE_PX = 10000;
    protected PointF mTargetVector;
    protected float offset;
    private OnCallback onCallback;
    protected int snapMode;
    private View targetPosView;
    /**
     * Set once in the constructor as speed / densityDpi; with speed 25 and densityDpi 320 it is
     * 0.078125 ms per pixel.
     */
    private final float MILLISECONDS_PER_PX;
    protected final LinearInterpolator mLinearInterpolator = new LinearInterpolator();
    protected final DecelerateInterpolator mDecelerateInterpolator = new DecelerateInterpolator();
    protected int mInterimTargetDx = 0;
    protected int mInterimTargetDy = 0;
    protected float speed = 25;
    private boolean isScrolling = false;

    private final GarvoTraLayoutManager layoutManager;
    private final OrientationHelper orientationHelper;

    public GarvoTraSmoothScroller(final Context context, final GarvoTraLayoutManager layoutManager, float speed) {
        // The speed must be stored before MILLISECONDS_PER_PX is computed, because
        // calculateSpeedPerPixel reads it.
        this.speed = speed;
        this.MILLISECONDS_PER_PX = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
        // The helper is always vertical, so calculateDtToFit and getTargetViewPos measure along
        // the Y axis even when computing dx.
        this.orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        this.layoutManager = layoutManager;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }


    @Override
    protected void onStart() {
        isScrolling = true;
        if (onCallback != null) {
            onCallback.onStart(getTargetPosition());
        }
    }


    /**
     * Gives the decorated start or end of the last view passed to onTargetFound, or 0 if no target
     * has been found yet.
     */
    public int getTargetViewPos(boolean isScrollToTop){
        if (targetPosView != null && orientationHelper != null){
            return isScrollToTop ?  orientationHelper.getDecoratedStart(targetPosView) :
                    orientationHelper.getDecoratedEnd(targetPosView);
        }
        return 0;
    }

    public int getBoxEnd(){
        if (targetPosView != null && orientationHelper != null){
            return orientationHelper.getEnd();
        }
        return 0;
    }
    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        // Kept so getTargetViewPos and getBoxEnd can report on the found view after this call.
        targetPosView = targetView;
        int dx = 0;
        int dy = 0;
        if (layoutManager != null && layoutManager.canScrollHorizontally()){
            dx += reCalcDistance(calculateDtToFit(targetView, getHorizontalSnapPreference())) ;
        }
        if (layoutManager != null && layoutManager.canScrollVertically()){
            dy += reCalcDistance(calculateDtToFit(targetView, getVerticalSnapPreference()));
        }
        if (layoutManager != null && layoutManager.canScrollHorizontally()){
            dx += (int)offset;
        }
        // The offset is added to dy in every case, but to dx only when horizontal scrolling is
        // possible.
        dy += (int)offset;
        // The straight-line length sets the duration; dx 0 and dy -300 give 300.
        final int distance = (int) Math.sqrt(dx*dx + dy*dy);
        GarvoTraRView.log("onTargetFound:" + getTargetPosition() + " dx:" + dx + " dy:" + dy + " distance:" + distance);
        // With 0.078125 ms/px, 300 px gives ceil(23.44) = 24 ms linear, then ceil(24 / 0.3356) =
        // 72 ms.
        final int time = calculateTimeForDeceleration(distance);
        if (time > 0) {
            // calculateDtToFit returns how far the view must move, which is the opposite of the
            // scroll amount, so both values are negated.
            action.update(-dx, -dy, time, mDecelerateInterpolator);
        }
    }

    @Override
    protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, Action action) {
        // Without children, the seek is abandoned at once.
        if (getChildCount() == 0) {
            stop();
            return;
        }
        GarvoTraRView.log("onSeekTargetStep:" + getTargetPosition() + " dx:" + dx + " dy:" + dy);
        // Uses up the remaining interim distance by what RecyclerView just scrolled, clamping to 0
        // once it reaches or crosses zero.
        mInterimTargetDx = clampApplyScroll(mInterimTargetDx, dx);
        mInterimTargetDy = clampApplyScroll(mInterimTargetDy, dy);
        // A new seek step is queued only after both axes have used up their previous step.
        if (mInterimTargetDx == 0 && mInterimTargetDy == 0) {
            updateActionForInterimTarget(action);
        }
    }

    @Override
    protected void onStop() {
        // Clearing the interim state lets a later run start its seek from scratch.
        mInterimTargetDy = 0;
        mInterimTargetDx = 0;
        mTargetVector = null;
        isScrolling = false;
        if (onCallback != null) {
            onCallback.onStop(getTargetPosition());
        }
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    public void setSnapMode(int snapMode) {
        this.snapMode = snapMode;
    }


    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return speed / displayMetrics.densityDpi;
    }

    protected int calculateTimeForDeceleration(int dx) {
        // a decelerating scroll needs more time than a linear one over the same distance
        return (int) Math.ceil(((double)calculateTimeForScrolling(dx)) / 0.3356);
    }

    protected int calculateTimeForScrolling(int dx) {
        return (int) Math.ceil(Math.abs(dx) * MILLISECONDS_PER_PX);
    }


    protected int getHorizontalSnapPreference() {
        return this.snapMode;
    }

    protected int getVerticalSnapPreference() {
        return this.snapMode;
    }


    protected void updateActionForInterimTarget(Action action) {
        final PointF scrollVector = computeScrollVectorForPositionBySelf(getTargetPosition());
        // A missing or zero vector gives no direction to seek in, so the scroller jumps straight
        // to the target and stops.
        if (scrollVector == null || (scrollVector.x == 0 && scrollVector.y == 0)) {
            final int target = getTargetPosition();
            action.jumpTo(target);
            stop();
            return;
        }
        normalize(scrollVector);
        mTargetVector = scrollVector;

        // A vector of (0, 1) gives dy 10000, which at 0.078125 ms/px takes ceil(781.25) = 782 ms.
        mInterimTargetDx = (int) (scrollVector.x * TARGET_SEEK_SCROLL_DISTANCE_PX);
        mInterimTargetDy = (int) (scrollVector.y * TARGET_SEEK_SCROLL_DISTANCE_PX);
        final int time = calculateTimeForScrolling(TARGET_SEEK_SCROLL_DISTANCE_PX);
        action.update(mInterimTargetDx, mInterimTargetDy, (int) ((float) time), mLinearInterpolator);
    }

    private PointF computeScrollVectorForPositionBySelf(int targetPosition) {
        if (layoutManager != null) {
            return layoutManager.computeScrollVectorForPosition(targetPosition);
        }
        Log.w("RecyclerView", "You should override computeScrollVectorForPosition when the LayoutManager does not implement " + ScrollVectorProvider.class.getCanonicalName());
        return null;
    }

    public int calculateDtToFit(View view, int snapPreference) {
        final int viewStart = orientationHelper.getDecoratedStart(view);
        final int viewEnd = orientationHelper.getDecoratedEnd(view);
        final int boxStart = orientationHelper.getStartAfterPadding();
        final int boxEnd = orientationHelper.getEnd();

        GarvoTraRView.log("onTargetFound_: viewStart " + viewStart + " viewEnd:" + viewEnd +
                " boxStart:" + boxStart + " boxEnd:" + boxEnd + " targetHeight: " + view.getHeight());

        // Mode 1 aligns the view's start with the box start, mode 2 aligns the centers and mode 3
        // aligns the ends; with a box of 0 to 1000 and a view of 1200 to 1400, mode 2 gives 500 -
        // 1300 = -800.
        switch (snapPreference) {
            case 1:
                return boxStart - viewStart;
            case 2:
                return ((boxStart + boxEnd) / 2) - ((viewStart + viewEnd) / 2);
            case 3:
                return boxEnd - viewEnd;
            default:
                // For any other mode, the view moves only as far as needed to come fully inside
                // the box: a positive shift if it starts before the box, a negative one if it ends
                // past it, otherwise 0.
                final int dtStart = boxStart - viewStart;
                if (dtStart > 0) {
                    return dtStart;
                }
                final int dtEnd = boxEnd - viewEnd;
                if (dtEnd < 0) {
                    return dtEnd;
                }
                return 0;
        }
    }

    private int reCalcDistance(int proposedDistance){
        int reCalcDistance = proposedDistance;
        if (layoutManager != null){
            // If the layout manager has a distance callback, its result replaces the proposed
            // distance.
            final GarvoTraLayoutManager.OnCalcDistanceCallBack onCalcDistanceCallBack = layoutManager.getOnCalcDistanceCallBack();
            if (onCalcDistanceCallBack != null){
                reCalcDistance = onCalcDistanceCallBack.reCalcDistance(proposedDistance);
            }
        }
        return reCalcDistance;
    }

    private int clampApplyScroll(int tmpDt, int dt) {
        final int before = tmpDt;
        tmpDt -= dt;
        // A product of zero or less means the remaining distance hit or passed zero: 200 minus a
        // 300 step gives -100, so the method returns 0, while 10000 minus 300 keeps 9700.
        if (before * tmpDt <= 0) {
            return 0;
        }
        return tmpDt;
    }

    /**
     * Both methods receive the value of getTargetPosition() at the time the scroll starts or
     * stops.
     */
    public interface OnCallback {
        void onStart(int position);

        void onStop(int position);
    }
}
