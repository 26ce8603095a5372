/*
 * Extends the linear layout manager so focus changes in a TV list drive smooth scrolling. It
 * records which child holds focus and stores those children's positions. It also starts a fresh
 * GarvoTraSmoothScroller for each scroll request, configured with the current snap mode, offset
 * and speed. The entry points are smoothScrollToPosition (via fixSmoothScrollPosition),
 * requestChildFocus(int) (via tryFixSmoothScrollPosition or a delayed Runnable), and
 * onLayoutChildren, which re-aims at the focused last item after a layout. setTaoRView must be
 * called before any scroll can start, since every scroll path checks it or posts through it.
 */
package com.zalriria.android.tvviews.rv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GarvoTraLayoutManager extends LinearLayoutManager {
    /**
     * Snap-mode values are not interpreted here; the current one is handed unchanged to each new
     * scroller.
     */
    public static final int MODE_SNAP_BOTTOM = 3;
    public static final int MODE_SNAP_CENTER = 2;
    public static final int MODE_SNAP_NONE = 0;
    public static final int MODE_SNAP_START = 1;
    /**
     * Only the most recently started scroller is kept; getTargetViewPos, getBoxEnd and the
     * scrolling checks all read from it.
     */
    private GarvoTraSmoothScroller smoothScroller;
    /**
     * The scroller speed used for normal requests; longScrollSpeed replaces it while
     * onLongPress(true) is in effect.
     */
    private float scrollSpeed = 40f;
    private float longScrollSpeed = 80f;
    private boolean isLongPress = false;
    private View lastFocusView;
    /**
     * A value of -1 means no focus is recorded yet, which lets onRequestChildFocus take the next
     * focused child.
     */
    private int lastFocusPosition = -1;
    private float offset;
    private GarvoTraSmoothScroller.OnCallback onSmoothCallback;
    private GarvoTraRView taoRView;
    private int snapMode = MODE_SNAP_NONE;
    /**
     * Set only when requestChildFocus focuses the final adapter item, so the next layout pass
     * scrolls back to it.
     */
    private boolean isLastItemFocus = false;
    private OnDisPatchCallBack onDisPatchCallBack;
    /**
     * The position last scheduled by delayFixSmoothScrollPosition; it stops requestChildFocus from
     * rescheduling the same delayed scroll.
     */
    private int delayScrollPosition = -1;
    private Runnable delayRunnable;
    private boolean isInLayout ;
    private OnCalcDistanceCallBack onCalcDistanceCallBack;

    public GarvoTraLayoutManager(Context context) {
        super(context);
    }

    public GarvoTraLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public GarvoTraLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollSpeed(float scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void setLastFocusPosition(int lastFocusPosition) {
        this.lastFocusPosition = lastFocusPosition;
    }

    public void setOnCalcDistanceCallBack(OnCalcDistanceCallBack onCalcDistanceCallBack) {
        this.onCalcDistanceCallBack = onCalcDistanceCallBack;
    }

    public OnCalcDistanceCallBack getOnCalcDistanceCallBack() {
        return onCalcDistanceCallBack;
    }

    public void setLongScrollSpeed(float longScrollSpeed) {
        this.longScrollSpeed = longScrollSpeed;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setOnSmoothCallback(GarvoTraSmoothScroller.OnCallback onSmoothCallback) {
        this.onSmoothCallback = onSmoothCallback;
    }

    public void setTaoRView(GarvoTraRView taoRView) {
        this.taoRView = taoRView;
    }

    public void setOnDisPatchCallBack(OnDisPatchCallBack onDisPatchCallBack) {
        this.onDisPatchCallBack = onDisPatchCallBack;
    }

    public void setSnapMode(int snapMode) {
        this.snapMode = snapMode;
    }

    public void onLongPress(boolean isLongPress) {
        this.isLongPress = isLongPress;
    }

    public boolean isLongPress(){
        return isLongPress;
    }

    public View getLastFocusView() {
        // Resolved lazily from the stored position and then cached. The result stays null if that
        // position has no attached view.
        if (lastFocusView == null) {
            lastFocusView = tryFindViewByPosition(lastFocusPosition);
        }
        return lastFocusView;
    }

    public int getLastFocusPosition() {
        return lastFocusPosition;
    }

    public void clearState(){
        lastFocusPosition = -1;
        lastFocusView = null;
        isLongPress = false;
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // Records focus only while none is stored; afterwards requestChildFocus(int) keeps the
        // position current. Returning true tells RecyclerView the request is handled, so its
        // default scroll that brings the focused child on screen does not run.
        if (focused != null && lastFocusPosition == -1) {
            lastFocusPosition = getViewPosition(focused);
            lastFocusView = focused;
        }
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            isInLayout = true;
            super.onLayoutChildren(recycler, state);
            // The check passes only while lastFocusPosition is still a valid index. For example,
            // lastFocusPosition 9 with 10 items gives 10 >= 10, so the scroll runs. The flag is
            // then cleared, so only one layout pass re-aims.
            if (isLastItemFocus && getItemCount() >= lastFocusPosition + 1) {
                GarvoTraRView.log("onLayoutChildren :: " + lastFocusPosition+" "+getItemCount());
                tryFixSmoothScrollPosition(lastFocusPosition);
                isLastItemFocus = false;
            }
        } catch (Exception e) {
            // A layout failure is printed rather than rethrown, so it leaves the list as it is
            // instead of crashing.
            e.printStackTrace();
        }finally {
            isInLayout = false;
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        fixSmoothScrollPosition(position);
    }

    public int getTargetViewPos(boolean forceCenter) {
        if (smoothScroller != null) {
            return smoothScroller.getTargetViewPos(forceCenter);
        }
        return 0;
    }

    /**
     * Returns 0 when no scroller has been started yet.
     */
    public int getBoxEnd() {
        if (smoothScroller != null) {
            return smoothScroller.getBoxEnd();
        }
        return 0;
    }

    public void fixSmoothScrollPosition(final int position) {
        try {
            if (taoRView != null && position >= 0 && position < getItemCount()){
                // A callback that returns true consumes the request, and no scroller is created.
                if(onDisPatchCallBack != null && onDisPatchCallBack.onDispatch(position)){
                    return;
                }
                if (smoothScroller != null) {
                    // Removes the callback from the previous scroller so that it cannot report
                    // after being replaced.
                    smoothScroller.setOnCallback(null);
                }
                smoothScroller = new GarvoTraSmoothScroller(taoRView.getContext(), this, isLongPress ? longScrollSpeed : scrollSpeed);
                smoothScroller.setTargetPosition(position);
                smoothScroller.setSnapMode(snapMode);
                smoothScroller.setOffset(offset);
                smoothScroller.setOnCallback(onSmoothCallback);
                startSmoothScroll(smoothScroller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void cancelDelayFixSmooth(){
        if(delayRunnable != null){
            taoRView.removeCallbacks(delayRunnable);

        }
    }
    /**
     * Any pending Runnable is removed first, so at most one delayed scroll is outstanding. When it
     * fires, it scrolls only if focus is still on the same position.
     */
    public void delayFixSmoothScrollPosition(final int position,long delayMillis) {
       if(delayRunnable != null){
           taoRView.removeCallbacks(delayRunnable);
       }
        delayScrollPosition = position;
        delayRunnable = new Runnable() {
            @Override
            public void run() {
                if(lastFocusPosition == position) {
                    tryFixSmoothScrollPosition(position);
                }
            }
        };
       taoRView.postDelayed(delayRunnable,delayMillis);

    }

    public void tryFixSmoothScrollPosition(final int position) {
        try {
            if (taoRView != null && position >= 0 && position < getItemCount()){
                if (smoothScroller != null) {
                    smoothScroller.setOnCallback(null);
                }
                // Uses a fixed speed of 60 and skips both the dispatch callback and
                // onSmoothCallback, unlike fixSmoothScrollPosition.
                smoothScroller = new GarvoTraSmoothScroller(taoRView.getContext(), this, 60f);
                smoothScroller.setTargetPosition(position);
                smoothScroller.setSnapMode(snapMode);
                smoothScroller.setOffset(offset);
                startSmoothScroll(smoothScroller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSelfSmoothScrolling() {
        return smoothScroller != null && smoothScroller.isScrolling();
    }

    public boolean isRunning(){
        return smoothScroller != null && smoothScroller.isRunning();
    }

    private int getViewPosition(View view) {
        try {
            if (view == null) return -1;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof RecyclerView.LayoutParams) {
                // Uses the layout position, which reflects where the view currently sits rather
                // than its adapter position. Any other kind of params, or an exception, yields -1.
                return ((RecyclerView.LayoutParams) lp).getViewLayoutPosition();
            }
        } catch (Exception e) {
        }
        return -1;
    }

    public View tryFindViewByPosition(int position) {
        View view = null;
        try {
            view = findViewByPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public boolean requestChildFocus(int position) {
        return requestChildFocus(position, true);
    }

    public boolean requestChildFocus(int position, boolean requestSmooth) {
        try {
            // findViewByPosition only finds views that are currently laid out, so an off-screen
            // position fails and returns false.
            View targetView = findViewByPosition(position);
            if (targetView != null) {
                boolean flag = targetView.requestFocus();
                if(requestSmooth) {
                    // A new position scrolls at once. Re-requesting the already focused position
                    // instead schedules a 300 ms delayed scroll, but only if one isn't already
                    // scheduled for it. For example, with lastFocusPosition 4 and
                    // delayScrollPosition -1, a request for 4 posts a delayed scroll to 4. The
                    // scroll starts before the focus result is known.
                    if (lastFocusPosition != position) {
                        tryFixSmoothScrollPosition(position);
                    } else if (delayScrollPosition != position) {
                        delayFixSmoothScrollPosition(lastFocusPosition, 300);
                    }
                }
                GarvoTraRView.log("requestChildFocus :: " + GarvoTraRView.getViewInfo(targetView) + " " + position + " result:" + flag + " " + isSmoothScrolling());
                if (flag) {
                    lastFocusView = targetView;
                    lastFocusPosition = position;
                    if(position == getItemCount()-1){
                        isLastItemFocus = true;
                    }else {
                        isLastItemFocus = false;
                    }
                    return true;
                }
            }
            if (lastFocusView != null) {
                // When focus fails, the stored position is refreshed from the last focused view's
                // current layout position, in case items have shifted.
                lastFocusPosition = getViewPosition(lastFocusView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public interface OnCalcDistanceCallBack {
        /**
         * Declared for callers through the getter and setter; this class never invokes it.
         */
        int reCalcDistance(int targetPos);
    }

    public interface OnDisPatchCallBack {
        boolean onDispatch(int targetPos);
    }
}
