/*
 * RecyclerView for D-pad driven screens that can take over directional focus movement itself. With
 * vertical or horizontal locking on, dispatchKeyEvent routes those arrow keys to
 * findNextChildView. That method finds the next child with FocusFinder, scrolls toward it, moves
 * focus and remembers it in lastFocusView. If no child is found, it tries the optional fail
 * callback, then fixPositionAfterNone, then ShakeTool. A CenterLayoutManager, when installed, is
 * told about long presses, cleared focus and positions to centre. Children implementing IViewsLife
 * are reported to an optional status callback as they attach and detach.
 */
package com.zalriria.android.tvviews.rv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvviews.core.IScrollingListener;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.rv.lm.CenterLayoutManager;
import com.zalriria.android.tvviews.tools.ShakeTool;

public class TVRView extends RecyclerView {

    /**
     * Child that last held or was given focus through this class; filled lazily from
     * getFocusedChild and reset by clearFocusView.
     */
    protected View lastFocusView;
    /**
     * Same object passed to setLayoutManager, kept so the CenterLayoutManager checks can cast it
     * directly.
     */
    private RecyclerView.LayoutManager layoutManager;

    public interface OnViewStatusCallback{
        void onAttach(IViewsLife view, ViewsData data);
        void onDetach(IViewsLife view, ViewsData data);
    }

    public interface OnFocusSearchFailCallback{
        /**
         * Return true to mark the failed move as handled, which skips fixPositionAfterNone and the
         * shake.
         */
        boolean onFocusSearchFail(View currentFocusView, int position, int keyCode);
    }

    /**
     * When set, up/down (V) or left/right (H) arrows are handled by dispatchKeyEvent's own focus
     * logic instead of only the default one.
     */
    private boolean forceLockFocusV, forceLockFocusH;
    private OnViewStatusCallback onViewStatusCallback;
    private OnFocusSearchFailCallback onFocusSearchFailCallback;
    /**
     * Minimum milliseconds between two accepted focus moves in findNextChildView; 0 disables
     * throttling.
     */
    private long pressTimeInterval = 0;

    public TVRView(@NonNull Context context) {
        super(context);
        init();
    }

    public TVRView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVRView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnViewStatusCallback(OnViewStatusCallback onViewStatusCallback) {
        this.onViewStatusCallback = onViewStatusCallback;
    }

    public void setOnFocusSearchFailCallback(OnFocusSearchFailCallback onFocusSearchFailCallback) {
        this.onFocusSearchFailCallback = onFocusSearchFailCallback;
    }

    public void setForceLockFocusV(boolean forceLockFocusV) {
        this.forceLockFocusV = forceLockFocusV;
    }

    public void setForceLockFocusH(boolean forceLockFocusH) {
        this.forceLockFocusH = forceLockFocusH;
    }

    public void setPressTimeInterval(long pressTimeInterval) {
        this.pressTimeInterval   = pressTimeInterval;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Any exception thrown by the layout pass is printed and swallowed instead of propagating.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        // Cached after super so the field always matches the installed manager; null turns off
        // every layout-manager path below.
        this.layoutManager = layout;
    }

    public int getItemCount() {
        if (getAdapter() != null) {
            return getAdapter().getItemCount();
        }
        // Returns -1 with no adapter, so a check such as position < getItemCount() rejects every
        // position.
        return -1;
    }

    public View getLastFocusView() {
        if (lastFocusView == null) {
            // Falls back to the focused direct child; a null result is not kept, so later calls
            // try again.
            lastFocusView = getFocusedChild();
        }
        return lastFocusView;
    }

    public void clearFocusView() {
        lastFocusView = null;
        // Also clears the focus position held by a CenterLayoutManager, if that is the manager.
        if (layoutManager instanceof CenterLayoutManager) {
            ((CenterLayoutManager) layoutManager).clearFocusPosition();
        }
    }

    public void tryRequestChildFocus(int position) {
        if (position >= 0 && position < getItemCount()) {
            // Scrolls first and requests focus on a later message, so the item has a chance to be
            // laid out; if findViewByPosition still returns null, no focus is requested.
            scrollToPosition(position);
            post(new Runnable() {
                @Override
                public void run() {
                    requestItemViewFocus(position);
                }
            });
        }
    }


