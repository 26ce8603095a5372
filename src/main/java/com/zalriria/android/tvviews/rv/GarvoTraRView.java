/*
 * Turns D-pad key presses on a TV into focus moves through a RecyclerView, one item at a time, by
 * smooth-scrolling to the item before or after a remembered focus position. dispatchKeyEvent
 * intercepts each key, throttles repeats and calls scrollToPre or scrollToNext; when the scroll
 * stops, focus is handed to the child at the stop position. Once setLayoutManager receives a
 * GarvoTraLayoutManager, that layout manager holds the shared state: the last focus position, the
 * long-press flag, the self-scrolling flag and the scroll start/stop callback installed here. The
 * isExitView flag is recomputed on every key event and by smoothScrollToPosition, and it decides
 * whether the attach, detach and scroll-stop handlers may pull focus back into the list.
 */
package com.zalriria.android.tvviews.rv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvviews.core.IScrollingListener;
import com.zalriria.android.tvviews.tools.ShakeTool;

/**
 * @ClassName GarvoTraRView
 * @Description 聚合控件
 *
 */
public class GarvoTraRView extends RecyclerView {
    /**
     * When set, UP and DOWN presses are consumed and passed to ShakeTool instead of moving focus,
     * while LEFT or RIGHT presses mark the event as leaving the list.
     */
    private boolean forceLockFocusV;//Vertical orientation Controls whether the focus is out of layout
    /**
     * When set, LEFT and RIGHT presses are consumed and passed to ShakeTool, while UP or DOWN
     * presses mark the event as leaving the list.
     */
    private boolean forceLockFocusH;//Horizontal orientation Controls whether the focus is out of layout
    /**
     * Assigned only when setLayoutManager receives a GarvoTraLayoutManager; most methods below do
     * nothing, or return a default, while it is null.
     */
    private GarvoTraLayoutManager taoLayoutManager;
    private OnFocusSearchCallback onFocusSearchCallback;
    /**
     * Minimum gap in milliseconds between accepted ACTION_DOWN events. Example: if a press is
     * accepted at 1000, one at 1100 is consumed (100 < 180) and lastPressTime stays 1000, while
     * one at 1190 is accepted.
     */
    private long pressTimeInterval = 180;
    private long lastPressTime;
    private ILongPressListener longPressListener;
    /**
     * Static, so it switches logging for every instance; it must already be true when the view
     * attaches for global focus changes to be logged.
     */
    public static boolean debug;//Set whether to open log
    private OnChildAttachStateChangeListener onChildAttachStateChangeListener;
    private ViewTreeObserver.OnGlobalFocusChangeListener onGlobalFocusChangeListener;
    private GarvoTraSmoothScroller.OnCallback onCallback;

