/*
 * Positions a RecyclerView's children in a single row or column so that the item at centerPosition
 * sits in the middle of the parent, and animates the move to a new center by changing the layout
 * offset rather than scrolling. scrollToPosition and smoothScrollToPosition both start a
 * ValueAnimator whose progress is stored in scrollProcess. Each animation frame calls
 * requestLayout, and onLayoutChildren re-adds only the items within getVisibleOffset of the
 * center, shifting them by the progress-weighted distance between center and target. When the
 * animation ends, the target becomes the new center, and OnCallback is told the state and progress
 * throughout.
 */
package com.zalriria.android.tvdetail_full.newsku.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import rca.rc.zalriria.R;

/**
 * 自定义的缩放中心聚焦的LayoutManager
 */
public class ZoomLayoutManager extends LinearLayoutManager {

    //isLoop判断是否为循环滚动，centerExtraOffset 顶部padding，
    // centerPosition = 0用户没设置的情况下总是显示在第一个
    private int centerExtraOffset = 0, centerPosition = 0, maxVisibleCount = 10, targetPosition = 0, measureWidth, measureHeight;

    /**
     * When true, positions may go below zero or past the last item and are wrapped with
     * getLoopPosition, so the window is never clamped at the ends.
     */
    private boolean isLoop = false;
    private ValueAnimator valueAnimator;
    /**
     * Animation progress from 0 to 1 toward targetPosition; it is reset to 0 when the animation
     * ends and is read by the layout passes.
     */
    private float scrollProcess = 0.0f;
    private long animDuration = 250;
    /**
     * Receives state codes 0, 1 and 2 with a progress value; it may be null, so each call site
     * checks it.
     */
    private OnCallback onCallback;

    /**
     * 预设的item高度，大于0时代替测量得到的高度
     */
    private int presetItemHeight = 0;


    public ZoomLayoutManager(Context context) {
        this(context, HORIZONTAL, false);
    }


    public ZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    /**
     * set initial data with this method first
     * 设置要显示多少item和中心位置
     */
    public void setInitPosition(int position, int maxVisibleCount) {
        // Center and target are set equal so no animation counts as running; scrollAnim refuses to
        // start while they differ.
        this.centerPosition = position;
        this.targetPosition = position;
        // maxVisibleCount drives both the measured size and how many items are laid out; see
        // getVisibleOffset.
        this.maxVisibleCount = maxVisibleCount;
    }


    public int getCenterExtraOffset() {
        return centerExtraOffset;
    }


    /**
     * 预设item的高度，设置后会代替item带装饰的测量高度
     */
    public void setPresetItemHeight(int presetItemHeight) {
        this.presetItemHeight = presetItemHeight;
    }


