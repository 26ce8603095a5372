/*
 * Lays out a horizontal row of RecyclerView items centred on one selected item and animates
 * changes of selection. onMeasure sizes the view once from the centre item. onLayoutChildren
 * places up to maxVisibleCount items around centerPosition. scrollAnim drives scrollProcess from 0
 * to 1 and relays out on every frame, so the centre and target items slide and are transformed
 * through OnCallback. When looping, indices may run past either end and getLoopPosition wraps them
 * to adapter positions; centerPosition and targetPosition hold the unwrapped indices.
 */
package com.zalriria.android.venueprotocol.view.media;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.yunos.voice.R;

public class KALayoutManager extends RecyclerView.LayoutManager {
    private Context context;
    private int centerPosition = 0;//视图中心item的position
    private int targetPosition = 0;//中心位置变化时，目标位置value
    private float scrollProcess = 0; //center target变化的进度
    /**
     * Window width in items: getVisibleOffset shows (7 - 1) / 2 = 3 items on each side, and
     * onMeasure sizes the view to 7 - 2 = 5 item widths.
     */
    private int maxVisibleCount = 7;
    private OnCallback onCallback;
    /**
     * Cached by the first onMeasure that has items; once both are non-zero, later passes reuse
     * them without measuring a child again.
     */
    private int measureWidth = 0;
    private int measureHeight = 0;
    /**
     * When true, neither neighbours nor scroll targets are clamped to the adapter range, and
     * indices wrap through getLoopPosition.
     */
    private boolean isLoop = false;

