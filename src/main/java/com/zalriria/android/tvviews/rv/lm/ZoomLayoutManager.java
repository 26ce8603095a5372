/*
 * Lays out a RecyclerView as one strip that keeps one item centred and shows up to maxVisibleCount
 * items around it, optionally wrapping around the adapter for endless scrolling. Moves are not
 * driven by touch offsets: scrollToPosition, smoothScrollToPosition, scrollToNext and scrollToPre
 * all start a ValueAnimator that moves scrollProcess from 0 to 1 and requests a layout on each
 * update. On each layout, onLayoutChildren shifts the strip from centerPosition toward
 * targetPosition by that fraction. centerPosition and targetPosition are unwrapped positions that
 * may fall outside the adapter range when looping, and are mapped back with getLoopPosition
 * whenever a view is fetched. OnCallback is told the scroll phase when a move starts, on every
 * layout and when the animation ends.
 */
package com.zalriria.android.tvviews.rv.lm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yunos.voice.R;

public class ZoomLayoutManager extends LinearLayoutManager {
    /**
     * Added to the strip's start only when no move is in progress (centre equals target); it
     * starts at 0 and is only read here and through getCenterExtraOffset.
     */
    private int centerExtraOffset = 0;
    /**
     * Unwrapped position of the item laid out in the centre; in loop mode it may go below 0 or
     * past the item count.
     */
    private int centerPosition = 0;

    /**
     * Size computed by the last full measure, reused unchanged during pre-layout.
     */
    private int measureWidth;
    private int measureHeight;

    /**
     * Sets both the measured size (item size times this count) and the attached window: with the
     * default 10, getVisibleOffset gives 4, so 9 items (centre ± 4) are attached.
     */
    private int maxVisibleCount = 10;

    /**
     * Position the running animation moves toward; it equals centerPosition when idle, which is
     * how scrollAnim tells that no animation is in flight.
     */
    private int targetPosition = 0;

    private boolean isLoop = false;
    /**
     * Animated fraction from 0 to 1 of the move from centre to target; reset to 0 when the
     * animation ends.
     */
    private float scrollProcess = 0F;
    private long animDuration = 250;

    private ValueAnimator valueAnimator;
    private OnCallback onCallback;
    /**
     * When above 0, replaces each item's measured height both in onMeasure and in vertical layout.
     */
    private int presetItemHeight = 0;

    public ZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ZoomLayoutManager(Context context) {
        this(context, RecyclerView.HORIZONTAL, false);
    }

    /**
     * 初始化位置
     *
     * @param centerPosition   中心坐标
     * @param maxVisibleCount 最大可见数量
     */
    public void setInitPosition(int centerPosition, int maxVisibleCount) {
        // Sets centre and target equal so the manager starts idle; it does not request a layout
        // itself.
        this.centerPosition = centerPosition;
        this.targetPosition = centerPosition;
        this.maxVisibleCount = maxVisibleCount;
    }

    public int getCenterExtraOffset() {
        return centerExtraOffset;
    }

