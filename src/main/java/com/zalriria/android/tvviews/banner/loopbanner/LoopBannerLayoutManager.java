/*
 * RecyclerView layout manager that lays out a horizontal row around a selected center item,
 * optionally as an endless loop. centerPosition and targetPosition are virtual positions:
 * getLoopPosition maps them to adapter positions, and each child's tag holds its virtual position.
 * A move sets targetPosition and runs a 300 ms animator whose value, scrollProcess, triggers a
 * relayout on every frame that slides the row part of the way between the two items; when the
 * animation ends, the center becomes the target. When shouldScroll is false, moves only change the
 * selection and notify the callback, and the row is centred as a block. setInitPosition must run
 * once the item count is known, because shouldScroll and the modulo read actualSize.
 */
package com.zalriria.android.tvviews.banner.loopbanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.log.TVLog;

import java.util.ArrayList;
import java.util.List;

public class LoopBannerLayoutManager extends RecyclerView.LayoutManager {
    private Context context;
    private OnCallback onCallback;
    /**
     * Virtual position of the selected item; in loop mode it can far exceed the item count, so it
     * is always read through getLoopPosition.
     */
    private int centerPosition = 0;
    /**
     * Equal to centerPosition when idle and different only while an animation runs, which is how
     * scrollAnim rejects overlapping moves.
     */
    private int targetPosition = 0;
    /**
     * Count given to setInitPosition; shouldScroll, the wrap in updateFocusWithoutScroll and the
     * modulo in getLoopPosition use it rather than getItemCount.
     */
    private int actualSize = 0;
    /**
     * Progress of the current move from 0 to 1; reset to 0 when the animation ends.
     */
    private float scrollProcess = 0f;
    /**
     * Items laid out at once; the default of 5 gives 2 on each side of the center.
     */
    private int maxVisibleCount = 5;
    /**
     * Without forceLoop, scrolling is enabled only when there are more items than this.
     */
    private int maxLoopCount = 5;
    private boolean isLoop = false;
    private boolean forceLoop = false;

    public LoopBannerLayoutManager(Context context) {
        this.context = context;
    }


    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Items size to their content horizontally and fill the height.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    public void setInitPosition(int actualSize) {
        this.actualSize = actualSize;
        if (!isLoop || actualSize <= maxVisibleCount) {
            centerPosition = targetPosition = 0;
        } else {

            // Starts far from zero so that scrolling backwards stays positive. Example: 8 items
            // gives 8000, and 8000 % 8 = 0 selects item 0. Without loop mode, or with no more
            // than maxVisibleCount items, it starts at 0.
            centerPosition = targetPosition = actualSize * 1000;
        }
        requestLayout();
    }

    public void setMaxVisibleCount(int maxVisibleCount) {
        this.maxVisibleCount = maxVisibleCount;
    }