    public void setLongPressListener(ILongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public void setOnSmoothScrollCallback(GarvoTraSmoothScroller.OnCallback onCallback) {
        this.onCallback = onCallback;
    }


    public GarvoTraRView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GarvoTraRView(Context context) {
        this(context, null);
    }

    public GarvoTraRView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The list itself is made focusable with FOCUS_AFTER_DESCENDANTS, so children are offered
     * focus first and the list can hold focus as a fallback when a focused child is detached. The
     * null check keeps the child attach listener from being registered twice.
     */
    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        if (onChildAttachStateChangeListener == null) {
            onChildAttachStateChangeListener = new OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    log("onChildViewAttachedToWindow : " + getViewInfo(view) + " " + getRVInfo(GarvoTraRView.this));
                    checkFocusWhenAttach(view);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    log("onChildViewDetachedFromWindow : " + getViewInfo(view) + " " + getRVInfo(GarvoTraRView.this));
                    checkFocusWhenDetach(view);
                }
            };
            addOnChildAttachStateChangeListener(onChildAttachStateChangeListener);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The global focus listener is only registered when debug is already on at attach time;
        // onDetachedFromWindow removes it.
        if (debug) {
            if (onGlobalFocusChangeListener == null) {
                onGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
                    @Override
                    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                        log("onGlobalFocusChanged", "oldFocus:" + oldFocus, "newFocus:" + newFocus);
                    }
                };
            }
            getViewTreeObserver().addOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (onGlobalFocusChangeListener != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
            onGlobalFocusChangeListener = null;
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        // intentionally does nothing
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        // intentionally does nothing
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }


    public void setForceLockFocusH(boolean forceLockFocusH) {
        this.forceLockFocusH = forceLockFocusH;
    }

    public void setForceLockFocusV(boolean forceLockFocusV) {
        this.forceLockFocusV = forceLockFocusV;
    }

    public void setOnFocusSearchCallback(OnFocusSearchCallback onFocusSearchCallback) {
        this.onFocusSearchCallback = onFocusSearchCallback;
    }

    public void setPressTimeInterval(long pressTimeInterval) {
        this.pressTimeInterval = pressTimeInterval;
    }

    /**
     * Resets the layout manager's state and clears the exit flag, so the next child attach may
     * restore focus again.
     */
    public void clearState() {
        log("clearState");
        if (taoLayoutManager != null) {
            taoLayoutManager.clearState();
        }
        isExitView = false;
    }

    /**
     * Unlike destroy, this also detaches the layout manager and adapter.
     */
    public void clear() {
        clearState();
        taoLayoutManager = null;
        setLayoutManager(null);
        setAdapter(null);
    }

    /**
     * Drops the callbacks and the layout manager reference but keeps the layout manager and
     * adapter set on the RecyclerView.
     */
    public void destroy() {
        clearState();
        taoLayoutManager = null;
        onFocusSearchCallback = null;
        longPressListener = null;
        onChildAttachStateChangeListener = null;
        if (onGlobalFocusChangeListener != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
        }
        onGlobalFocusChangeListener = null;
    }

    public View getLastFocusView() {
        return taoLayoutManager == null ? null : taoLayoutManager.getLastFocusView();
    }

    /**
     * Returns 0 when there is no layout manager, which the edge check for DPAD_UP cannot tell
     * apart from a real position 0.
     */
    public int getLastFocusPosition() {
        return taoLayoutManager == null ? 0 : taoLayoutManager.getLastFocusPosition();
    }

    /**
     * Runs the same detach focus check as the child detach listener, so a removed child that held
     * focus hands focus to the list.
     */
    @Override
    protected void removeDetachedView(View child, boolean animate) {
        super.removeDetachedView(child, animate);
        checkFocusWhenDetach(child);
    }

    /**
     * When the child at the remembered focus position attaches, focus is restored. During a long
     * press or the layout manager's own smooth scroll the list takes focus itself and leaves child
     * focus to the scroll-stop callback; otherwise the child takes focus unless the current key is
     * leaving the list. Example: with last focus position 5, attaching child 5 while no scroll is
     * running and isExitView is false focuses child 5.
     */
    private void checkFocusWhenAttach(View child) {
        if (child == null || taoLayoutManager == null) {
            return;
        }
        if (child.isFocused()) {
            return;
        }
        try {
            int position = taoLayoutManager.getPosition(child);
            log("checkFocusWhenAttach position:" + position
                    + " lastFocusPosition:" + taoLayoutManager.getLastFocusPosition() + " " + isExitView + " " + hasFocus());
            boolean resumeFocus = position == taoLayoutManager.getLastFocusPosition();
            if (resumeFocus) {
                // While a key is leaving the list, focus is only restored if the list still
                // contains focus, so focus that has already moved elsewhere is not pulled back.
                boolean canResumeFocus = isExitView
                        ? hasFocus()
                        : true;
                log("canResumeFocus:" + canResumeFocus + " " + getViewInfo(child) + " " + getRVInfo(this));
                if (canResumeFocus) {
                    if (taoLayoutManager.isLongPress() || taoLayoutManager.isSelfSmoothScrolling()) {
                        setFocusable(true);
                        requestFocus();
                    } else if (!isExitView) {
                        child.requestFocus();
                    }
                }
            } else if (getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                // Children that are not the focus target are told the list is idle if they attach
                // after scrolling has stopped.
                if (child instanceof IScrollingListener) {
                    ((IScrollingListener) child).onScrollIDLE();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the event is leaving the list, the detach check is skipped so focus can leave;
     * otherwise the list takes focus and it is not lost with the removed child.
     */
    private void checkFocusWhenDetach(View child) {
        if (child == null || taoLayoutManager == null) {
            return;
        }
        if (isExitView) {
            return;
        }
        // 假设焦点正好停留在RView移除的子View上时，则将焦点给到自己
        if (child.isFocused() || getLastFocusView() == child) {
            requestFocus();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Any Throwable thrown during layout is caught and only printed, so a failing layout pass
        // does not crash the view.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        log("onScrollStateChanged::" + state);
    }

    /**
     * True while the current key event is expected to move focus out of the list, or after a
     * smooth scroll was requested without focus. While it is true, focus is only restored if the
     * list still contains focus.
     */
    private boolean isExitView = false;

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GarvoTraLayoutManager) {
            taoLayoutManager = ((GarvoTraLayoutManager) layout);
            taoLayoutManager.setTaoRView(this);
            // Wraps the user's smooth-scroll callback so focus handling runs on scroll stop before
            // the user's onStop is called.
            taoLayoutManager.setOnSmoothCallback(new GarvoTraSmoothScroller.OnCallback() {
                @Override
                public void onStart(int startPosition) {
                    if (onCallback != null) {
                        onCallback.onStart(startPosition);
                    }
                }

                @Override
                public void onStop(int stopPosition) {
                    // Once the layout manager reference has been cleared, the stop is ignored and
                    // the user callback is not called.
                    if (taoLayoutManager == null) {
                        return;
                    }
                    boolean isSmoothScrolling = taoLayoutManager.isSelfSmoothScrolling();
                    boolean isLongPress = taoLayoutManager.isLongPress();
                    boolean canResumeFocus = isExitView
                            ? hasFocus()
                            : true;
                    log("onStop isSmoothScrolling:" + isSmoothScrolling + " isLongPress:" + isLongPress
                            + " stopPosition:" + stopPosition
                            + " canResume:" + canResumeFocus
                            + " " + getRVInfo(GarvoTraRView.this)
                    );
                    // The child at the stop position is focused only when the layout manager
                    // reports neither its own continuing smooth scroll nor a long press, so a held
                    // key does not focus every item it passes.
                    if (!isSmoothScrolling && !isLongPress && canResumeFocus) {
                        taoLayoutManager.requestChildFocus(stopPosition);
                    }
                    if (onCallback != null) {
                        onCallback.onStop(stopPosition);
                    }
                }
            });

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The exit flag is computed first because the layout manager handler and the attach and
        // stop callbacks read it during this event.
        isExitView = isExitRecyclerView(event);
        log("dispatchKeyEvent exitView=" + isExitView + " " + getRVInfo(GarvoTraRView.this));
        if (dispatchKeyTaoLayoutManagerEvent(event)) {
            log("dispatchKeyEvent " + event.getAction() + " return true" + " " + getRVInfo(GarvoTraRView.this));
            return true;
        }
        // Checked for both down and up actions. Example: with forceLockFocusV set, DPAD_DOWN is
        // consumed and the last focused view is passed to ShakeTool.
        boolean interrupt = isKeyCodeLockVFocus(event.getKeyCode()) || isKeyCodeLockHFocus(event.getKeyCode());
        if (interrupt) {
            ShakeTool.shakeView(getLastFocusView(), event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // 预测事件之后期望焦点离开RV
    public boolean isExitRecyclerView(KeyEvent event) {
        // The cross axis counts as leaving: a vertical lock with LEFT or RIGHT, or a horizontal
        // lock with UP or DOWN, on ACTION_DOWN only.
        boolean isExitV = (forceLockFocusV
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT))
                || (forceLockFocusH && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP));
        return event.getAction() == KeyEvent.ACTION_DOWN && isExitV;
    }

    public boolean isKeyCodeLockHFocus(int keyCode) {
        boolean lockFocuV = (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && forceLockFocusH;
        return lockFocuV;
    }

    public boolean isKeyCodeLockVFocus(int keyCode) {
        boolean lockFocuV = (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && forceLockFocusV;
        return lockFocuV;
    }


    /**
     * 捕获事件，确认移动、长按行为
     */
    protected boolean dispatchKeyTaoLayoutManagerEvent(KeyEvent event) {
        if (taoLayoutManager != null) {
            // A release that ends a long press clears the flag, notifies the listener and
            // smooth-scrolls with focus to the last position, so the item reached while the key
            // was held gets focus; the release is consumed.
            if (event.getAction() == KeyEvent.ACTION_UP
                    || event.getAction() == 32) {
                log("dispatchKeyTaoLayoutManagerEvent ACTION_UP "
                        + "POSITION=" + taoLayoutManager.getLastFocusPosition() + " "
                        + taoLayoutManager.isLongPress());
                if (taoLayoutManager.isLongPress()) {
                    taoLayoutManager.onLongPress(false);
                    if (longPressListener != null) {
                        longPressListener.onLongPress(false);
                    }
                    smoothScrollToPosition(getLastFocusPosition(), true);
                    return true;
                }
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The repeat count is 0 for the first down and 1 for the second, so the long press
                // begins on the third down of a held key and is reported on every later repeat.
                boolean isLongPress = event.getRepeatCount() > 1;
                if (isLongPress) {
                    taoLayoutManager.onLongPress(true);
                    if (longPressListener != null) {
                        longPressListener.onLongPress(true);
                    }
                }
                boolean isSmoothScrolling = taoLayoutManager.isSelfSmoothScrolling();
                log("dispatchKeyTaoLayoutManagerEvent ACTION_DOWN "
                        + "isSmoothScrolling:" + isSmoothScrolling + " isLongPress:" + isLongPress);
                // While the layout manager's own smooth scroll is running, further downs are
                // consumed, so the focus position moves one step at a time.
                if (isSmoothScrolling) {
                    return true;
                }
                // Presses inside the throttle window are consumed without moving; only accepted
                // presses update lastPressTime.
                if (System.currentTimeMillis() - lastPressTime < pressTimeInterval) {
                    return true;
                }
                lastPressTime = System.currentTimeMillis();

                if (checkScroll(event)) {
                    return true;
                }
                // At the first item with UP, or at the last item with DOWN, the callback's result
                // becomes the dispatch result; with no callback set, this method returns false and
                // super.dispatchKeyEvent handles the key.
                if (getLastFocusPosition() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    if (onFocusSearchCallback != null) {
                        return onFocusSearchCallback.onFocusOut(event);
                    }
                } else if (getAdapter() != null && getLastFocusPosition() == getAdapter().getItemCount() - 1
                        && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (onFocusSearchCallback != null) {
                        return onFocusSearchCallback.onFocusOut(event);
                    }

                }
            }
        }
        return false;
    }

    /**
     * Maps the backward key for the orientation (LEFT when horizontal, UP when vertical) to
     * scrollToPre and the forward key to scrollToNext. Both branches act only when
     * canScrollVertically reports true.
     */
    private boolean checkScroll(KeyEvent event) {
        int orientation = taoLayoutManager.getOrientation();
        if ((orientation == RecyclerView.HORIZONTAL && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) ||
                (orientation == RecyclerView.VERTICAL && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
            if (taoLayoutManager.canScrollVertically()) {
                boolean toPre = scrollToPre(event.getKeyCode());
                if (toPre) {
                    return true;
                } else if (taoLayoutManager.isLongPress()) {
                    taoLayoutManager.requestChildFocus(taoLayoutManager.getLastFocusPosition());
                    return true;
                }
            }
        } else if ((orientation == RecyclerView.HORIZONTAL && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) ||
                (orientation == RecyclerView.VERTICAL && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
            if (taoLayoutManager.canScrollVertically()) {
                boolean toNext = scrollToNext(event.getKeyCode());
                if (toNext) {
                    return true;
                } else if (taoLayoutManager.isLongPress()) {
                    taoLayoutManager.requestChildFocus(taoLayoutManager.getLastFocusPosition());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void scrollToPosition(int position) {
        // The jump target becomes the remembered focus position before scrolling, so
        // tryRequestChildFocus focuses that child once it is laid out.
        if (taoLayoutManager != null) {
            taoLayoutManager.setLastFocusPosition(position);
        }
        super.scrollToPosition(position);
        tryRequestChildFocus(position);
    }

    /**
     * With hasFocus false, the list jumps without changing the remembered position or requesting
     * focus.
     */
    public void scrollToPosition(int position, boolean hasFocus) {
        if (hasFocus) {
            scrollToPosition(position);
        } else {
            super.scrollToPosition(position);
        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        smoothScrollToPosition(position, false);
    }


    /**
     * hasFocus false sets isExitView, so focus is resumed only if the list still contains focus.
     * Example: pressing DOWN from item 3 calls this with 4 and false; when the scroll stops, a
     * descendant still has focus, so item 4 is focused.
     */
    public void smoothScrollToPosition(int position, boolean hasFocus) {
        isExitView = !hasFocus;
        // The new position is stored before the scroll starts because the attach and stop handlers
        // compare children against it.
        if (taoLayoutManager != null) {
            taoLayoutManager.cancelDelayFixSmooth();
            taoLayoutManager.setLastFocusPosition(position);
        }
        log("smoothScrollToPosition: " + position + " autoFocus " + hasFocus);
        super.smoothScrollToPosition(position);
    }

    /**
     * 滑动到指定position
     *
     * @param position 指定位置
     */
    public void hoverScrollToPosition(int position) {
        if (taoLayoutManager != null) {
            isExitView = false;
            int lastPosition = taoLayoutManager.getLastFocusPosition();
            // Example: last position 7 and target 3 use snap mode 1; last position 3 and target 7
            // use mode 3.
            if (lastPosition == position) {
                tryRequestChildFocus(position);
                return;
            } else {
                View view = taoLayoutManager.findViewByPosition(position);
                if (view == null
                        || (view.getTop() <= getPaddingTop()
                        || view.getBottom() >= getHeight() - getPaddingBottom())) {
                    taoLayoutManager.cancelDelayFixSmooth();
                    taoLayoutManager.setLastFocusPosition(position);
                    // snap mode 1 when scrolling back, 3 when scrolling forward
                    taoLayoutManager.setSnapMode(lastPosition > position ? 1 : 3);
                } else {
                    taoLayoutManager.cancelDelayFixSmooth();
                    taoLayoutManager.setLastFocusPosition(position);
                    // false is passed because the remembered position was already set just above.
                    tryRequestChildFocus(position, false);
                    return;
                }
            }
        }
        // Also reached when there is no GarvoTraLayoutManager, giving a plain RecyclerView smooth
        // scroll.
        super.smoothScrollToPosition(position);
    }

    public void tryRequestChildFocus(int position) {
        tryRequestChildFocus(position, true);
    }

    public void tryRequestChildFocus(final int position, final boolean isSetLastFocusPosition) {
        // Out-of-range positions are ignored. Example: with 10 items, positions -1 and 10 both
        // return without any change.
        if (taoLayoutManager == null || position < 0 || getAdapter() == null || position >= getAdapter().getItemCount()) {
            return;
        }
        int lastFocusPosition = taoLayoutManager.getLastFocusPosition();
        // If the child exists or is already the target, the list takes focus at once and the
        // child's focus is posted to the next message loop pass; the posted task checks the exit
        // state again because a key may have changed it meanwhile.
        if (taoLayoutManager.tryFindViewByPosition(position) != null || lastFocusPosition == position) {
            requestFocus();
            post(new Runnable() {
                @Override
                public void run() {
                    if (isExitView && !hasFocus()) {
                        return;
                    }
                    if (taoLayoutManager != null) {
                        taoLayoutManager.requestChildFocus(position, isSetLastFocusPosition);
                    }
                }
            });
        } else {
            // A child that is not found is first scrolled to; the scroll-stop callback then
            // focuses it.
            smoothScrollToPosition(position);
        }
    }

    public boolean scrollToPre(int keyCode) {
        if (taoLayoutManager == null) {
            return false;
        }
        int lastFocusPosition = taoLayoutManager.getLastFocusPosition();
        // Returns false at the first item (target -1), so checkScroll can handle the edge.
        int targetPosition = lastFocusPosition - 1;
        log("scrollToPre: " + targetPosition);
        if (targetPosition >= 0) {
            // When a callback is set, a target that is not laid out or not focusable is reported
            // through onFocusFail and the key is consumed without scrolling; with no callback, the
            // scroll happens anyway.
            if (onFocusSearchCallback != null && !checkViewFocus(targetPosition)) {
                onFocusSearchCallback.onFocusFail(lastFocusPosition, keyCode);
                return true;
            }
            smoothScrollToPosition(targetPosition);
            return true;
        }
        return false;
    }

    public boolean scrollToNext(int keyCode) {
        if (taoLayoutManager == null || getAdapter() == null) {
            return false;
        }
        int lastFocusPosition = taoLayoutManager.getLastFocusPosition();
        // Returns false past the last item. Example: with 10 items and last focus position 9, the
        // target 10 is not scrolled to.
        int targetPosition = lastFocusPosition + 1;
        log("scrollToNext: " + targetPosition);
        if (targetPosition < getAdapter().getItemCount()) {
            if (onFocusSearchCallback != null && !checkViewFocus(targetPosition)) {
                onFocusSearchCallback.onFocusFail(lastFocusPosition, keyCode);
                return true;
            }
            smoothScrollToPosition(targetPosition);
            return true;
        }
        return false;
    }

    /**
     * Returns false when there is no layout manager, when the view at the position is not laid
     * out, or when the lookup throws.
     */
    private boolean checkViewFocus(int position) {
        if (taoLayoutManager != null) {
            try {
                View viewByPosition = taoLayoutManager.findViewByPosition(position);
                if (viewByPosition != null) {
                    return viewByPosition.isFocusable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * onFocusOut decides the dispatch result at the first or last item; onFocusFail receives the
     * current position and the key when the neighbour cannot take focus.
     */
    public interface OnFocusSearchCallback {
        boolean onFocusOut(KeyEvent event);

        void onFocusFail(int position, int keyCode);
    }

    private long lastFixSmoothPositon = -1;

    public interface ILongPressListener {
        /**
         * Called with true on each held repeat once the repeat count passes 1, and with false when
         * the key is released.
         */
        void onLongPress(boolean isLongPress);
    }

    public static String getViewInfo(View view) {
        // Returns "null" both for a null view and whenever debug is off.
        if (view == null || !debug) {
            return "null";
        }
        return view.getClass().getSimpleName() + "@" + Integer.toHexString(view.hashCode()) + " " + view.getLeft() + "," + view.getTop() + "-" + view.getRight() + "," + view.getBottom()
                + " focused:" + view.isFocused();
    }

    public static String getRVInfo(View view) {
        // The view must not be null; its focused descendant is described by getViewInfo.
        return ("RV-isFocused:" + view.isFocused()) + " findFocus:" + getViewInfo(view.findFocus());
    }

    /**
     * Joins the parts with a space after each and logs them under one tag, only when debug is on.
     */
    public static void log(String... msg) {
        if (debug) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : msg) {
                stringBuilder.append(s);
                stringBuilder.append(" ");
            }
            Log.i("GarvoTraRV", stringBuilder.toString());
        }
    }
}
