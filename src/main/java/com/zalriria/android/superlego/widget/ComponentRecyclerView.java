/*
 * A RecyclerView that takes over D-pad focus movement, remembers the last focused item and scrolls
 * so that the focused item sits near the vertical center. Key events go through dispatchKeyEvent.
 * An installed OnKeyDispatchCallback takes them over entirely. Otherwise up and down presses are
 * throttled, left and right consult FocusFinder and an IFocusIntercept at row ends, and up and
 * down scroll step by step until a target appears. requestChildFocus records lastFocusView and
 * lastFocusPosition, which addFocusables and onRequestFocusInDescendants use to restore focus on
 * re-entry, and it centers through virtualFling. It also requests more data when scrolling settles
 * near the end, and forwards background, foreground and visibility changes to its children while
 * idle.
 */
package com.zalriria.android.superlego.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.superlego.TangramView;
import com.zalriria.android.superlego.util.ITangramInsert;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.core.protocol.FocusContainer;
import com.zalriria.tvtangram.tangram.ext.IFocusIntercept;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.IRecyclableView;
import com.zalriria.tvtangram.tangram.structure.view.IVisibilityRecyclableView;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.nlayout.NativeFocusFrameLayoutImpl;
import com.yunos.voice.R;

import java.util.ArrayList;

public class ComponentRecyclerView extends RecyclerView implements IVisibilityRecyclableView, OnKeySuperDispatcher {

    private static final String TAG = "ComponentRecyclerView";
    private boolean isDebug = true;
    /**
     * When true, a right press at the end of a row moves focus to the next focusable adapter
     * position. A FocusFinder result at an earlier position than the current item is then treated
     * as no result.
     */
    private boolean autoSwitchLine = false;

    public ITangramInsert getTangramInsert() {
        return tangramInsert;
    }

    public void setTangramInsert(ITangramInsert tangramInsert) {
        this.tangramInsert = tangramInsert;
    }

    private ITangramInsert tangramInsert;

    public void setFocusIntercept(IFocusIntercept focusIntercept) {
        this.focusIntercept = focusIntercept;
    }

    /**
     * Consulted at the left and right row edges and at the top on an up press; returning true
     * consumes the key.
     */
    private IFocusIntercept focusIntercept;

    /**
     * When set, dispatchKeyEvent hands every event to it and returns its result, skipping
     * throttling as well; it reaches the default handling through superDispatchKeyEvent.
     */
    private OnKeyDispatchCallback onKeyDispatchCallback;

    public void setOnKeyDispatchCallback(OnKeyDispatchCallback onKeyDispatchCallback) {
        this.onKeyDispatchCallback = onKeyDispatchCallback;
    }

    public void setAutoSwitchLine(boolean autoSwitchLine) {
        this.autoSwitchLine = autoSwitchLine;
    }


    /**
     * Updated by requestChildFocus and focusPos, and reset to 0 and null by removeLastFocusView.
     */
    private int lastFocusPosition = 0;
    private View lastFocusView = null;
    /**
     * Focused view from the previous requestChildFocus that got past the horizontal-alignment
     * check; centerFocus reads its center-offset tag before this field is overwritten.
     */
    private View lastFocusFromView = null;
    /**
     * Highest adapter position ever returned by getLastVisiblePosition; it only grows.
     */
    private int lastExposePosition = -1;
    private boolean enableLoadMore = false;
    /**
     * With 10, loading fires once the last visible position reaches itemCount - 11, e.g. position
     * 89 of 100 items.
     */
    private int loadMoreBeforehandCount = 10;
    /**
     * Items at an adapter position at or below this are not centered; centerFocus scrolls them
     * toward the top instead.
     */
    private int firstCenterPosition = 0;
    /**
     * Half of this is added to every centering delta, so the focused item settles that many pixels
     * above the exact center.
     */
    private int focusCenterOffsetHeight = 0;
    private boolean isScrollTop = true;
    /**
     * Minimum milliseconds between two accepted up/down ACTION_DOWN events, and separately between
     * two ACTION_UP events; faster repeats are swallowed.
     */
    long KeyDownIntervalTime = 100;

    public int getLastFocusPosition() {
        return lastFocusPosition;
    }

