/*
 * A RecyclerView for a D-pad driven TV page that takes over focus movement and scrolling, sending
 * key events, focus searches and child focus requests through its own rules before RecyclerView's
 * defaults. dispatchKeyEvent throttles up/down repeats and handles the edges: it scrolls to reveal
 * a target, hands focus to left or right neighbour views, or refuses the move and calls
 * VMUtil.shakeAnimator. Moves that reach default dispatch are filtered again in focusSearch.
 * requestChildFocus records the last focused view and its adapter position, which addFocusables
 * and onRequestFocusInDescendants use to restore focus on re-entry, and centerFocus scrolls focus
 * near the centre or, for items up to firstCenterPosition, toward the top. Scroll-to-top state
 * goes to OnScrollToTop, load-more fires through OnLoadMoreListener when an idle scroll nears the
 * end, and background, foreground and visibility changes are forwarded to children.
 */
package com.zalriria.android.tvtaoshop.widget;

import android.app.Activity;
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

import com.zalriria.android.superlego.fragment.TangramFragment;
import com.zalriria.android.superlego.util.ITangramInsert;
import com.zalriria.android.superlego.widget.SuperLegoCouponLayout;
import com.zalriria.android.superlego.widget.SuperLegoLayout;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.BannerCardCell;
import com.zalriria.android.venueprotocol.view.TwoRowFiveColumnViewCell;
import com.zalriria.android.venueprotocol.view.couponCard.CouponCardCell;
import com.zalriria.android.venueprotocol.view.floor.FloorItemView;
import com.zalriria.android.venueprotocol.view.media.MediaCell;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarCell;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarItemView;
import com.zalriria.android.venuewares.TwoRowFiveColumnView;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.core.protocol.FocusContainer;
import com.zalriria.tvtangram.tangram.core.protocol.FocusVContainer;
import com.zalriria.tvtangram.tangram.ext.GetRightViewListener;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.IRecyclableView;
import com.zalriria.tvtangram.tangram.structure.view.IVisibilityRecyclableView;
import com.zalriria.tvtangram.tangram.util.LeftContract;
import com.zalriria.tvtangram.tangram.util.RightContract;
import com.zalriria.tvtangram.tangram.view.LinearScrollView;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.nlayout.NativeFocusFrameLayoutImpl;
import com.yunos.voice.R;

import java.util.ArrayList;

/**
 * Description: 新组件rv<br/>
 */
public class ComponentRecyclerView extends RecyclerView implements LeftContract.LeftItem, RightContract.RightItem, IVisibilityRecyclableView {
    private static final String TAG = "ComponentRecyclerView";
    /**
     * Target for a left move that finds nothing inside the list; focusSearch returns it and
     * dispatchKeyEvent lets such a press reach default dispatch when it is set.
     */
    private View leftItem;
    /**
     * Asked first by getRightItem(View, int); a non-null answer overrides rightItem for that call.
     */
    private GetRightViewListener getRightViewListener;
    /**
     * Fixed right neighbour, used when getRightViewListener is absent or returns null.
     */
    private View rightItem;


    private boolean isDebug = true;
    /**
     * Adapter position of the last focused item, written by requestChildFocus and focusPos and
     * reset to 0 by removeLastFocusView; addFocusables uses it to pick the item to re-enter.
     */
    private int lastFocusPosition = 0;
    /**
     * Deepest focused view from the last requestChildFocus or focusPos. While non-null, re-entry
     * goes back to it, and isHorizontalAligned compares the next focus against it.
     */
    private View lastFocusView = null;
    private OnLoadMoreListener onLoadMoreListener;

    private View lastCategoryFocusView = null;
    private View lastSortFocusView = null;
    /**
     * When true, a left press with no target inside the list still goes to default dispatch even
     * if leftItem is null.
     */
    private boolean hasLeftFloor = false;

    private Class cellClass;
    private ITangramInsert tangramInsert;

    /**
     * Focus from the previous requestChildFocus, stored after centring. Its
     * venuewares_center_offset tag adds an extra offset in the next centerFocus call.
     */
    private View lastFocusFromView = null;

    /**
     * Either this flag or enablePosRecording makes requestChildFocus pass the focused position to
     * TangramFragment.setRedCouponIndex.
     */
    private boolean isShop = false;
    private boolean isHome = false;
    private boolean enablePosRecording = false;

