/*
 * A RecyclerView for D-pad navigation that remembers the last focused item and the inner view that
 * held focus, restores that focus when items are attached again, and scrolls the focused item
 * toward the vertical centre. A key press goes first to a focused InnerFocusLinearLayout item,
 * then to a DirectionHandler when no focusable view lies in that direction inside the list.
 * requestChildFocus records lastFocusView and lastFocusPosition, and onChildAttachedToWindow and
 * getLastFocusView read them back. setBlockFocus makes the next focus request into the children be
 * refused once.
 */
package com.zalriria.android.cart.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TVCartRecyclerView extends RecyclerView {

    /**
     * -1 equals RecyclerView.NO_POSITION and means no item has been focused yet; it is clamped to
     * the last index when the item count shrinks.
     */
    private int lastFocusPosition = -1;
    /**
     * The innermost focused view, not always a direct child; it can point into a recycled item, so
     * it is looked up again by id.
     */
    private View lastFocusView;
    private DirectionHandler directionHandler;

    public TVCartRecyclerView(Context context) {
        super(context);
    }

    public TVCartRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVCartRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDirectionHandler(DirectionHandler directionHandler) {
        this.directionHandler = directionHandler;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && isDirectionKey(event.getKeyCode())) {
            View focusView = getFocusedChild();
            // The item consumes the key only when it moved focus inside itself.
            if (focusView instanceof InnerFocusLinearLayout && ((InnerFocusLinearLayout) focusView).handleDirectionKey(event.getKeyCode())) {
                return true;
            }
            View nextFocus = FocusFinder.getInstance().findNextFocus(this, focusView, getDirection(event.getKeyCode()));
            // The handler is asked only at the list's edge, when FocusFinder finds nothing in this
            // direction within the list; otherwise normal dispatch moves focus.
            if (nextFocus == null && directionHandler != null && directionHandler.handleDirectionKey(focusView, event.getKeyCode())) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * The lookup is posted because scrollToPosition takes effect on a later layout; if the item
     * view still cannot be found, no focus is requested.
     */
    public void scrollToPosition(int position, boolean needFocus) {
        scrollToPosition(position);
        if (needFocus) {
            post(new Runnable() {
                @Override
                public void run() {
                    //延时一帧, 统一处理滑动后动作
                    View view = getLayoutManager().findViewByPosition(position);
                    if (view != null) {
                        view.requestFocus();
                    }
                }
            });
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        //之前有焦点保持焦点
        if (child.hasFocus()) {
            // Pulling focus onto the list before a focused child leaves keeps focus inside the
            // list; onChildAttachedToWindow can then hand it back to an item.
            requestFocus();
        }
        super.onChildDetachedFromWindow(child);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        //优先在容器内部查找下一个焦点
        View nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        getFocusedChild();
        if (nextFocus != null) {
            return nextFocus;
        }

        //父容器边界无View, 继续向上寻找, 给上层默认焦点事件处理
        return super.focusSearch(focused, direction);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        if (child.isFocused()) {
            //已配置焦点View, 保持焦点
            return;
        }

        if (getLayoutManager() == null) {
            return;
        }
        // Any exception from the lookups below is printed and swallowed, so attaching still
        // completes.
        try {
            final int childAdapterPosition = getLayoutManager().getPosition(child);
            // Example: with lastFocusPosition 7 and 5 items left, it becomes 4, so the new last
            // item gets the restored focus.
            if (lastFocusPosition >= getLayoutManager().getItemCount()) {
                lastFocusPosition = getLayoutManager().getItemCount() - 1;
            }
            //此时不仅仅需要判定Position, 还需要判定ViewID是否还在当前选中的View内
            if (lastFocusPosition >= 0 && childAdapterPosition == lastFocusPosition) {

                //先根据Id找到View
                if (lastFocusView != null && lastFocusView.getId() != View.NO_ID) {
                    //记录值
                    lastFocusView = child.findViewById(lastFocusView.getId());
                }

                // Focus is restored only while the list itself holds focus, for example after
                // onChildDetachedFromWindow pulled it onto the list. If the id lookup found
                // nothing, lastFocusView is now null and the whole item takes focus.
                if (isFocused()) {
                    //请求焦点
                    if (lastFocusView != null) {
                        lastFocusView.requestFocus();
                    } else {
                        child.requestFocus();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onChildAttachedToWindow(child);
    }


    /**
     * 获取上一次记录的选中的View
     *
     * @return 选择的View
     */
    public View getLastFocusView() {
        // Order of choice: the recorded view if it is still a direct child, then the item at
        // lastFocusPosition, then the first attached child (which also resets lastFocusPosition),
        // else null.
        if (getLayoutManager() == null) {
            return null;
        }

        //最后聚焦Item是否依然留在界面内
        if (lastFocusView != null && lastFocusView.getParent() == this) {
            return lastFocusView;
        }

        //容器内初始化数据
        if (lastFocusPosition != NO_POSITION) {
            // With zero items this makes the position -1, findViewByPosition finds nothing, and
            // the first-child fallback applies.
            if (getLayoutManager().getItemCount() <= lastFocusPosition) {
                lastFocusPosition = getLayoutManager().getItemCount() - 1;
            }
            View lastPositionView = getLayoutManager().findViewByPosition(lastFocusPosition);
            if (lastPositionView != null) {
                return lastPositionView;
            } else {
                //定位失效, 更新位置
                if (getChildCount() > 0) {
                    View firstChild = getChildAt(0);
                    int adapterPosition = getChildAdapterPosition(firstChild);
                    lastFocusPosition = adapterPosition;
                    return firstChild;
                }
            }
        }


        //默认第一个Item
        if (getChildCount() > 0) {
            return getChildAt(0);
        }

        return null;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        //此处获取的为最内部的控件焦点
        lastFocusView = focused;
        // getChildAdapterPosition gives NO_POSITION for a child that is not bound, which
        // getLastFocusView treats as no record.
        lastFocusPosition = getChildAdapterPosition(child);
        super.requestChildFocus(child, focused);

        // No centring scroll is started while a layout pass is being computed.
        if (isComputingLayout()) {
            return;
        }

        // Both rects end up in this list's coordinates: getDrawingRect includes the scroll offset,
        // and offsetDescendantRectToMyCoords maps the child's rect into the same space.
        Rect containerRect = new Rect();
        getDrawingRect(containerRect);
        Rect childRect = new Rect();
        child.getDrawingRect(childRect);
        //转换坐标系
        offsetDescendantRectToMyCoords(child, childRect);

        //默认聚焦到中间位置
        int gap = childRect.centerY() - containerRect.centerY();
        //主动滑动
        stopScroll();
        // Example: a container centred at y=540 and a child centred at y=700 give a gap of 160, so
        // the list scrolls 160 pixels down; a negative gap scrolls up. stopScroll first cancels
        // any running scroll, so the new one starts from where the list is now.
        smoothScrollBy(0, gap);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // One-shot: the flag clears on the first request, so setBlockFocus(true) refuses exactly
        // one focus entry into the children.
        if (blockFocus) {
            blockFocus = false;
            return false;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    private boolean blockFocus = false;

    public void setBlockFocus(boolean blockFocus) {
        this.blockFocus = blockFocus;
    }

    private int getDirection(int keyCode) {
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
            default:
                direction = 0;
        }
        return direction;
    }

    private boolean isDirectionKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Receives the raw key code and the focused direct child, which is null when nothing in the
     * list has focus.
     */
    public interface DirectionHandler {
        boolean handleDirectionKey(View currentView, int keyCode);
    }
}