    /**
     * 预设item高度
     *
     * @param presetItemHeight
     */
    public void setPresetItemHeight(int presetItemHeight) {
        this.presetItemHeight = presetItemHeight;
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * 设置是否启用无限滚动
     *
     * @param loop
     */
    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * 获取当前中心坐标
     *
     * @return
     */
    public int getSelectPosition() {
        // Wraps the unwrapped centre into the adapter range, e.g. centre -1 with 5 items gives 4.
        return getLoopPosition(centerPosition);
    }

    /**
     * 获取目标坐标
     *
     * @return
     */
    public int getTargetPosition() {
        return getLoopPosition(targetPosition);
    }

    @Nullable
    public View getSelectView() {
        return findViewByPosition(getLoopPosition(centerPosition));
    }

    @Nullable
    public View getTargetView() {
        return findViewByPosition(getLoopPosition(targetPosition));
    }

    public void scrollToNext() {
        // In loop mode there is no bound, so the unwrapped centre can grow past the item count;
        // the call does nothing while a move is animating because scrollAnim returns early.
        int nextIndex = centerPosition + 1;

        if (isLoop || nextIndex < getItemCount()) {
            scrollToPosition(nextIndex);
        }
    }

    public void scrollToPre() {
        int preIndex = centerPosition - 1;
        // Outside loop mode, stepping back from position 0 is ignored.
        if (isLoop || preIndex >= 0) {
            scrollToPosition(preIndex);
        }
    }

    /**
     * Maps an unwrapped position into 0..count-1 in loop mode, e.g. with 5 items 7 gives 2, -7
     * gives 5 - 2 = 3 and -5 gives 0; outside loop mode the position is returned unchanged, and an
     * empty adapter gives 0.
     */
    private int getLoopPosition(int position) {
        if (getItemCount() == 0) {
            return 0;
        }

        if (isLoop) {
            if (position < 0) {
                int overFlowNum = Math.abs(position % getItemCount());
                if (overFlowNum != 0) {
                    return getItemCount() - overFlowNum;
                } else {
                    return overFlowNum;
                }
            } else {
                position = position % getItemCount();
            }
        }
        return position;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning false makes RecyclerView call this manager's onMeasure instead of measuring by
        // running a layout pass.
        return false;
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        if (state.getItemCount() == 0) {
            // 数据为空时，直接调用super.onMeasure
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // In pre-layout, onMeasure keeps the dimensions of the last measure.
        if (state.isPreLayout()) {
            setMeasuredDimension(measureWidth, measureHeight);
            return;
        }
        // Measures only the centre item and treats every item as that size; the view is added and
        // the callback told the idle state before measuring, then scrapped so layout can reuse it.
        View view = recycler.getViewForPosition(getLoopPosition(centerPosition));
        addView(view);
        if (onCallback != null) {
            onCallback.onTransform(0, 1);
        }
        view.measure(widthSpec, heightSpec);
        int itemW = getDecoratedMeasuredWidth(view);
        int itemH = presetItemHeight > 0 ? presetItemHeight : getDecoratedMeasuredHeight(view);
        detachAndScrapView(view, recycler);

        // E.g. horizontal with 120-pixel items and maxVisibleCount 5 gives width 600 and the
        // item's height.
        if (getOrientation() == RecyclerView.HORIZONTAL) {
            measureWidth = itemW * maxVisibleCount;
            measureHeight = itemH;
        } else {
            measureWidth = itemW;
            measureHeight = itemH * maxVisibleCount;
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        // All views are detached and re-added on every layout, including each animation update, so
        // the attached window always follows the current centre.
        detachAndScrapAttachedViews(recycler);

        int[] edgePosition = checkEdgPosition();

        for (int i = edgePosition[0]; i <= edgePosition[1]; i++) {
            // 这里要进行handle 超过了item边界
            View view = recycler.getViewForPosition(getLoopPosition(i));
            // The tag holds the unwrapped position i, not the adapter position, so layout can
            // compare it with centerPosition and targetPosition even when the window wraps past
            // the adapter ends.
            view.setTag(R.id.tvviews_rv_zoom_item, i);
            // Views are added in ascending i, so child order is strip order, which both layout
            // passes rely on.
            addView(view);
        }

        // animating
        if (onCallback != null) {
            // While animating the callback gets phase 1 with the current fraction; otherwise phase
            // 0 with 1.
            if (valueAnimator != null && valueAnimator.isRunning()) {
                onCallback.onTransform(1, scrollProcess);
            } else {
                onCallback.onTransform(0, 1);
            }
        }
        if (getOrientation() == RecyclerView.HORIZONTAL) {
            onLayoutHorizontalChildren(recycler);
        } else {
            onLayoutVerticalChildren(recycler);
        }
    }

    private void onLayoutHorizontalChildren(RecyclerView.Recycler recycler) {
        // The first pass measures every child and walks startX left from the view's midpoint by
        // the width of each item before the centre.
        int startX = getWidth() / 2;
        int centerWidth = 0;
        int targetWidth = 0;

        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(index);
            int childPosition = (int) view.getTag(R.id.tvviews_rv_zoom_item);
            measureChild(view, 0, 0);
            int itemWidth = getDecoratedMeasuredWidth(view);
            if (childPosition < centerPosition) {
                startX -= itemWidth;
            }
            if (childPosition == centerPosition) {
                centerWidth = itemWidth;
            } else if (childPosition == targetPosition) {
                targetWidth = itemWidth;
            }
        }

        float preOffset = centerWidth / 2F;

        // Left edge of the first child that puts the centre item's midpoint at the view's
        // midpoint, e.g. view 1000 wide, 100-wide items, two before the centre: startX = 500 - 200
        // = 300, minus 50 gives 250, so the centre spans 450..550.
        int adjustOffsetX = (int)(startX - preOffset);

        float moveOffset = 0F;
        if (centerPosition != targetPosition) {
            // Distance between the centre and target midpoints scaled by progress: with 100-wide
            // items at scrollProcess 0.5 the strip moves 50. targetWidth stays 0 if the target is
            // not among the attached children.
            moveOffset = (targetWidth / 2F + preOffset) * scrollProcess;
        }

        int layoutLeft = centerExtraOffset + adjustOffsetX;
        // Moving to a later item shifts the strip left, toward an earlier one shifts it right.
        if (centerPosition < targetPosition) {
            layoutLeft = (int) (adjustOffsetX - moveOffset);
        } else if (centerPosition > targetPosition) {
            layoutLeft = (int) (adjustOffsetX + moveOffset);
        }
        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(index);
            if (view != null) {
                int top = 0;
                int bottom = getHeight();
                int right = layoutLeft + getDecoratedMeasuredWidth(view);
                layoutDecoratedWithMargins(view, layoutLeft, top, right, bottom);
                // Children are placed end to end in child order, each spanning the full height.
                layoutLeft += (right - layoutLeft);
            }
        }
    }

    /**
     * Same as the horizontal pass along the y axis, with presetItemHeight, when set, used for
     * every item's height both when finding the start and when placing children.
     */
    private void onLayoutVerticalChildren(RecyclerView.Recycler recycler) {
        int startY = getHeight() / 2;
        int centerHeight = 0;
        int targetHeight = 0;

        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(index);
            int childPosition = (int) view.getTag(R.id.tvviews_rv_zoom_item);
            measureChild(view, 0, 0);
            int itemHeight = presetItemHeight > 0 ? presetItemHeight : getDecoratedMeasuredHeight(view);
            if (childPosition < centerPosition) {
                startY -= itemHeight;
            }
            if (childPosition == centerPosition) {
                centerHeight = itemHeight;
            } else if (childPosition == targetPosition) {
                targetHeight = itemHeight;
            }
        }

        float preOffset = centerHeight / 2F;
        int adjustOffsetY = (int)(startY - preOffset);
        float moveOffset = 0F;
        if (centerPosition != targetPosition) {
            moveOffset = (targetHeight / 2F + preOffset) * scrollProcess;
        }

        int layoutTop = centerExtraOffset + adjustOffsetY;
        if (centerPosition < targetPosition) {
            layoutTop = (int) (adjustOffsetY - moveOffset);
        } else if (centerPosition > targetPosition) {
            layoutTop = (int) (adjustOffsetY + moveOffset);
        }
        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(index);
            if (view != null) {
                int left = 0;
                int right = getWidth();
                int bottom = layoutTop + (presetItemHeight > 0 ? presetItemHeight : getDecoratedMeasuredHeight(view));
                layoutDecoratedWithMargins(view, left, layoutTop, right, bottom);
                layoutTop += (bottom - layoutTop);
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Both overrides animate instead of jumping, and both are ignored while another move is
        // still animating.
        scrollAnim(position);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        scrollAnim(position);
    }

    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
    }