    public KALayoutManager(Context context) {
        this.context = context;
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    /**
     * Sets centre and target together, so no scroll counts as in progress; the change shows on the
     * next layout.
     */
    public void setInitPosition(int position) {
        this.centerPosition = position;
        this.targetPosition = position;
    }

    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * Returns the centre item's adapter position, wrapped into range when looping.
     */
    public int getSelectPosition() {
        return getLoopPosition(centerPosition);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        return super.onInterceptFocusSearch(focused, direction);
    }

    /**
     * Matches the unwrapped index stored in each child's tag against centerPosition; returns null
     * when that index has not been laid out.
     */
    public View getSelectView() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int pos = (int) view.getTag(R.id.venuewares_ka_item_position);
            if (pos == centerPosition) {
                return view;
            }
        }
        return null;
    }

    /**
     * Without looping, the move is dropped at the last item; with looping, nextPos may exceed the
     * count and is wrapped during layout. scrollAnim ignores the call while an earlier scroll is
     * still running.
     */
    public void scrollToNext() {
        final int nextPos = centerPosition + 1;
        if (isLoop || nextPos < getItemCount()) {
            scrollToPosition(nextPos);
        }
    }

    /**
     * Mirrors scrollToNext: stops at index 0 unless looping, in which case negative indices are
     * allowed.
     */
    public void scrollToPre() {
        final int nextPos = centerPosition - 1;
        if (isLoop || nextPos >= 0) {
            scrollToPosition(nextPos);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (state.getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // Pre-layout passes leave the measured size untouched.
        if (state.isPreLayout()) {
            return;
        }
        if (measureWidth != 0 && measureHeight != 0) {
            setMeasuredDimension(measureWidth, measureHeight);
            return;
        }
        // The centre item is measured after onTransform at progress 1, so the cached size is that
        // of the fully selected item; the view is then scrapped for reuse in layout.
        View centerView = recycler.getViewForPosition(centerPosition);
        addView(centerView);
        if (onCallback != null)
            onCallback.onTransform(centerView, 1f);
        centerView.measure(widthSpec, heightSpec);
        final int itemWidth = getDecoratedMeasuredWidth(centerView);
        final int measuredHeight = getDecoratedMeasuredHeight(centerView);
        detachAndScrapView(centerView, recycler);
        // For example, a 260 px item gives a width of 260 * 5 = 1300 px; the height is the item's
        // height.
        measureWidth = itemWidth * (maxVisibleCount - 2);
        measureHeight = measuredHeight;
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        // Every pass scraps all children and re-adds them in index order, so the placement loop
        // below can go left to right by child index.
        detachAndScrapAttachedViews(recycler);
        int[] edgePos = checkEdgPosition();
        // Starts at the horizontal middle and subtracts the width of each item left of centre,
        // ending where the first item must start for the centre item's left edge to sit on the
        // middle.
        int itemsWidth = getWidth() / 2;
        int centerWidth = 0;
        int targetWidth = 0;
        logDebug("onLayoutChildren:");
        for (int i = edgePos[0]; i <= edgePos[1]; i++) {
            View view = recycler.getViewForPosition(getLoopPosition(i));
            view.setTag(R.id.venuewares_ka_item_position, i);
            addView(view);

            // The transform runs before measureChild so the measured widths follow the progress
            // passed to the callback; other items are not transformed here.
            if (onCallback != null) {
                if (i == centerPosition) {
                    onCallback.onTransform(view, 1f - scrollProcess);
                } else if (i == targetPosition) {
                    onCallback.onTransform(view, scrollProcess);
                }
            }

            measureChild(view, 0, 0);
            int viewWidth = getDecoratedMeasuredWidth(view);
            itemsWidth += i < centerPosition ? -viewWidth : 0;
            if (i == centerPosition) {
                centerWidth = viewWidth;
            } else if (i == targetPosition) {
                targetWidth = viewWidth;
            }
            logDebug("index:", i, "centerPosition", centerPosition, "targetPosition", targetPosition,
                    "viewWidth", viewWidth, scrollProcess);
        }
        float offsetWidth = 0;
        // For example, width 1300, three 200 px items before the centre and a 400 px centre give
        // itemsWidth 650 - 600 = 50 and left 50 - 200 = -150, so the centre spans 450 to 850
        // around 650.
        int left = (int) (itemsWidth - centerWidth / 2f);
        // During a scroll the row shifts by half of each item's width times progress. Widths 400
        // and 200 at progress 0.5 give (200 + 100) * 0.5 = 150 px, to the left when moving to a
        // higher index and to the right otherwise.
        if (centerPosition != targetPosition) {
            float distance = centerWidth / 2f + targetWidth / 2f;
            logDebug("distance", distance);
            offsetWidth = distance * scrollProcess;
        }
        if (centerPosition < targetPosition) {
            left -= offsetWidth;
        } else if (centerPosition > targetPosition) {
            left += offsetWidth;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null) {
                int bottom = getHeight();
                int right = left + getDecoratedMeasuredWidth(view);
                layoutDecoratedWithMargins(view, left, 0, right, bottom);
                left += right - left;
            }
        }
    }

    /**
     * Returns the inclusive first and last index to lay out as centre ± getVisibleOffset, e.g. 3
     * to 9 for centre 6. Without looping this is clamped to 0 and itemCount - 1; with looping the
     * ends may be negative or past the count.
     */
    private int[] checkEdgPosition() {
        int[] array = new int[2];

        if (isLoop) {
            array[0] = centerPosition - getVisibleOffset();
            array[1] = centerPosition + getVisibleOffset();
        } else {
            array[0] = Math.max(0, centerPosition - getVisibleOffset());
            array[1] = Math.min(centerPosition + getVisibleOffset(), getItemCount() - 1);
        }
        return array;
    }

    /**
     * With 5 items and looping, 12 gives 2, -7 gives 5 - 2 = 3 and -5 gives 0. Without looping the
     * index is returned unchanged, and an empty adapter gives 0.
     */
    private int getLoopPosition(int position) {
        if (getItemCount() == 0)
            return 0;
        if (isLoop) {
            if (position < 0) {
                int tmp = Math.abs(position % getItemCount());
                position = tmp == 0 ? tmp : getItemCount() - tmp;
            } else {
                position = position % getItemCount();
            }
        }
        return position;
    }


    public int getVisibleOffset() {
        return (maxVisibleCount - 1) / 2;
    }

    @Override
    public void scrollToPosition(int position) {
        scrollAnim(position);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        scrollAnim(position);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);

    }

    /**
     * A request made while centre and target differ, during a running animation, is dropped. At
     * the end the old centre is transformed to 0 and the end callback gets the wrapped old and new
     * positions. Then the target becomes the centre and progress resets before a final layout.
     */
    private void scrollAnim(final int position) {
        if (centerPosition != targetPosition) {
            return;
        }
        logDebug("scrollPosition :" + position + " > " + targetPosition);
        targetPosition = position;
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                scrollProcess = value;
                logDebug("scrollAnim", scrollProcess);
                requestLayout();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (onCallback != null) {
                    View oldCenterView = getSelectView();
                    if (oldCenterView != null) {
                        onCallback.onTransform(oldCenterView, 0f);
                    }
                    onCallback.onItemSelectedEnd(getLoopPosition(centerPosition), getLoopPosition(targetPosition));
                }
                centerPosition = targetPosition;
                scrollProcess = 0;
                requestLayout();
            }
        });
        anim.start();
        // Runs after the animator has been started, with the wrapped old and new positions.
        if (onCallback != null) {
            onCallback.onItemSelectedStart(getLoopPosition(centerPosition), getLoopPosition(targetPosition));
        }
    }

    /**
     * onTransform receives the progress of an item view from 0, as the old centre gets at the end
     * of a scroll, to 1 for the fully selected centre.
     */
    public interface OnCallback {
        void onTransform(View itemView, float scrollProcess);

        void onItemSelectedStart(int oldPosition, int newPosition);

        void onItemSelectedEnd(int oldPosition, int newPosition);
    }

    /**
     * Joins all arguments with spaces and logs them at info level.
     */
    private void logDebug(Object... msg) {
        StringBuilder builder = new StringBuilder();
        for (Object o : msg) {
            builder.append(o).append(" ");
        }
        Log.i("KALayoutManager",builder.toString());
    }
}