    /**
     * The scroll happens first and the lookup is posted, so the view holder exists after layout.
     * Positions at or beyond the item count redirect to position 1 when more than one item exists.
     */
    public void focusPos(final int position) {
        if (position >= getAdapter().getItemCount()) {
            if (getAdapter().getItemCount() > 1) {
                // With zero or one item the call does nothing.
                focusPos(1);
            }
        } else {
            getLayoutManager().scrollToPosition(position);
            post(new Runnable() {
                @Override
                public void run() {
                    ViewHolder viewHolder = ComponentRecyclerView.this.findViewHolderForAdapterPosition(position);
                    // If the holder is still missing after the posted layout, no focus is
                    // requested and the last-focus state is left unchanged.
                    if (viewHolder != null) {
                        View view = viewHolder.itemView;
                        if (view != null) {
                            lastFocusPosition = position;
                            lastFocusView = view;
                            view.requestFocus();
                            // The item view is passed as both the child and the focused view.
                            centerFocus(lastFocusView, lastFocusView);
                        }
                    }
                }
            });
        }
    }

    public ComponentRecyclerView(Context context) {
        super(context);
        init();
    }

    public ComponentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ComponentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        setItemAnimator(null);
        // Descendants are offered focus first, so the RecyclerView itself only takes focus when no
        // child accepts it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        // Default centering offset from a dimension resource, replaceable through
        // setFocusCenterOffsetHeight.
        this.focusCenterOffsetHeight = getResources()
                .getDimensionPixelOffset(R.dimen.values_dp_64);
    }

    public void setFirstCenterPosition(int firstCenterPosition) {
        this.firstCenterPosition = firstCenterPosition;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While focus enters from outside and a previous focus exists, the candidate list is
        // narrowed so the search lands on a predictable view.
        if (!hasFocus() && lastFocusView != null) {
            if (!hasFocus() && direction == View.FOCUS_DOWN) {//向下进入时，交给第一个能够聚焦的子项

                // Entering downward offers the first child by index that is focusable or holds a
                // focusable view; if there is none, nothing is added.
                for (int i = 0, n = getChildCount(); i < n; i++) {
                    View child = getChildAt(i);
                    if (child.isFocusable() || child.hasFocusable()) {
                        views.add(child);
                        return;
                    }
                }

                return;
            }
            // Entering from any other direction restores the view at the remembered position if it
            // is still laid out, else falls back to normal collection.
            View lastView = getLayoutManager().findViewByPosition(lastFocusPosition);
            if (lastView != null) {
                views.add(lastView);
            } else {
                super.addFocusables(views, direction, focusableMode);
            }
        } else {
            super.addFocusables(views, direction, focusableMode);
        }


    }

    /**
     * Timestamps of the last accepted up/down key press and release, tracked separately.
     */
    long lastKeyDownTime = 0;
    long lastKeyUpTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (null != onKeyDispatchCallback) {
            return onKeyDispatchCallback.onKeyDispatch(this, event);
        }

        int keyCode = event.getKeyCode();

        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            long currentTime = System.currentTimeMillis();
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // With the 100 ms interval, a DPAD_DOWN 60 ms after the last accepted one is
                // consumed without updating lastKeyDownTime, so the next one must come at least
                // 100 ms after that accepted press.
                if (currentTime - lastKeyDownTime < KeyDownIntervalTime) {
                    return true;
                } else {
                    lastKeyDownTime = currentTime;
                }
            } else
            if (event.getAction() == KeyEvent.ACTION_UP) {
            if (currentTime - lastKeyUpTime < KeyDownIntervalTime) {
                return true;
            } else {
                lastKeyUpTime = currentTime;
            }
        }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Stays 0 for keys other than the four D-pad directions; those reach neither branch
            // below and fall through to super.
            int direction = 0;
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                direction = View.FOCUS_DOWN;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                direction = View.FOCUS_UP;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                direction = View.FOCUS_LEFT;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                direction = View.FOCUS_RIGHT;
            }

            // The direct child recorded by requestChildFocus; getFocusedChild is the fallback when
            // nothing has been recorded yet.
            View currentFocus = currentFocusChild;

            Log.d(TAG, "currentFocus " + currentFocus);
            if (currentFocus == null) {
                currentFocus = getFocusedChild();

                Log.d(TAG, "getFocusedChild " + currentFocus);
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                boolean intercept = false;
                View srcView = currentFocus;
                // For a FocusContainer item, the search starts from its focused descendant, and
                // the container may claim the event, which suppresses the edge handling below.
                if (currentFocus instanceof FocusContainer) {
                    srcView = currentFocus.findFocus();
                    intercept = ((FocusContainer) currentFocus).handlesEvent(event);
                }
                View nextView = null;
                try {
                    // Any throwable from FocusFinder is printed and treated as "no next view".
                    nextView = FocusFinder.getInstance().findNextFocus(this, srcView, direction);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                if (direction == View.FOCUS_RIGHT && null != nextView && autoSwitchLine) {
                    // Both views are mapped to adapter positions. If the current item is at
                    // position 5 and the finder returns a view at position 3, the jump goes
                    // backward, so nextView is cleared and the row-end path runs.
                    int nextNum = getViewPos(nextView);
                    int focusNum = getViewPos(currentFocus);
                    if (focusNum > nextNum) {// 下一个焦点位置靠前时，视为本行已到头
                        nextView = null;
                    }
                }

                // Inside a TangramView, a left press whose search returns the same view inside a
                // FocusContainer goes to focusIntercept first.
                if (getParent() != null && getParent() instanceof TangramView) {
                    if (currentFocus instanceof FocusContainer && direction == View.FOCUS_LEFT) {
                        if (nextView == srcView) {
                            if (focusIntercept != null && focusIntercept.interceptFocus(srcView, direction)) {
                                return true;
                            }
                        }
                    }
                }

                // Row edge: left goes to the interceptor or else to super; right goes to the
                // interceptor, then to the automatic line switch, and otherwise focus stays put
                // and the key is consumed.
                if (nextView == null && !intercept) { //到头了
                    if (direction == View.FOCUS_LEFT) {
                        if (focusIntercept != null && focusIntercept.interceptFocus(srcView, direction)) {
                            return true;
                        }
                        return super.dispatchKeyEvent(event);
                    } else if (direction == View.FOCUS_RIGHT) {
                        if (focusIntercept != null && focusIntercept.interceptFocus(srcView, direction)) {
                            return true;
                        }
                        if (autoSwitchLine) {
                            RecyclerView.LayoutManager layoutManager = getLayoutManager();
                            // Adapter position of the current row item; -1 skips the switch.
                            int position = layoutManager.getPosition(currentFocus);
                            if (position != -1) {
                                if (switchToNextPos(position)) {
                                    return true;
                                }
                            }
                        }
                        Log.d(TAG, "getFocusedChild " + getFocusedChild());
                        VMUtil.shakeAnimator(srcView, direction, false);
                        return true;
                    }
                    VMUtil.shakeAnimator(srcView, direction, false);
                    return true;

                }
                // A neighbour exists, so RecyclerView's normal focus move handles the key.
                return super.dispatchKeyEvent(event);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {

                View srcView = currentFocus;
                if (currentFocus instanceof FocusContainer) {
                    srcView = currentFocus.findFocus();
                }
                View nextView = null;
                try {
                    nextView = FocusFinder.getInstance().findNextFocus(this, srcView, direction);
                } catch (Throwable tr) {
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

                    int length = 0;
                    // Down with no target scrolls at most 6 steps of 100 px (length 0 through 5),
                    // searching again after each step, so up to 600 px are revealed before giving
                    // up.
                    while (nextView == null && canScrollVertically(1) && length <= 5) {

                        scrollBy(0, 100);
                        length++;

                        try {
                            nextView = FocusFinder.getInstance().findNextFocus(this, srcView, direction);
                        } catch (Throwable tr) {
                        }
                    }

                    // Down is always consumed here; focus is moved explicitly rather than by
                    // super.
                    if (nextView != null) {
                        nextView.requestFocus();
                    } else if (srcView != null) {
                        Log.d(TAG, "getFocusedChild " + getFocusedChild());
                        VMUtil.shakeAnimator(srcView, direction, false);
                    }

                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (nextView == null) {
                        // Up with no target scrolls 20 px at a time while the list can still
                        // scroll up, with no step limit, searching from currentFocus each time.
                        while (nextView == null && canScrollVertically(-1)) {
                            nextView = null;

                            try {
                                nextView = FocusFinder.getInstance().findNextFocus(this, currentFocus, direction);
                            } catch (Exception e) {

                            }

                            if (nextView == null) {
                                scrollBy(0, -20);
                            }
                        }
                        // At the top with nothing above, the interceptor gets the first chance;
                        // otherwise the key is consumed and focus stays.
                        if (nextView == null) {
                            if (focusIntercept != null && focusIntercept.interceptFocus(srcView, direction)) {
                                return true;
                            }
                            VMUtil.shakeAnimator(srcView, direction, false);
                            return true;
                        }
                    }
                }

            }
        }


        // Reached by key releases, non-D-pad keys and up presses that already found a target.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        // Gives OnKeyDispatchCallback the default RecyclerView handling without re-entering the
        // override above.
        return super.dispatchKeyEvent(event);
    }

    private int getViewPos(View view) {
        if (null != getLayoutManager() && null != view) {
            // Climbs from a nested descendant to the direct child of this RecyclerView so the
            // layout manager can map it to an adapter position; returns -1 without a layout
            // manager or view.
            while (view.getParent() != this && view.getParent() != null) {
                view = (View) view.getParent();
            }
            return getLayoutManager().getPosition(view);
        } else {
            return -1;
        }
    }

    private boolean switchToNextPos(int position) {
        boolean isSwitch = false;
        if (position == -1) {
            return isSwitch;
        }
        // A position at or beyond the item count cannot advance, so it returns false.
        if (position >= getLayoutManager().getItemCount()) {
            return isSwitch;
        }
        int nowPos = position + 1;
        // Scans forward. A position without a laid-out view triggers a 50 px scroll and is retried
        // without advancing while the list can scroll down. Laid-out positions with nothing
        // focusable are skipped.
        while (nowPos < getLayoutManager().getItemCount()) {

            View view = getLayoutManager().findViewByPosition(nowPos);
            if (view != null && view.hasFocusable()) {
                if (view instanceof FocusContainer) {
                    // A FocusContainer is asked with FOCUS_RIGHT so it can pick its entry child by
                    // direction.
                    view.requestFocus(View.FOCUS_RIGHT);
                } else {
                    view.requestFocus();
                }
                isSwitch = true;
                break;
            } else {
                if (view == null) {
                    if (canScrollVertically(1)) {
                        scrollBy(0, 50);
                        continue;
                    }
                }
            }
            nowPos++;
        }
        return isSwitch;
    }


    private View currentFocusChild;
    private View leftItem;
    private View rightItem;

    @Override
    public void requestChildFocus(View child, View focused) {
        // Stored before the try block, so dispatchKeyEvent sees the new child even if a later step
        // throws.
        currentFocusChild = child;

        try {
            if (child != null) {
                // Compares the previous focused view with the new one before lastFocusView is
                // overwritten.
                boolean isHorizonFocusChange = isHorizontalAligned(lastFocusView, focused);

                lastFocusView = focused;
                lastFocusPosition = getChildViewHolder(child).getAdapterPosition();
                super.requestChildFocus(child, focused);

                // A move within the same row returns early: there is no centering and
                // lastFocusFromView is not updated.
                if (isHorizonFocusChange) {
                    return;
                }

                // Centering runs only when the layout manager did not handle the focus request
                // itself.
                if (!getLayoutManager().onRequestChildFocus(this, child, focused)) {
                    if (null != focused) {
                        centerFocus(child, focused);
                    }
                }
                // Set after centerFocus, so each centering reads the tag of the view focus came
                // from.
                lastFocusFromView = focused;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Scratch rectangles shared by all instances and reused on every alignment check.
     */
    static Rect rect1 = new Rect(), rect2 = new Rect();

    private static boolean isHorizontalAligned(View view1, View view2) {

        if (view1 == null || view2 == null) {
            return false;
        }

        view1.getGlobalVisibleRect(rect1);
        view2.getGlobalVisibleRect(rect2);

        int alignedOffset = 10;

        // Compares top + bottom, which is twice the center, so a tolerance of 10 means centers
        // less than 5 px apart. For example, 100..200 (sum 300) and 104..200 (sum 304) differ by 4
        // and count as aligned.
        if (Math.abs(rect1.top + rect1.bottom - (rect2.top + rect2.bottom)) < alignedOffset) {

            return true;

        }

        return false;
    }

    /**
     * 强制聚焦居中
     */
    public void forceCenterScroll(View view) {
        if (view == null) {
            return;
        }
        try {
            Rect offsetViewBounds = new Rect();
            view.getDrawingRect(offsetViewBounds);
            // calculates the relative coordinates to the parent
            offsetDescendantRectToMyCoords(view, offsetViewBounds);
            // For example, with a height of 1000, a child center of 800 and an offset of 128, the
            // delta is 800 - 500 + 64 = 364 px. Unlike centerFocus, there is no top handling, tag
            // offset or callback.
            int childCenter = offsetViewBounds.centerY();
            int containerCenter = getHeight() / 2;
            int scrollBy = childCenter - containerCenter;
            scrollBy += focusCenterOffsetHeight / 2;
            if (scrollBy != 0) {
                virtualFling(0, scrollBy);
                postInvalidate();
            }

        } catch (Exception e) {
        }
    }

    private void centerFocus(View child, View focused) {

        Rect parentRect = new Rect();
        getDrawingRect(parentRect);

        Rect childRect = new Rect();
        focused.getDrawingRect(childRect);
        offsetDescendantRectToMyCoords(focused, childRect);

        int childCenter = childRect.centerY();
        int containerCenter = parentRect.centerY();
        int scrollBy = childCenter - containerCenter;

        scrollBy += focusCenterOffsetHeight / 2;

        if (null != lastFocusFromView) {
            Object centerOffset = lastFocusFromView.getTag(R.id.venuewares_center_offset);
            // The tag counts only if it is a Float or Integer; a Float is truncated, so 12.7f adds
            // 12.
            if (centerOffset instanceof Float || centerOffset instanceof Integer) {
                int centerOffsetNum = ((Number) centerOffset).intValue();
                if (centerOffsetNum != 0) {
                    scrollBy += centerOffsetNum;
                }
            }
        }

        // Leading items use childRect.top - getHeight(), which is negative for a child whose top
        // lies inside the view, e.g. 300 - 1080 = -780, so the list scrolls up toward its start.
        if (getChildAdapterPosition(child) <= firstCenterPosition) {
            isScrollTop = true;
            if (null != onScrollToTop) {
                onScrollToTop.OnScrollToTop(true);
            }
            scrollBy = childRect.top - getHeight();
            virtualFling(0, scrollBy);
            postInvalidate();
        } else {
            // A zero delta skips both the scroll and the callback.
            if (scrollBy != 0) {
                isScrollTop = false;
                if (null != onScrollToTop) {
                    onScrollToTop.OnScrollToTop(false);
                }
                virtualFling(0, scrollBy);
                postInvalidate();
            }
        }
    }

    RecyclerView.OnScrollListener garvotraOnScrolledListener;

    public void setGarvotraOnScrolledListener(OnScrollListener garvotraOnScrolledListener) {
        this.garvotraOnScrolledListener = garvotraOnScrolledListener;
    }

    public void virtualFling(int dx, int dy) {
        virtualFling(dx, dy, true);
    }

    /**
     * Starts a non-touch nested scroll on the axes the layout manager supports and offers the
     * delta to nested parents as a pre-scroll. It then smooth-scrolls the full delta whatever the
     * parents consumed.
     */
    public void virtualFling(int dx, int dy, boolean isScale) {
        int factor = 0;
        if (getLayoutManager().canScrollHorizontally()) {
            factor |= SCROLL_AXIS_HORIZONTAL;
        }
        if (getLayoutManager().canScrollVertically()) {
            factor |= SCROLL_AXIS_VERTICAL;
        }
        startNestedScroll(factor, ViewCompat.TYPE_NON_TOUCH);

        dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_NON_TOUCH);
        smoothScrollBy(dx, dy);
    }


    /**
     * Reused output arrays for dispatchNestedPreScroll.
     */
    int[] consumed = new int[2];
    int[] offsetInWindow = new int[2];

    private static boolean isRootOf(View child, ComponentRecyclerView parent) {

        // True when parent is the view itself or any ancestor reachable through View parents.
        while (child != null) {
            if (child == parent) {
                return true;
            }

            if (child.getParent() instanceof View) {
                child = (View) child.getParent();
            } else {
                return false;
            }
        }

        return false;
    }

    public static ComponentRecyclerView getRv(View view) {
        // Returns the view itself or its nearest ancestor of this type, or null once the parent
        // chain leaves View objects.
        while (view != null) {
            if (view instanceof ComponentRecyclerView) {
                return (ComponentRecyclerView) view;
            }
            if (view.getParent() instanceof View) {
                view = (View) view.getParent();
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public View focusSearch(View focused, int direction) {

        return super.focusSearch(focused, direction);
    }


    public boolean isShop() {
        return false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Checked each time scrolling settles, so the listener can fire repeatedly while the end
        // window stays visible.
        if (enableLoadMore && state == RecyclerView.SCROLL_STATE_IDLE) {
            int position = getLastVisiblePosition();
            if (null != onLoadMoreListener && null != getAdapter() && position >= getAdapter().getItemCount() - (loadMoreBeforehandCount + 1)) {
                onLoadMoreListener.onLoadMore();
            }
        }
        super.onScrollStateChanged(state);
    }


    public int getLastVisiblePosition() {
        // Uses the last attached child by index; returns 0 when no children are attached.
        int lastPosition = getChildCount();
        if (lastPosition == 0) return 0;
        int lastIndex = lastPosition - 1;
        View lastView = getChildAt(lastIndex);

        int lastRealPosition = getChildAdapterPosition(lastView);

        if (lastRealPosition > lastExposePosition) {
            lastExposePosition = lastRealPosition;
        }

        return lastRealPosition;
    }

    public void setFocusCenterOffsetHeight(int focusCenterOffsetHeight) {
        this.focusCenterOffsetHeight = focusCenterOffsetHeight;
    }


    public static interface OnLoadMoreListener {
        void onLoadMore();
    }

    public static interface OnScrollToTop {
        void OnScrollToTop(boolean top);
    }

    public void removeLastFocusView() {
        this.lastFocusPosition = 0;
        this.lastFocusView = null;
    }

    public boolean hasLastFocusView() {
        return this.lastFocusView != null;
    }

    public View getLastFocusView() {
        return this.lastFocusView;
    }


    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
        // Checked at once, so a list already within the window loads without waiting for a scroll;
        // unlike onScrollStateChanged, this needs a non-null adapter.
        if (enableLoadMore) {
            int position = getLastVisiblePosition();
            if (null != onLoadMoreListener && position >= getAdapter().getItemCount() - (loadMoreBeforehandCount + 1)) {
                onLoadMoreListener.onLoadMore();
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    public void setOnScrollToTop(OnScrollToTop onScrollToTop) {
        this.onScrollToTop = onScrollToTop;
    }

    private OnScrollToTop onScrollToTop;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * 当应用进入后台
     * 1.清空ItemView缓存与回收池
     */
    @Override
    public void onSwitchedToBackground() {
        // Ignored while scrolling, so a change during a scroll is not applied.
        if (getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IRecyclableView) {
                ((IRecyclableView) child).onSwitchedToBackground();
            }
        }

        // Dropping the view cache and the recycled pool releases detached holders; the foreground
        // path restores the cache size to 2.
        setItemViewCacheSize(0);
        if (null != getRecycledViewPool()) {
            getRecycledViewPool().clear();
        }
    }

    /**
     * 当应用进入前台
     * 1.开启预加载
     */
    @Override
    public void onSwitchedToForeGround() {
        if (getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        setItemViewCacheSize(2);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IRecyclableView) {
                ((IRecyclableView) child).onSwitchedToForeGround();
                // Children of the native layout type also report exposure of their cell again
                // through ComponentUtUtil.utExpose.
                if (child instanceof NativeFocusFrameLayoutImpl) {
                    BaseCell baseCell = ((NativeFocusFrameLayoutImpl) child).getVirtualView().getmBaseCell();
                    if (null != baseCell) {
                        ComponentUtUtil.utExpose(baseCell, true);
                    }
                }
            }
        }
    }

    @Override
    public void onUserVisibilityChanged(boolean isVisibleToUser) {

        // Only attached children are notified, and nothing is sent while scrolling.
        if (getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IVisibilityRecyclableView) {
                ((IVisibilityRecyclableView) child).onUserVisibilityChanged(isVisibleToUser);
            }
        }
    }

    private boolean focusFirstChild = false;

    public void setFocusFirstChild(boolean focusFirstChild) {
        this.focusFirstChild = focusFirstChild;
    }

    @Override
    public void onChildAttachedToWindow(final View child) {
        super.onChildAttachedToWindow(child);

        // One-shot: the first attached child that can take focus gets it, and the flag is cleared
        // at once so later attachments are ignored. The request is posted to run after the current
        // attach pass.
        if (focusFirstChild && (child.isFocusable() || child.hasFocusable())) {
            focusFirstChild = false;
            child.post(new Runnable() {

                @Override
                public void run() {
                    child.requestFocus();
                }
            });
        }
    }

    public boolean defaultFocus() {
        // Searches only direct children and their direct children; a child whose focusable views
        // lie deeper is passed over.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isFocusable()) {
                child.requestFocus();
                return true;
            } else
            if (child instanceof ViewGroup) {


                if (child.hasFocusable()) {
                    ViewGroup vp = (ViewGroup) child;
                    for (int j = 0; j < vp.getChildCount(); j++) {
                        View innerChild = vp.getChildAt(j);
                        if (innerChild.isFocusable()) {
                            innerChild.requestFocus();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Restores the remembered view first; if it refuses focus, the default descendant search
        // runs.
        if (null != lastFocusView) {
            return lastFocusView.requestFocus()
                    || super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }
}