    private void scrollAnim(int position) {
        // Unequal positions mean an animation is in flight; the request is dropped, not queued.
        if (centerPosition != this.targetPosition) {
            return;
        }
        this.targetPosition = position;
        // Each update stores the fraction and requests a layout, so onLayoutChildren repositions
        // the strip as the value runs from 0 to 1.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(animDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float process = (float) animation.getAnimatedValue();
                scrollProcess = process;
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
                    onCallback.onTransform(2, 1);
                }
                // The callback gets phase 2 before the centre changes and phase 0 after; resetting
                // scrollProcess with equal positions makes the next layout the idle one.
                centerPosition = targetPosition;
                scrollProcess = 0;
                if (onCallback != null) {
                    onCallback.onTransform(0, 1);
                }
            }
        });
        valueAnimator.start();
        if (onCallback != null) {
            onCallback.onTransform(0, 0);
        }
    }

    private int[] checkEdgPosition() {
        // Window of unwrapped positions centre ± getVisibleOffset; only outside loop mode is it
        // clamped to the adapter, e.g. centre 1, offset 4 and 10 items give 0..5.
        int[] edgePosition = new int[2];
        if (isLoop) {
            edgePosition[0] = centerPosition - getVisibleOffset();
            edgePosition[1] = centerPosition + getVisibleOffset();
        } else {
            edgePosition[0] = Math.max(0, centerPosition - getVisibleOffset());
            edgePosition[1] = Math.min(centerPosition + getVisibleOffset(), getItemCount() - 1);
        }
        return edgePosition;
    }

    public int getVisibleOffset() {
        // Items on each side of the centre; an even count rounds down, so 10 gives 4, the same as
        // 9.
        return (maxVisibleCount - 1) / 2;
    }

    public interface OnCallback {
        /**
         * @param type 0 空闲或准备滚动，但未开始执行动画；
         *             1 正在滚动；
         *             2 滚动结束，切换中心坐标
         * @param v    默认有效范围 [0,1]，正在滚动时有高精度范围[0,1] 包含边界
         */
        void onTransform(int type, float v);
    }

}