    private void requestItemViewFocus(int position) {
        try {
            if (layoutManager != null) {
                View view = layoutManager.findViewByPosition(position);
                if (view != null) {
                    // Recorded before requestFocus, so later key handling starts from this item.
                    lastFocusView = view;
                    view.requestFocus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getLastFocusPosition() {
        if (lastFocusView == null) {
            lastFocusView = getFocusedChild();
        }
        // Returns -1 when no child is focused or remembered, or when getChildAdapterPosition
        // throws for a view that is not a direct child.
        return findPositionByView(lastFocusView);
    }

    private int findPositionByView(View view) {
        if (view == null) {
            return -1;
        }
        try {
            return getChildAdapterPosition(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private void onChangeLongPress(boolean start) {
        // Forwards long-press start and stop to a CenterLayoutManager; on stop, each child
        // implementing IScrollingListener is told the long press is over.
        if (layoutManager instanceof CenterLayoutManager) {
            ((CenterLayoutManager) layoutManager).onChangeLongPress(start);
        }
        if (!start) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof IScrollingListener) {
                    ((IScrollingListener) child).onLongPressIDLE();
                }
            }
        }
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        // The data passed is whatever the child's getData returns at attach time.
        if (child instanceof IViewsLife){
            if (onViewStatusCallback != null) {
                onViewStatusCallback.onAttach((IViewsLife) child, ((IViewsLife) child).getData());
            }
        }
    }

    @Override
    public void onChildDetachedFromWindow(@NonNull View child) {
        super.onChildDetachedFromWindow(child);
        if (child instanceof IViewsLife){
            if (onViewStatusCallback != null) {
                onViewStatusCallback.onDetach((IViewsLife) child, ((IViewsLife) child).getData());
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any non-arrow key maps to -1, which neither lock check accepts.
        int dir = getDirection(event.getKeyCode());

        // Both checks receive the FOCUS_* direction produced by getDirection.
        boolean keyPressed = isKeyCodeLockVFocus(dir)
                || isKeyCodeLockHFocus(dir);

        if (keyPressed) {
            // Children get the key first; this view moves focus itself only when none of them
            // consumes it.
            boolean consumed = super.dispatchKeyEvent(event);
            if (consumed) {
                return true;
            }
            // When the RecyclerView itself has focus, each event, down or up, triggers a move,
            // with no long-press tracking.
            if (isFocused()) {
                findNextChildView(event);
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A repeat count above 1 counts as a long press: the first two events of a held
                // key (counts 0 and 1) do not, the third onward does.
                boolean isLongPress = event.getRepeatCount() > 1;
                onChangeLongPress(isLongPress);
                findNextChildView(event);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                onChangeLongPress(false);
            }
            // Locked arrow keys are always reported as consumed, so the parent's default focus
            // search never sees them.
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Time of the last accepted focus move, used for the pressTimeInterval throttle.
     */
    private long lastPressTime = 0;
    private void findNextChildView(KeyEvent event) {
        try {
            // Example: with pressTimeInterval 150, key events 100 ms apart are skipped until 150
            // ms have passed since the last accepted move; dispatchKeyEvent still reports them as
            // consumed.
            if (System.currentTimeMillis() - lastPressTime < pressTimeInterval) {
                return;
            }
            lastPressTime = System.currentTimeMillis();

            int dir = getDirection(event.getKeyCode());
            // A remembered view that is no longer shown is replaced by the currently focused
            // child.
            if (lastFocusView == null || !lastFocusView.isShown()) {
                lastFocusView = getFocusedChild();
            }
            //focus
            View nextView = FocusFinder.getInstance().findNextFocus(this, lastFocusView, dir);
            // FocusFinder searches the focusable descendants of this view in the key's direction
            // from lastFocusView; a result equal to the current view counts as no move.
            if (nextView != null && nextView != lastFocusView) {
                int position = findPositionByView(nextView);
                // First and last items jump without animation. Inner items scroll smoothly, unless
                // a CenterLayoutManager reports the position as ignored.
                if (position == 0 || position == getItemCount() - 1) {
                    scrollToPosition(position);
                } else if (position > 0 && position < getItemCount() - 1) {
                    if (layoutManager instanceof CenterLayoutManager) {
                        if (!((CenterLayoutManager) layoutManager).isIgnorePosition(position)) {
                            smoothScrollToPosition(position);
                        }
                    } else {
                        smoothScrollToPosition(position);
                    }
                }
                nextView.requestFocus();
                lastFocusView = nextView;
            } else {
                // With no next view, the miss goes first to the callback, then to
                // fixPositionAfterNone, and the view is shaken only if both decline.
                View curView = lastFocusView;
                if (curView == null) {
                    curView = getFocusedChild();
                }
                if (curView != null) {
                    int position = getChildAdapterPosition(curView);
                    if (onFocusSearchFailCallback != null){
                        if (onFocusSearchFailCallback.onFocusSearchFail(curView, position, event.getKeyCode())){
                            return;
                        }
                    }
                    if (!fixPositionAfterNone(curView, position, dir)) {
                        ShakeTool.shakeView(curView, event);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //fix  none item view to focus
    private boolean fixPositionAfterNone(View curView, int position, int dir) {
        // Returns true, suppressing the shake, when the inner neighbour in the key's direction has
        // no view yet or is focusable. It also asks a CenterLayoutManager to centre the current
        // inner item. Example with 10 items, position 4 and FOCUS_RIGHT: nextPosition is 5, and if
        // item 5 has no view the result is true.
        if (layoutManager == null) {
            return false;
        }
        if (position > 0 && position < getItemCount() - 1) {
            if (layoutManager instanceof CenterLayoutManager) {
                ((CenterLayoutManager) layoutManager).smoothScrollToCenter(position);
            }
        }
        int nextPosition = -1;
        if (dir == View.FOCUS_LEFT || dir == View.FOCUS_UP) {
            nextPosition = position - 1;
        } else if (dir == View.FOCUS_RIGHT || dir == View.FOCUS_DOWN) {
            nextPosition = position + 1;
        }
        // A neighbour at index 0 or at the last index returns false, and so does the -1 of an
        // unknown direction; with 10 items, only neighbours 1 to 8 pass.
        if (nextPosition <= 0 || nextPosition >= getItemCount() - 1) {
            return false;
        }
        try {
            View targetView = layoutManager.findViewByPosition(nextPosition);
            if (targetView == null) {
                return true;
            }
            if (targetView.isFocusable()) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Both accessibility hooks are empty and skip super, so this view adds nothing to its
     * accessibility events or node info.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {

    }

    @Override
    protected void removeDetachedView(View child, boolean animate) {
        // If the child being removed holds focus, focus first moves to the RecyclerView itself, so
        // it stays on this view.
        if (child.isFocused()) {
            requestFocus();
        }
        super.removeDetachedView(child, animate);
    }

    private String getViewInfo(View view) {
        if (view == null) {
            return "null";
        }
        return view.getClass().getSimpleName() + "@" + view.hasFocus()
                + "(" + view.getLeft() + ", " + view.getTop() + ", "
                + view.getRight() + "," + view.getBottom() + ")";
    }

    public boolean isKeyCodeLockHFocus(int keyCode) {
        return (keyCode == FOCUS_LEFT
                || keyCode == FOCUS_RIGHT) && forceLockFocusH;
    }

    public boolean isKeyCodeLockVFocus(int keyCode) {
        return (keyCode == FOCUS_UP
                || keyCode == FOCUS_DOWN) && forceLockFocusV;
    }

    private void init() {
        // Lets the RecyclerView itself hold focus, which dispatchKeyEvent handles through its
        // isFocused branch.
        setFocusable(true);
    }

    /**
     * Maps D-pad arrows to View.FOCUS_* constants and every other key to -1.
     */
    public int getDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_UP:
                return FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return FOCUS_DOWN;
            default:
                return -1;
        }
    }
}