    public void setMaxLoopCount(int maxLoopCount) {
        this.maxLoopCount = maxLoopCount;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public void setForceLoop(boolean forceLoop) {
        this.forceLoop = forceLoop;
    }

    /**
     * With forceLoop, two items are enough; otherwise the count must exceed maxLoopCount, for
     * example 6 items with the default 5.
     */
    public boolean shouldScroll() {
        if (forceLoop) {
            return actualSize > 1;
        }
        return actualSize > 0 && actualSize > maxLoopCount;
    }

    public int getSelectPosition() {
        return getLoopPosition(centerPosition);
    }

    @Nullable
    @Override
    public View onInterceptFocusSearch(@NonNull View focused, int direction) {

        return super.onInterceptFocusSearch(focused, direction);
    }

    /**
     * Matches the tag against centerPosition exactly, so it finds the virtual position on screen,
     * not just any view of the same adapter item.
     */
    public View getSelectView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child.getTag() instanceof Integer) {
                if ((Integer) child.getTag() == centerPosition) {
                    return child;
                }
            }
        }

        return null;
    }

    public View getSelectView(int position) {
        // 获取数据在界面上对应的position
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child.getTag() instanceof Integer) {
                // Compares adapter positions, so any virtual copy of the item matches; the first
                // such child in layout order wins.
                if (getLoopPosition((Integer) child.getTag()) == getLoopPosition(position)) {
                    return child;
                }
            }
        }

        return null;
    }

    public void scrollToNext() {
        int nextPos = centerPosition + 1;
        // When scrolling is off, the selection wraps within actualSize instead of animating.
        if (!shouldScroll()) {
            updateFocusWithoutScroll(nextPos);
            return;
        }
        // Without looping, a move past the last adapter position is ignored.
        if (isLoop || nextPos < getItemCount()) {
            scrollToPosition(nextPos);
        }
    }

    public void scrollToPre() {
        int prePos = centerPosition - 1;

        if (!shouldScroll()) {
            updateFocusWithoutScroll(prePos);
            return;
        }

        // Without looping, a move before position 0 is ignored.
        if (isLoop || prePos >= 0) {
            scrollToPosition(prePos);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Every pass scraps and re-adds all children, so the child order matches the virtual order
        // starting at the first visible position.
        detachAndScrapAttachedViews(recycler);
        if (state.isPreLayout()) {
            return;
        }
        TVLog.i("devTest", "onLayoutChildren", "getItemCount:" + getItemCount(), "getChildCount:" + getChildCount());

        // Inclusive range of virtual positions to lay out.
        int[] visibleLoopPosition = checkEdgePosition();

        // Becomes the x at which the center item's middle sits at half the width, once the widths
        // of the items before the center are subtracted below.
        int measureWidth = getWidth() / 2;
        int totalItemWidth = 0;
        int realItemWidth = 0;
        int targetItemWidth = 0;
        boolean isScrollEnd = !shouldScroll();

        List<View> viewList = new ArrayList<>();
        for (int position = visibleLoopPosition[0]; position <= visibleLoopPosition[1]; position++) {
            // The tag keeps the virtual position, which getSelectView and the matching against
            // center and target rely on.
            View view = recycler.getViewForPosition(getLoopPosition(position));
            view.setTag(position);
            addView(view);
            viewList.add(view);

            if (onCallback != null) {
                // The center gets 1 - scrollProcess and the target gets scrollProcess, so their
                // weights cross over as the animation runs; other items get no call.
                if (position == centerPosition) {
                    onCallback.onTransform(view, 1 - scrollProcess);
                } else if (position == targetPosition) {
                    onCallback.onTransform(view, scrollProcess);
                }
            }

            measureChildWithMargins(view, 0, 0);
            int itemWidth = getDecoratedMeasuredWidth(view);
            totalItemWidth += itemWidth;
            if (position < centerPosition) {
                measureWidth -= itemWidth;
            }
            if (position == centerPosition) {
                realItemWidth = itemWidth;
            } else if (position == targetPosition) {
                targetItemWidth = itemWidth;
            }
        }
        int widthOffset;
        if (isScrollEnd) {
            widthOffset = (getWidth() - totalItemWidth) / 2 + realItemWidth / 2;
            int widthOffset2 = 0;
            for (int position = visibleLoopPosition[0]; position <= visibleLoopPosition[1]; position++) {
                View view = getChildAt(position - visibleLoopPosition[0]);
                if (view == null) {
                    continue;
                }
                if (position < centerPosition) {
                    widthOffset2 += getDecoratedMeasuredWidth(view);
                } else if (position == centerPosition) {
                    widthOffset += widthOffset2;
                    break;
                }
            }
        } else {
            // Example: width 1000, two 200-wide items before a 300-wide center: 500 - 400 - 150 =
            // -50, so the center starts at 350 and its middle sits at 500.
            widthOffset = (int) (measureWidth - realItemWidth / 2f);
        }

        // 滚动过程中中心item与目标item之间的偏移距离
        float scrollDistance = 0f;
        if (centerPosition != targetPosition) {
            // Example: a 300-wide center and a 300-wide target at progress 0.5 give (150 + 150) *
            // 0.5 = 150 pixels.
            scrollDistance = (targetItemWidth / 2f + realItemWidth / 2f) * scrollProcess;
        }
        if (isScrollEnd) {
            // With scrolling off, the row is centred as a block: width 1000 with items totalling
            // 600 starts at x = 200.
            widthOffset = (getWidth() - totalItemWidth) / 2;
        } else {
            // Moving forward shifts the row left and moving back shifts it right, so the target
            // slides toward the middle.
            if (centerPosition < targetPosition) {
                widthOffset = (int) (widthOffset - scrollDistance);
            } else if (centerPosition > targetPosition) {
                widthOffset = (int) (widthOffset + scrollDistance);
            }
        }


        int xOffset = widthOffset;
        for (int i = 0; i < getChildCount(); i++) {
            // 布局item view
            View child = viewList.get(i);
            if (child == null) {
                continue;
            }
            int height = getDecoratedMeasuredHeight(child);
            int width = getDecoratedMeasuredWidth(child);
            // Each child is centred vertically; horizontally the children sit edge to edge from
            // xOffset.
            int topOffset = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(child, xOffset, topOffset, xOffset + width,
                    topOffset + height);
            xOffset += width;
        }
    }

    private int[] checkEdgePosition() {
        int[] visibleLoopPosition = new int[2];

        // In loop scroll mode the window is the center plus or minus getVisibleOffset with no
        // clamping, since virtual positions are folded later; center 8000 with 5 visible gives
        // 7998 to 8002.
        if (isLoop && shouldScroll()) {
            visibleLoopPosition[0] = centerPosition - getVisibleOffset();
            visibleLoopPosition[1] = centerPosition + getVisibleOffset();
        } else {
            int itemCount = getItemCount();
            // Without looping, every item is shown when all of them fit; otherwise the window is
            // clamped to the adapter range.
            if (itemCount <= maxVisibleCount) {
                visibleLoopPosition[0] = 0;
                visibleLoopPosition[1] = itemCount - 1;
            } else {
                visibleLoopPosition[0] = Math.max(0, centerPosition - getVisibleOffset());
                visibleLoopPosition[1] = Math.min(centerPosition + getVisibleOffset(), itemCount - 1);
            }
        }
        return visibleLoopPosition;
    }

    /**
     * Wraps within actualSize, so -1 becomes the last item and actualSize becomes 0, then reports
     * the change at once without animating or requesting a layout.
     */
    private void updateFocusWithoutScroll(int nextPos) {

        if (nextPos < 0) {
            nextPos = actualSize > 0 ? actualSize - 1 : 0;
        } else if (nextPos >= actualSize) {
            nextPos = 0;
        }
        int oldCenterPosition = centerPosition;
        centerPosition = nextPos;

        if (onCallback != null) {
            onCallback.onItemSelectedEnd(getLoopPosition(oldCenterPosition), getLoopPosition(centerPosition));
        }
    }

    /**
     * 获取实际的position
     *
     * @param pos
     * @return
     */
    private int getLoopPosition(int pos) {
        if (getItemCount() == 0) {
            return 0;
        }
        // When scrolling is off or looping is disabled, positions are clamped to the adapter range
        // instead of wrapping.
        if (!shouldScroll()) {
            return Math.max(0, Math.min(pos, getItemCount() - 1));
        }
        if (!isLoop && !forceLoop) {
            return Math.max(0, Math.min(pos, getItemCount() - 1));
        }

        if (pos < 0) {//当Position 为负数取对应的值

            // Negative positions wrap from the end: with 8 items, -3 % 8 = -3, its absolute value
            // is 3, and 8 - 3 = 5.
            int loopPosition = Math.abs(pos % actualSize);
            if (loopPosition == 0) {
                return loopPosition;
            } else {
                return getItemCount() - loopPosition;
            }
        }
        // Non-negative positions wrap with modulo: 8003 with 8 items is item 3.
        return pos % actualSize;
    }


    public int getVisibleOffset() {
        // Items shown on each side of the center; an even maxVisibleCount rounds down, so 4 gives
        // 1.
        return (maxVisibleCount - 1) / 2;
    }

    @Override
    public void scrollToPosition(int position) {
        // Jump requests and smooth requests both go through the same animation.
        scrollAnim(position);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        scrollAnim(position);
    }

    private void scrollAnim(int position) {
        // A move already in progress turns this call into a no-op, so rapid key presses are
        // dropped rather than queued.
        if (this.centerPosition != this.targetPosition) {
            return;
        }
        targetPosition = position;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {

                // Each frame stores the progress and requests a layout; onLayoutChildren reads
                // scrollProcess to offset the row.
                scrollProcess = (float) animation.getAnimatedValue();
                requestLayout();

            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (onCallback != null) {
                    onCallback.onItemSelectedStart(getLoopPosition(centerPosition), getLoopPosition(targetPosition));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (onCallback != null) {
                    // Listeners get the old and new adapter positions before centerPosition takes
                    // the target; that assignment also lets scrollAnim accept the next move.
                    onCallback.onItemSelectedEnd(getLoopPosition(centerPosition), getLoopPosition(targetPosition));
                }
                centerPosition = targetPosition;
                scrollProcess = 0;
            }
        });

        valueAnimator.start();
    }


    @Override
    public boolean isAutoMeasureEnabled() {
        // Lets RecyclerView measure itself from its children when its own size is wrap_content.
        return true;
    }

    /**
     * onTransform gets a 0 to 1 weight for the center and target views on each layout; both
     * selection callbacks get adapter positions.
     */
    public interface OnCallback {

        void onTransform(View view, float position);

        void onItemSelectedStart(int oldPosition, int currentPosition);

        void onItemSelectedEnd(int oldPosition, int currentPosition);
    }


}