    /**
     * set onScrollListener
     */
    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }


    public void setLoop(boolean loop) {
        isLoop = loop;
    }


    /**
     * setting animation duration
     */
    public void setAnimDuration(long l) {
        this.animDuration = l;
    }


    /**
     * get centrallized item position
     */
    public int getSelectPosition() {
        return getLoopPosition(centerPosition);
    }


    /**
     * get target item position
     */
    public int getTargetPosition() {
        return getLoopPosition(targetPosition);
    }

    /**
     * get the position start with 0
     */
    private int getLoopPosition(int originPosition) {
        // With no items any position maps to 0, which also keeps the modulo below from dividing by
        // zero.
        if (getItemCount() == 0)
            return 0;
        if (isLoop) {
            // Java's % keeps the sign of the dividend, so negatives are folded by hand: with 5
            // items, -7 % 5 is -2, abs gives 2, and the result is 5 - 2 = 3; -5 leaves remainder 0
            // and stays 0; 7 maps to 2.
            if (originPosition < 0) {
                int tmp = Math.abs(originPosition % getItemCount());
                if (tmp != 0)
                    return getItemCount() - tmp;
                else
                    return tmp;
            } else {
                return originPosition % getItemCount();
            }
        } else {
            // Without looping the position is returned unchanged, so range is kept by the bounds
            // checks in the scroll and window methods.
            return originPosition;
        }
    }


    /**
     * get currently select item view
     */
    public View getSelectView() {
        return findViewByPosition(getLoopPosition(centerPosition));
    }


    /**
     * get currently target item view
     */
    public View getTargetView() {
        return findViewByPosition(getLoopPosition(targetPosition));

    }


    /**
     * 滚动到下一个item
     */
    public void scrollToNext() {
        int next = centerPosition + 1;
        // Outside loop mode the step is dropped at the last item; in loop mode next may exceed the
        // count and is wrapped later.
        if (isLoop || next < getItemCount())
            scrollToPosition(next);
    }

    /**
     * 滚动到上一个item
     */
    public void scrollToPre() {
        int pre = centerPosition - 1;
        if (isLoop || pre >= 0)
            scrollToPosition(pre);
    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // With an empty adapter the default measurement is used because there is no item to size
        // from.
        if (state.getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // During pre-layout the size cached by the last real pass is reused instead of measuring a
        // view again.
        if (state.isPreLayout()) {
            setMeasuredDimension(measureWidth, measureHeight);
            return;
        }
        // Only the center item is measured, with the parent's specs, and its size is assumed for
        // every visible item.
        View scrap = recycler.getViewForPosition(getLoopPosition(centerPosition));
        addView(scrap);
        if (onCallback != null) {
            onCallback.onTransform(0, 1);
        }
        scrap.measure(widthSpec, heightSpec);
        int width = getDecoratedMeasuredWidth(scrap);
        // A positive preset height replaces the measured height here and in vertical layout, so
        // both agree.
        int height = presetItemHeight > 0 ? presetItemHeight : getDecoratedMeasuredHeight(scrap);
        detachAndScrapView(scrap, recycler);
        //根据方向进行计算，横向为 width * maxVisibleCount，纵向为 height * maxVisibleCount
        if (getOrientation() == HORIZONTAL) {
            // With maxVisibleCount 10 and items 200 pixels wide, the list measures 2000 wide by
            // the item height.
            measureWidth = width * maxVisibleCount;
            measureHeight = height;
        } else {
            measureWidth = width;
            measureHeight = height * maxVisibleCount;
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }




    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // All views are scrapped and re-added on every pass, including each animation frame, so
        // only the window around the center stays attached.
        this.detachAndScrapAttachedViews(recycler);
        int[] edg = checkEdgPosition();
        int start = edg[0];
        int end = edg[1];
        for (int i = start; i <= end; i++) {
            View scrap = recycler.getViewForPosition(getLoopPosition(i));
            // The tag holds the unwrapped index i, which in loop mode may be negative or beyond
            // the count, so the layout methods can compare it directly with centerPosition and
            // targetPosition.
            scrap.setTag(R.id.tvdetail_full_zoom_item_view, i);
            addView(scrap);
        }
        if (onCallback != null) {
            // While the animator runs, the callback gets state 1 with the current progress;
            // otherwise it gets state 0 at full progress.
            if(valueAnimator != null && valueAnimator.isRunning()) {
                onCallback.onTransform(1, scrollProcess);
            } else {
                onCallback.onTransform(0, 1);
            }
        }
        if (getOrientation() == HORIZONTAL) {
            onLayoutHorizontalChildren(recycler);
        } else {
            onLayoutVerticalChildren(recycler);
        }
    }



    private void onLayoutHorizontalChildren(RecyclerView.Recycler recycler) {
        // The first pass finds where the first child must start: each item before the center moves
        // the start left by its width, and the widths of the center and target items are recorded.
        int centerView = getWidth() / 2;
        int firstItem = 0, targetItem = 0;
        for (int y = 0; y < getChildCount(); y++) {
            View child = getChildAt(y);
            int itemPosition = (int) child.getTag(R.id.tvdetail_full_zoom_item_view);
            measureChild(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            if (itemPosition < centerPosition) {
                centerView -= width;
            }
            if (itemPosition == centerPosition)
                firstItem = width;
            else if (itemPosition == targetPosition)
                targetItem = width;

        }
        float halfFirstItem = (firstItem / 2.0f);
        // Example: parent 1000 wide, items 200 wide, center 5 with items 1 to 9 attached; four
        // items precede it, so centerView is 500 - 800 = -300 and start is -300 - 100 = -400,
        // placing item 5 at 400 to 600, centered on 500.
        int toScrollLengthStart = (int) (centerView - halfFirstItem);
        float centerITEM2TargetItem = 0f;
        if (centerPosition != targetPosition)
            centerITEM2TargetItem = (halfFirstItem + (targetItem / 2.0f)) * scrollProcess;
        // centerExtraOffset applies only while center and target are equal; the branches below
        // replace start when they differ.
        int start = toScrollLengthStart + centerExtraOffset;
        if (centerPosition < targetPosition)
        {
            // Moving to a higher position shifts everything toward the start so the target slides
            // into the middle; a lower target shifts the other way.
            start = (int) (toScrollLengthStart - centerITEM2TargetItem);
        }

        else if(centerPosition > targetPosition)
            start = (int) (toScrollLengthStart + centerITEM2TargetItem);
        for (int y = 0; y < getChildCount(); y++) {
            View child = getChildAt(y);
            if (child == null) continue;
            int width = getHeight();
            int height = getDecoratedMeasuredWidth(child);
            // Children are placed edge to edge in attach order, which follows the ascending index
            // loop in onLayoutChildren, each spanning from 0 to the parent's height.
            layoutDecoratedWithMargins(child, start, 0, start + height, width);
            // The next child begins where this one ends, so start advances by exactly the child's
            // width.
            start += ((start + height) - start);
        }
    }

    private void onLayoutVerticalChildren(RecyclerView.Recycler recycler) {
        // Same calculation as the horizontal case, using heights, with presetItemHeight replacing
        // each measured height when positive.
        int centerView = getHeight()/2;
        int firstItem = 0, targetItem = 0;
        for (int y = 0; y < getChildCount(); y++) {
            View child = getChildAt(y);
            int itemPosition = (int) child.getTag(R.id.tvdetail_full_zoom_item_view);
            measureChild(child, 0, 0);
            int height = presetItemHeight > 0 ? presetItemHeight : getDecoratedMeasuredHeight(child);
            if (itemPosition < centerPosition) {
                centerView -= height;
            }
            if (itemPosition == centerPosition)
                firstItem = height;
            else if (itemPosition == targetPosition)
                targetItem = height;

        }
        float halfFirstItem = (firstItem / 2.0f);
        int toScrollLengthStart = (int) (centerView - halfFirstItem);
        float centerITEM2TargetItem = 0f;
        if (centerPosition != targetPosition)
            centerITEM2TargetItem = (halfFirstItem + (targetItem / 2.0f)) * scrollProcess;
        int start = toScrollLengthStart + centerExtraOffset;
        if (centerPosition < targetPosition)
        {
            start = (int) (toScrollLengthStart - centerITEM2TargetItem);
        }

        else if(centerPosition > targetPosition)
            start = (int) (toScrollLengthStart + centerITEM2TargetItem);

        for (int y = 0; y < getChildCount(); y++) {
            View child = getChildAt(y);
            if (child == null) continue;
            int width = getWidth();
            int height = presetItemHeight > 0 ? presetItemHeight : getDecoratedMeasuredHeight(child);
            // Each child spans the full parent width.
            layoutDecoratedWithMargins(child, 0, start, width, start + height);
            start += ((start + height) - start);
        }
    }


    @Override
    public void scrollToPosition(int position) {
        // Neither scroll entry point jumps directly; both only start the offset animation toward
        // the given position.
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


    private void scrollAnim(int target) {
        // A request arriving while an animation is in progress, meaning center differs from
        // target, is ignored rather than queued.
        if (centerPosition != targetPosition) {
            return;
        }
        targetPosition = target;
        // The animation runs from 0 to 1 on an accelerating curve; each frame stores the value and
        // requests a layout, which reads scrollProcess.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(animDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                scrollProcess = value;
                requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (onCallback != null) {
                    // State 2 is sent before the center moves, then state 0 after center and
                    // progress are reset, so listeners see the finished and resting states in that
                    // order.
                    onCallback.onTransform(2, 1);
                }
                centerPosition = targetPosition;
                scrollProcess = 0;
                if (onCallback != null)
                    onCallback.onTransform(0, 1);
            }
        });
        valueAnimator.start();
        if (onCallback != null) {
            // State 0 with progress 0 is reported right after start; the layout passes during the
            // animation then report state 1.
            onCallback.onTransform(0, 0);
        }
    }

    /**
     * 以当前选中的itemView为中心，在它两边分别布局 值为maxVisibleCount的一半的item。
     * 如果不是循环，就会针对开始和尾部的itemView做边界检查，其余的都是边界之内的
     */
    private int[] checkEdgPosition() {
        int[] startWithEnd = new int[2];
        if (isLoop) {
            // In loop mode the window is not clamped; out-of-range indices are wrapped when views
            // are fetched, so with 5 items index -2 fetches position 3.
            startWithEnd[0] = centerPosition - getVisibleOffset();
            startWithEnd[1] = centerPosition + getVisibleOffset();
        } else {
            // Without looping the window is clamped to the adapter: with offset 4 and 20 items,
            // center 1 gives 0 to 5 and center 6 gives 2 to 10.
            startWithEnd[0] = Math.max(0, centerPosition - getVisibleOffset());
            startWithEnd[1] = Math.min((centerPosition + getVisibleOffset()), getItemCount() - 1);
        }
        return startWithEnd;
    }

    /**
     * @return 中心item两侧各自可见的item数量
     */
    public int getVisibleOffset(){
        // Integer division: 10 gives 4 per side, so 9 items are laid out, and 9 also gives 4.
        return (maxVisibleCount - 1) / 2;
    }



    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning false makes RecyclerView rely on the onMeasure override above instead of its
        // automatic measuring.
        return false;

    }
    public interface OnCallback {
        /**
         * 滚动过程中的回调，需要联动的UI可以随之变化
         *
         * @param state    0 静止，1 滚动中，2 滚动结束
         * @param progress 从0.0f-1.0f
         */
        void onTransform(int state, float progress);
    }
}