    /**
     * Highest adapter position ever returned by getLastVisiblePosition; it only grows.
     */
    private int lastExposePosition = -1;
    private boolean enableLoadMore = false;
    /**
     * How early load-more fires. With 100 items and a value of 10, a last visible position of 89
     * or more triggers it, since 89 >= 100 - 11.
     */
    private int loadMoreBeforehandCount = 10;
    private OnScrollToTop onScrollToTop;

    /**
     * Items at adapter positions up to this value form the top tier: focusing one scrolls the list
     * toward the top instead of centring it.
     */
    private int firstCenterPosition = 0;
    /**
     * Half of this is added to each centring offset, so a centred item ends half this height above
     * the list's vertical centre. init sets it from the values_dp_64 dimension.
     */
    private int focusCenterOffsetHeight = 0;
    /**
     * Last scroll-to-top state: centerFocus sets it true for top-tier focus and false when it
     * centres a lower item.
     */
    private boolean isScrollTop = true;
    /**
     * srhLayout and couponLayout are scrolled back to (0, 0) whenever focus moves into the top
     * tier.
     */
    private SuperLegoLayout srhLayout;

    /**
     * One-shot request consumed by onChildAttachedToWindow.
     */
    private boolean isFirstChildFocus = false;

    private SuperLegoCouponLayout couponLayout;

    /**
     * Called with true when focus moves the list toward its top tier and with false when
     * centerFocus centres a lower item.
     */
    public interface OnScrollToTop {
        /**
         * 是否已经滑动到顶部 没有滚动到顶部则无焦点
         */
        void OnScrollToTop(boolean isScrollTop);
    }

    /**
     * Each of the three constructors ends in init, so the focus and drawing setup applies however
     * the view is created.
     */
    public ComponentRecyclerView(Context context) {
        super(context);
        init();
    }

    public ComponentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ComponentRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ITangramInsert getTangramInsert() {
        return tangramInsert;
    }

    public void setTangramInsert(ITangramInsert tangramInsert) {
        this.tangramInsert = tangramInsert;
    }

    /**
     * 初始化回调
     *
     * @param getRightViewListener
     */
    public void setGetRightViewListener(GetRightViewListener getRightViewListener) {
        this.getRightViewListener = getRightViewListener;
    }

    public boolean isShop() {
        return isShop;
    }

    public void setShop(boolean isShop) {
        this.isShop = isShop;
    }

    /**
     * 设置是否有左侧边栏
     *
     * @param hasLeftFloor
     */
    public void setHasLeftFloor(boolean hasLeftFloor) {
        this.hasLeftFloor = hasLeftFloor;
    }

    public boolean isHome() {
        return isHome;
    }

    public void setHome(boolean home) {
        isHome = home;
    }

    public int getLastFocusPosition() {
        return this.lastFocusPosition;
    }

    public boolean isEnablePosRecording() {
        return enablePosRecording;
    }

    /**
     * 开启焦点记录
     *
     * @param enablePosRecording
     */
    public void setEnablePosRecording(boolean enablePosRecording) {
        this.enablePosRecording = enablePosRecording;
    }


    /**
     * Scrolls to an adapter position and focuses its item view once the scroll has laid it out.
     * The navigation bar found by R.id.nb_container in the hosting Activity is told to drop focus
     * first. getContext must be an Activity here, or the cast throws.
     */
    public void focusPos(int position) {
        Activity activity = (Activity) getContext();
        if (activity != null) {
            NavigationBarCell navigationBarCell = activity.findViewById(R.id.nb_container);
            if (navigationBarCell != null) {
                navigationBarCell.onLooseFocus();
            }
        }
        // A position past the end retries at position 1 when more than one item exists.
        if (position >= getAdapter().getItemCount()) {
            if (getAdapter().getItemCount() > 1) {
                focusPos(1);
            }
            // Both cases return without scrolling, so a one-item list given position 3 changes
            // nothing beyond the navigation bar call.
            return;
        }
        getLayoutManager().scrollToPosition(position);
        // The view holder for the target exists only after scrollToPosition has laid it out, so
        // the lookup waits for a posted runnable. If the holder is still missing, nothing is
        // recorded or focused.
        post(new Runnable() {
            @Override
            public void run() {
                ViewHolder viewHolder = findViewHolderForAdapterPosition(position);
                if (viewHolder != null && viewHolder.itemView != null) {
                    lastFocusPosition = position;
                    lastFocusView = viewHolder.itemView;
                    viewHolder.itemView.requestFocus();
                    // The item view is passed as both child and focused, so centring measures the
                    // whole item.
                    centerFocus(lastFocusView, lastFocusView);
                }
            }
        });
    }

    public void init() {
        setItemAnimator(null);
        // Descendants are offered focus before the list itself, so a requestFocus on the list goes
        // to onRequestFocusInDescendants first.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        // The list can hold focus itself when no child takes it; the up-key branch relies on this
        // when it calls requestFocus on the list.
        setFocusable(true);

        focusCenterOffsetHeight = getResources().getDimensionPixelOffset(R.dimen.values_dp_64);
    }

    public void setFirstCenterPosition(int position) {
        firstCenterPosition = position;
    }

    /**
     * While the list does not hold focus but remembers a view, entry is narrowed. A downward entry
     * offers only the first attached child that is or contains something focusable. Other
     * directions offer only the item at lastFocusPosition, or the full default list when that item
     * is not laid out.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (hasFocus() || lastFocusView == null) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            if (!hasFocus() && direction == View.FOCUS_DOWN) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child.isFocusable() || child.hasFocusable()) {
                        views.add(child);
                        return;
                    }
                }
                // No attached child can take focus, so nothing is added and a downward move cannot
                // enter the list.
                return;
            }
            View view = getLayoutManager().findViewByPosition(lastFocusPosition);
            if (view != null) {
                views.add(view);
            } else {
                super.addFocusables(views, direction, focusableMode);
            }
        }
    }


    /**
     * Minimum gap in milliseconds between accepted up/down key downs, tracked separately from key
     * ups; closer repeats are consumed and dropped.
     */
    long KeyDownIntervalTime = 100;
    long lastKeyDownTime = 0;
    long lastKeyUpTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            long now = System.currentTimeMillis();
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // With a 100 ms gap, a down at t=1000 is accepted, one at t=1060 is swallowed
                // without updating the time, and one at t=1100 is accepted.
                if (now - lastKeyDownTime < KeyDownIntervalTime) {
                    return true;
                }
                lastKeyDownTime = now;

            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (now - lastKeyUpTime < KeyDownIntervalTime) {
                    return true;
                }
                lastKeyUpTime = now;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int direction = 0;
            boolean hasBind = false;
            View f = null;
            View next = null;
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                direction = View.FOCUS_DOWN;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                direction = View.FOCUS_UP;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                direction = View.FOCUS_LEFT;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                direction = View.FOCUS_RIGHT;
            }
            View focusedView = getFocusedChild();
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Media cells get unchanged default dispatch for left and right.
                if (focusedView instanceof MediaCell) {
                    return super.dispatchKeyEvent(event);
                }

                // For a container, the search starts from its focused descendant, and handlesEvent
                // reports whether the container claims the key; a claimed key is never refused
                // here.
                if (focusedView instanceof FocusContainer) {
                    f = focusedView.findFocus();
                    hasBind = ((FocusContainer) focusedView).handlesEvent(event);
                } else {
                    f = focusedView;
                }
                try {
                    next = FocusFinder.getInstance().findNextFocus(this, f, direction);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // With no target inside the list and no claim, a left press still goes to default
                // dispatch if a left neighbour or left floor exists, and a right press does if
                // getRightItem finds one. Otherwise the current view is passed to shakeAnimator
                // and the key is consumed.
                if (next == null && hasBind != true) {
                    if (direction == View.FOCUS_LEFT && (getLeftItem() != null || hasLeftFloor)) {
                        // 左侧有可接收焦点的区域，交给默认分发
                    } else if (direction == View.FOCUS_RIGHT && getRightItem(focusedView, direction) != null) {
                        // 右侧有可接收焦点的区域，交给默认分发
                    } else {
                        VMUtil.shakeAnimator(f, direction);
                        return true;
                    }

                }
                return super.dispatchKeyEvent(event);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // If a vertical container claims the down key, default dispatch handles it.
                    // Otherwise the search starts from the container view itself rather than its
                    // focused descendant.
                    if (focusedView instanceof FocusVContainer) {
                        hasBind = ((FocusVContainer) focusedView).handlesEvent(event);
                        if (hasBind == true) {
                            return super.dispatchKeyEvent(event);
                        }
                        f = focusedView;
                    } else if (focusedView instanceof FocusContainer) {
                        f = focusedView.findFocus();
                    } else {
                        f = focusedView;
                    }

                    try {
                        next = FocusFinder.getInstance().findNextFocus(this, f, direction);
                    } catch (Throwable e) {
                    }
                    // With nothing below, the list scrolls 100 px and retries up to six times (ii
                    // from 0 to 5), revealing at most 600 px before giving up.
                    int ii = 0;
                    while (next == null && canScrollVertically(1) && ii <= 5) {
                        scrollBy(0, 100);
                        ii++;
                        try {
                            next = FocusFinder.getInstance().findNextFocus(this, f, direction);
                        } catch (Throwable e) {
                        }
                    }
                    if (next != null) {
                        next.requestFocus();
                    } else if (f != null) {
                        VMUtil.shakeAnimator(f, direction, false);
                    }
                    // Down is consumed here in every case: focus moved, shake run, or nothing done
                    // because f was null.
                    return true;
                } else {
                    // Up from an item past the top tier that is not a TwoRowFiveColumnView or
                    // LinearScrollView. If a target exists, default dispatch moves to it. If not
                    // and the list can scroll up, it scrolls 20 px at a time until a target
                    // appears or the top is reached, then consumes the key.
                    if (!(focusedView instanceof TwoRowFiveColumnView) && !(focusedView instanceof LinearScrollView)
                            && getChildAdapterPosition(focusedView) > firstCenterPosition) {
                        try {
                            f = FocusFinder.getInstance().findNextFocus(this, focusedView, direction);
                        } catch (Exception e) {
                        }
                        if (f == null) {
                            if (direction == View.FOCUS_UP && canScrollVertically(-1)) {
                                while (f == null && canScrollVertically(-1)) {
                                    f = null;
                                    try {
                                        f = FocusFinder.getInstance().findNextFocus(this, focusedView, direction);
                                    } catch (Exception e) {
                                    }
                                    if (f == null) {
                                        scrollBy(0, -20);
                                    }
                                }
                                if (f != null) {
                                    f.requestFocus();
                                }
                                return true;
                            }
                            // With no target and no upward scroll left, the key is consumed while
                            // items remain beyond the last attached child; otherwise the remaining
                            // check passes it to default dispatch.
                            if (getLastVisiblePosition() < getAdapter().getItemCount() - 1) {
                                return true;
                            } else {
                                if (canScrollVertically(keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1)) {
                                    setFocusable(true);
                                    requestFocus();
                                    return true;
                                }
                            }
                        }
                    } else if (!(focusedView instanceof TwoRowFiveColumnView) && !(focusedView instanceof LinearScrollView)
                            && direction == View.FOCUS_UP && getChildAdapterPosition(focusedView) <= firstCenterPosition) {
                        try {
                            f = FocusFinder.getInstance().findNextFocus(this, focusedView, direction);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        try {
                            if (f == null && canScrollVertically(-1)) {
                                Rect parentRect = new Rect();
                                getDrawingRect(parentRect);
                                Rect childRect = new Rect();
                                focusedView.getDrawingRect(childRect);
                                offsetDescendantRectToMyCoords(focusedView, childRect);
                                int offset = childRect.centerY() - parentRect.centerY();
                                offset += focusCenterOffsetHeight / 2;
                                //第一层级View执行滚动到最顶部操作
                                if (srhLayout != null) {
                                    srhLayout.scrollTo(0, 0);
                                }
                                if (couponLayout != null) {
                                    couponLayout.scrollTo(0, 0);
                                }

                                // Records whether the list could scroll up at this moment, before
                                // the scroll starts; the listener is told true regardless.
                                isScrollTop = canScrollVertically(-1);
                                if (onScrollToTop != null) {
                                    onScrollToTop.OnScrollToTop(true);
                                }

                                // The distance is childRect.top - getHeight. A list 1080 px tall
                                // with the child's top at 200 scrolls by -880.
                                virtualFling(0, childRect.top - getHeight());

                                postInvalidate();
                                return true;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs on every focus change inside the list. It records the new focus, lets RecyclerView move
     * focus, then scrolls only when needed: not if the new focus is level with the old one, and
     * not if the layout manager reports it took over. A null focused view throws at getParent, and
     * the catch ends the call with nothing recorded and super not called.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        if (child != null) {
            try {
                View parentCell = (View) focused.getParent();
                // Checked before lastFocusView is overwritten, so it compares the old focus with
                // the new.
                boolean aligned = isHorizontalAligned(lastFocusView, focused);
                lastFocusView = focused;
                lastFocusPosition = getChildViewHolder(child).getAdapterPosition();
                if (isEnablePosRecording() || isShop()) {
                    // Sends a 1-based index: adapter position 0 is sent as 1.
                    TangramFragment.setRedCouponIndex(lastFocusPosition + 1);
                }
                super.requestChildFocus(child, focused);

                if (aligned) {
                    return;
                }
                boolean step2 = getLayoutManager().onRequestChildFocus(this, child, focused);


                // Centring runs only when the layout manager did not claim the focus request.
                if (step2 != true && focused != null) {
                    centerFocus(child, focused);
                }

                // Stored after centring, so the tag offset used in centerFocus comes from the
                // previous focus, not this one.
                lastFocusFromView = focused;
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Scratch rectangles for isHorizontalAligned; being static, they are shared by all instances
     * and overwritten on each call.
     */
    static Rect rect1 = new Rect();
    static Rect rect2 = new Rect();


    /**
     * Compares doubled vertical centres of the two global visible rects; a top+bottom difference
     * under 10 px (centres within 5 px) counts as the same row. Example: 100/300 and 104/302 give
     * 400 and 406, so the views are aligned and no scroll follows.
     */
    private static boolean isHorizontalAligned(View prev, View current) {
        if (null != prev && null != current) {
            prev.getGlobalVisibleRect(rect1);
            current.getGlobalVisibleRect(rect2);
            int pc = rect1.top + rect1.bottom;
            int cc = rect2.top + rect2.bottom;
            return Math.abs(pc - cc) < 10;
        }
        return false;
    }

    /**
     * Scrolls so the focused view ends half focusCenterOffsetHeight above the list's centre, plus
     * any tag offset. Example: list 1080 tall (centre 540), focused centre 900 and a height of 64
     * give 360 + 32 = 392, and scrolling by 392 leaves the centre at 508. Top-tier children scroll
     * toward the top instead.
     */
    private void centerFocus(View child, View focused) {
        Rect parentRect = new Rect();
        getDrawingRect(parentRect);
        Rect childRect = new Rect();
        focused.getDrawingRect(childRect);
        offsetDescendantRectToMyCoords(focused, childRect);
        int offset = childRect.centerY() - parentRect.centerY();
        offset += focusCenterOffsetHeight / 2;
        if (lastFocusFromView != null) {
            Object tag = lastFocusFromView.getTag(R.id.venuewares_center_offset);
            // Float tags are truncated by intValue, so 12.7f adds 12 px; a zero tag and any other
            // tag type add nothing.
            if (tag instanceof Float || tag instanceof Integer) {
                int focusOffset = ((Number) tag).intValue();
                if (focusOffset != 0) {
                    offset += focusOffset;
                }
            }
        }
        //处理第一层级是TwoRowFiveColumnViewCell时的焦点滚动逻辑
        int position = getChildAdapterPosition(child);
        // For a top-tier TwoRowFiveColumnViewCell, the row is the focused child's index divided by
        // the column count. With 5 columns, child 3 is row 0 and scrolls toward the top, while
        // child 7 is row 1 and is centred.
        if (position <= firstCenterPosition && child instanceof TwoRowFiveColumnViewCell) {
            TwoRowFiveColumnViewCell firstCell = (TwoRowFiveColumnViewCell) child;
            int focusPosition = firstCell.getChildPosition(focused);
            //焦点在第一行时滚动到顶部，否则居中
            if (focusPosition / firstCell.getColumnNum() < 1) {
                isScrollTop = true;
                if (onScrollToTop != null) {
                    onScrollToTop.OnScrollToTop(isScrollTop);
                }
                virtualFling(0, childRect.top - getHeight());
            } else if (offset != 0) {
                isScrollTop = false;
                if (onScrollToTop != null) {
                    onScrollToTop.OnScrollToTop(isScrollTop);
                }
                virtualFling(0, offset);
                postInvalidate();

            }
        } else if (position <= firstCenterPosition) {
            //第一层级View执行滚动到最顶部操作
            if (srhLayout != null) {
                srhLayout.scrollTo(0, 0);
            }
            if (couponLayout != null) {
                couponLayout.scrollTo(0, 0);
            }

            isScrollTop = true;
            if (onScrollToTop != null) {
                onScrollToTop.OnScrollToTop(isScrollTop);
            }
            virtualFling(0, childRect.top - getHeight());
            postInvalidate();
        } else if (offset != 0) {

            isScrollTop = false;
            if (onScrollToTop != null) {
                onScrollToTop.OnScrollToTop(isScrollTop);
            }
            virtualFling(0, offset);
            postInvalidate();

        }
    }

    OnScrollListener garvotraOnScrolledListener;

    public void setGarvotraOnScrolledListener(OnScrollListener onScrolledListener) {
        this.garvotraOnScrolledListener = onScrolledListener;
    }


    /**
     * Calls the three-argument form with useAnim true.
     */
    public void virtualFling(int velocityX, int velocityY) {
        virtualFling(velocityX, velocityY, true);
    }

    /**
     * Output arrays reused by every dispatchNestedPreScroll call in virtualFling.
     */
    int[] consumed = new int[2];
    int[] offsetInWindow = new int[2];

    /**
     * velocityX and velocityY are used as pixel distances for smoothScrollBy. Before scrolling, it
     * starts a non-touch nested scroll on the axes the layout manager supports and offers the
     * distance to nested-scrolling parents through dispatchNestedPreScroll.
     */
    public void virtualFling(int velocityX, int velocityY, boolean useAnim) {
        int type = 0;
        if (getLayoutManager().canScrollHorizontally()) {
            type = type | ViewCompat.SCROLL_AXIS_HORIZONTAL;
        }
        if (getLayoutManager().canScrollVertically()) {
            type = type | ViewCompat.SCROLL_AXIS_VERTICAL;
        }

        startNestedScroll(type, ViewCompat.TYPE_NON_TOUCH);

        dispatchNestedPreScroll(velocityX, velocityY, consumed, offsetInWindow, ViewCompat.TYPE_NON_TOUCH);
        smoothScrollBy(velocityX, velocityY);
    }

    /**
     * Walks up the parent chain from child. It returns true when parent is reached, including when
     * child is parent, and false at null or at a parent that is not a View, such as the view root.
     */
    private static boolean isRootOf(View child, ComponentRecyclerView parent) {
        while (true) {
            if (child == null) {
                return false;
            } else if (child == parent) {
                return true;
            } else if (child.getParent() instanceof View) {
                child = (View) child.getParent();
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the nearest ComponentRecyclerView at or above view, or null if the chain ends
     * without one.
     */
    public static ComponentRecyclerView getRv(View view) {
        while (true) {
            if (view == null) {
                return null;
            } else if (view instanceof ComponentRecyclerView) {
                return (ComponentRecyclerView) view;
            } else if (view.getParent() instanceof View) {
                view = (View) view.getParent();
            } else {
                return null;
            }
        }
    }

    /**
     * Filters the default result in order. An up move leaving the list while it can scroll up
     * returns null so the list scrolls instead. FocusHelper.validNextFocus can veto the candidate.
     * A missing candidate shakes, except for a right move with a neighbour. FloorItemView accepts
     * any move but down, and NavigationBarItemView refuses left moves. A FocusFinder search inside
     * this list then decides left, right and down. Any exception returns null.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        try {
            final View parent = (View) focused.getParent();
            if (parent != null) {
                parent.getId();
            }
            View next = super.focusSearch(focused, direction);
            boolean isNextChild = isRootOf(next, this);
            if (!isNextChild && direction == View.FOCUS_UP && canScrollVertically(-1)) {
                return null;
            }
            if (!FocusHelper.validNextFocus(direction, focused, next)) {
                next = null;
            }
            // When next is null on a right move that has a right neighbour, the flow continues so
            // the right branch below can return that neighbour.
            if (next == null && (direction != View.FOCUS_RIGHT || getRightItem(focused, direction) == null)) {
                VMUtil.shakeAnimator(focused, direction);
                return null;
            }
            if (next != null) {
                ViewGroup parent2 = (ViewGroup) next.getParent();
                if (parent2 != null) {
                    parent2.getId();
                }
                if (next instanceof FloorItemView) {
                    if (direction != View.FOCUS_DOWN) {
                        return next;
                    } else {
                        VMUtil.shakeAnimator(focused, direction);
                        return null;
                    }
                }
                if (next instanceof NavigationBarItemView && direction == View.FOCUS_LEFT) {
                    VMUtil.shakeAnimator(focused, direction);
                    return null;
                }
            }
            // f is searched only within this list, while next from super.focusSearch may lie
            // outside it.
            View f = null;
            try {
                f = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (direction == View.FOCUS_LEFT) {
                if (next != null) {
                    //banner不允许滑动到左侧导航
                    if (focused instanceof BannerCardCell && focused.getWidth() >= getResources().getDimensionPixelOffset(R.dimen.values_dp_1160)) {
                        VMUtil.shakeAnimator(focused, direction);
                        return null;
                    } else {
                        return next;
                    }
                }
                // Left with no target anywhere goes to leftItem if set, otherwise shakes.
                if (f == null && getLeftItem() != null) {
                    return getLeftItem();
                }
                if (f == null && getLeftItem() == null) {
                    VMUtil.shakeAnimator(focused, direction);
                    return null;
                }
            } else if (direction == View.FOCUS_RIGHT) {
                if (f != null) {
                    // A banner whose in-list right target is a coupon card jumps to the right
                    // neighbour instead, when one exists.
                    if (focused instanceof BannerCardCell && f instanceof CouponCardCell && getRightItem(focused, direction) != null) {
                        return getRightItem(focused, direction);
                    } else {
                        return f;
                    }
                } else {
                    if (getRightItem(focused, direction) != null) {
                        return getRightItem(focused, direction);
                    } else {
                        VMUtil.shakeAnimator(focused, direction);
                        return null;
                    }
                }
            } else if (direction == View.FOCUS_DOWN && f == null) {
                VMUtil.shakeAnimator(focused, direction);
                return null;
            }
            // Reached for up moves and for down moves that have an in-list target; returns the
            // filtered candidate.
            return next;
        } catch (Throwable t) {
            return null;
        }
    }


    @Override
    public void setLeftItem(View view) {
        this.leftItem = view;
    }

    @Override
    public View getLeftItem() {
        return leftItem;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Checked on every idle state, so the listener may be called again each time scrolling
        // stops near the end. With 50 items and a count of 10, a last position of 39 or more
        // triggers it.
        if (enableLoadMore && state == SCROLL_STATE_IDLE) {
            int lastPosition = getLastVisiblePosition();
            if (onLoadMoreListener != null && getAdapter() != null && lastPosition >= getAdapter().getItemCount() - (loadMoreBeforehandCount + 1)) {
                onLoadMoreListener.onLoadMore();
            }
        }
        super.onScrollStateChanged(state);
    }

    /**
     * 获取最后出现的位置
     *
     * @return
     */
    public int getLastVisiblePosition() {
        // Reads the last attached child. It returns 0 for an empty list and -1
        // (RecyclerView.NO_POSITION) when that child has no adapter position. It also raises
        // lastExposePosition as a side effect.
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        View targetView = getChildAt(count - 1);
        int lastPosition = getChildAdapterPosition(targetView);
        if (lastPosition > lastExposePosition) {
            lastExposePosition = lastPosition;
        }
        return lastPosition;
    }


    /**
     * 设置 焦点在中间
     *
     * @param focusCenterOffsetHeight
     */
    public void setFocusCenterOffsetHeight(int focusCenterOffsetHeight) {
        this.focusCenterOffsetHeight = focusCenterOffsetHeight;
    }


    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Re-entry tries lastFocusView first; the default descendant search runs only if that view
        // refuses focus.
        if (lastFocusView != null) {
            return lastFocusView.requestFocus()
                    || super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }

    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // While the flag is set, the first child attached that is or contains something focusable
        // is focused on a later message-loop turn. The flag clears at once, so this happens once
        // per setFirstChildFocus(true).
        if (isFirstChildFocus) {
            if (child.isFocusable() || child.hasFocusable()) {
                isFirstChildFocus = false;
                child.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("onChildAttachedToWindow", "onChildAttachedToWindow");
                        child.requestFocus();
                    }
                });
            }

        }
    }

    /**
     * 第一个子view 默认焦点
     * @param isFirstChildFocus
     */
    public void setFirstChildFocus(boolean isFirstChildFocus) {
        this.isFirstChildFocus = isFirstChildFocus;
    }

    /**
     * Clears re-entry memory so addFocusables and onRequestFocusInDescendants fall back to default
     * behaviour.
     */
    public void removeLastFocusView() {
        lastFocusPosition = 0;
        lastFocusView = null;
    }

    public boolean hasLastFocusView() {
        return lastFocusView != null;
    }

    public View getLastFocusView() {
        return lastFocusView;
    }

    public void setLastCategoryFocusView(View lastCategoryFocusView) {
        this.lastCategoryFocusView = lastCategoryFocusView;
    }

    public void setLastSortFocusView(View lastSortFocusView) {
        this.lastSortFocusView = lastSortFocusView;
    }

    /**
     * 开启加载更多 默认提前10个位置开始加载
     *
     * @param enableLoadMore
     */
    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
        // Enabling also runs the load-more check at once, so a short first page can ask for more
        // without a scroll. Here the adapter is read without a null check, so one must be set if a
        // listener is present.
        if (enableLoadMore) {
            int lastPosition = getLastVisiblePosition();
            if (onLoadMoreListener != null && lastPosition >= getAdapter().getItemCount() - (loadMoreBeforehandCount + 1)) {
                onLoadMoreListener.onLoadMore();
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setFocusPosCallback(Runnable cb) {
    }

    public void setOnScrollToTop(OnScrollToTop onScrollToTop) {
        this.onScrollToTop = onScrollToTop;
    }

    @Override
    public View getRightItem() {
        return rightItem;
    }

    @Override
    public View getRightItem(View currentView, int direction) {
        // The listener's answer wins for each call; a null answer falls back to the fixed
        // rightItem.
        if (getRightViewListener != null) {
            View tempRightItem = getRightViewListener.getRightView(currentView, direction);
            if (tempRightItem != null) {
                return tempRightItem;
            }
        }
        return rightItem;
    }

    @Override
    public void setRightItem(View rightItem) {
        this.rightItem = rightItem;
    }

    public void setSrhLayout(SuperLegoLayout srhLayout) {
        this.srhLayout = srhLayout;
    }

    /**
     * This overload stores the coupon layout, which is reset to (0, 0) together with srhLayout.
     */
    public void setSrhLayout(SuperLegoCouponLayout srhLayout) {
        couponLayout = srhLayout;
    }

    @Override
    public void onSwitchedToBackground() {
        // Skipped while scrolling. Otherwise recyclable children are notified, then the view cache
        // size drops to 0 and the recycled pool is cleared so off-screen holders are released.
        if (getScrollState() != SCROLL_STATE_IDLE) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IRecyclableView) {
                ((IRecyclableView) child).onSwitchedToBackground();
            }
        }
        setItemViewCacheSize(0);
        RecycledViewPool recycledViewPool = getRecycledViewPool();
        if (recycledViewPool != null) {
            recycledViewPool.clear();
        }
    }

    @Override
    public void onSwitchedToForeGround() {
        if (getScrollState() != SCROLL_STATE_IDLE) {
            return;
        }
        // Restores a view cache of 2, RecyclerView's default size. Attached
        // NativeFocusFrameLayoutImpl children also report exposure again through
        // ComponentUtUtil.utExpose with their BaseCell.
        setItemViewCacheSize(2);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IRecyclableView) {
                ((IRecyclableView) child).onSwitchedToForeGround();

                if (child instanceof NativeFocusFrameLayoutImpl) {
                    BaseCell baseCell = ((NativeFocusFrameLayoutImpl) child).getVirtualView().getmBaseCell();
                    if (baseCell != null) {
                        ComponentUtUtil.utExpose(baseCell, true);
                    }
                }
            }
        }
    }

    @Override
    public void onUserVisibilityChanged(boolean userVisibility) {
        // Visibility changes that arrive during a scroll are dropped rather than delivered later.
        if (getScrollState() != SCROLL_STATE_IDLE) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IVisibilityRecyclableView) {
                ((IVisibilityRecyclableView) child).onUserVisibilityChanged(userVisibility);
            }
        }
    }
}
