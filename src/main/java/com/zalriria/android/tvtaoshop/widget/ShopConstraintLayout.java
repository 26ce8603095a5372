/*
 * Root container of the shop screen that overrides D-pad focus movement between a left bar, the
 * tab row, the category and sort rows, the header buttons and the content list. requestChildFocus
 * remembers the last focused radio button in each of the three rows. focusSearch takes the default
 * search result and then redirects it, often to those remembered views, so focus returns to the
 * previous choice. Left bar views are recognized by a view tag set through markLeftBar.
 * rightTarget and LeftContract records let focus go back to where it left the content.
 * dispatchKeyEvent throttles up and down presses.
 */
package com.zalriria.android.tvtaoshop.widget;

import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RadioButton;

import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarItemView;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.util.LeftContract;
import com.zalriria.tvtangram.tangram.view.LinearScrollView;

import java.util.ArrayList;

public class ShopConstraintLayout extends ConstraintLayout {
    /**
     * The last focused radio buttons in rg_container, rg_category and rg_sort, set in
     * requestChildFocus; they start null and stay set until replaced.
     */
    private View lastTabFocusView;
    private View lastCategoryFocusView;
    private View lastSortFocusView;
    /**
     * Used in focusSearch only as a non-null check; when set, vertical moves skip left bar views.
     */
    ViewPager rvholder;
    /**
     * Time of the last accepted up or down press, in milliseconds.
     */
    private long lastKeyDownTime;

    private static final String LEFT_MARK = "111";

    /**
     * Tags the view so that isLeftBar later recognizes it; focusSearch relies on this tag to tell
     * left bar views from content.
     */
    public static void markLeftBar(View view) {
        if (view == null) {
            return;
        }
        view.setTag(R.id.values_view_tag_9, LEFT_MARK);
    }

    public static boolean isLeftBar(View view) {
        if (view == null) {
            return false;
        }
        Object testTag = view.getTag(R.id.values_view_tag_9);
        if (testTag == null) {
            return false;
        }
        // The tag is compared against LEFT_MARK without regard to case; any other string under the
        // same key gives false.
        if (LEFT_MARK.equalsIgnoreCase((String) testTag)) {
            return true;
        }
        return false;
    }

    public ShopConstraintLayout(Context context) {
        this(context, null);
    }

    public ShopConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        super.addFocusables(views, direction, focusableMode);
    }

    /**
     * Remembers the last focused tab, category and sort buttons.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        // focused must be non-null and have a View parent, because the parent's id is read without
        // a check.
        ViewParent parent = focused.getParent();
        if (focused instanceof RadioButton && ((View) parent).getId() == R.id.rg_container) {
            lastTabFocusView = focused;
        } else if (focused instanceof RadioButton && ((View) parent).getId() == R.id.rg_category) {
            lastCategoryFocusView = focused;
        } else if (focused instanceof RadioButton && ((View) parent).getId() == R.id.rg_sort) {
            lastSortFocusView = focused;
        }
        super.requestChildFocus(child, focused);
    }


    /**
     * Minimum gap in milliseconds between accepted up or down key-down events.
     */
    private static final float KeyDownIntervalTime = 200;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only key-down events of DPAD_UP and DPAD_DOWN are throttled; their key-up events and all
        // other keys pass straight through.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || (keyCode == KeyEvent.KEYCODE_DPAD_UP))) {
            long now = System.currentTimeMillis();
            long sub = now - lastKeyDownTime;
            // A press 150 ms after the last accepted one is consumed and dropped. One 250 ms after
            // is dispatched and becomes the new reference time, so repeats of a held key arrive at
            // most about every 200 ms.
            if (sub < KeyDownIntervalTime) {
                return true;
            }
            lastKeyDownTime = now;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setRvholder(ViewPager rvholder) {
        this.rvholder = rvholder;
    }

    /**
     * The left bar view to focus on leftward moves. It is set from outside and updated in
     * focusSearch as focus moves up or down within the left bar.
     */
    View leftView;



    public void setLeftView(View leftView) {
        this.leftView = leftView;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        try {
            int focusedViewId = focused.getId();
            View parent = (View) focused.getParent();
            int parentViewId = 0;
            if (parent != null) {
                parentViewId = parent.getId();
            }

            // Every rule below starts from the default search result; when that is null the move
            // is blocked with a shake before any rule runs.
            View next = super.focusSearch(focused, direction);
            if (next == null) {
                VMUtil.shakeAnimator(focused, direction);
                return null;
            }
            // Moving right out of the left bar prefers rightTarget, saved when focus last entered
            // the bar, and otherwise uses the target recorded by LeftContract; rightTarget is
            // cleared after one use.
            if (isLeftBar(focused) && direction == View.FOCUS_RIGHT) {
                View targetView = LeftContract.getRightTarget(focused);
                if (rightTarget != null || targetView != null) {
                    if (rightTarget != null) {
                        targetView = rightTarget;
                    }
                    rightTarget = null;
                    return targetView;
                }
            }
            // Entering the left bar from content sends focus to leftView when it is known, and
            // saves the view being left so the next right move returns to it.
            if (isLeftBar(next) && direction == View.FOCUS_LEFT) {
                View target = leftView != null ? leftView : next;
                rightTarget = focused;
                return target;
            }
            // Inside the left bar, up and down may only reach another left bar view, which becomes
            // the new leftView; any other target is refused.
            if (isLeftBar(focused) && (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN)) {
                if (isLeftBar(next)) {
                    leftView = next;
                } else {
                    VMUtil.shakeAnimator(focused, direction);
                    return null;
                }
                return next;
            }
            // A vertical move from content that would land on the left bar is searched again with
            // that view unfocusable, which gives the nearest content view, or null.
            if ((direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) && isLeftBar(next) && !isLeftBar(focused)) {
                if (rvholder != null) {
                    // Skip the left bar temporarily so vertical navigation stays in the content.
                    next.setFocusable(false);

                    View nextView = FocusFinder.getInstance().findNextFocus(this, focused, direction);

                    // Focusability is restored right after the search so the left bar stays
                    // reachable by other moves.
                    next.setFocusable(true);

                    return nextView;
                }
            }
            // Down from the header buttons returns to the last tab unless
            // setNeedReturnLastTabFocusView(false) was called; a null last tab leaves focus where
            // it is.
            if ((focusedViewId == R.id.fl_coupon || focusedViewId == R.id.fl_mine || focusedViewId == R.id.fl_cart || focusedViewId == R.id.ll_follow)
                    && direction == View.FOCUS_DOWN) {
                if (isNeedReturnLastTabFocusView) {
                    return lastTabFocusView;
                }
            }
            if (focusedViewId == R.id.ll_follow && direction == View.FOCUS_LEFT) {
                VMUtil.shakeAnimator(focused, direction);
                return null;
            }
            // In the tab row, left and right moves are first searched among the row's own
            // children; the rules below apply only when that finds nothing, meaning focused is at
            // an end of the row.
            if (parentViewId == R.id.rg_container && (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT)) {
                View nextView = FocusFinder.getInstance().findNextFocus((ViewGroup) parent, focused, direction);
                if (nextView == null) {
                    // At the right end only taskcard may be entered, and at the left end only
                    // ll_follow or, under the rule below, the left bar; any other target is
                    // refused with a shake.
                    if (direction == View.FOCUS_RIGHT && next != null && next.getId() == R.id.taskcard) {
                        return next;
                    }
                    if (direction == View.FOCUS_LEFT && next != null && next.getId() == R.id.ll_follow) {
                        return next;
                    }
                    if (direction == View.FOCUS_LEFT && leftView != null && leftView.isFocusable() && leftView.getVisibility() == View.VISIBLE) {

                        // Only a tab whose tag is the Integer 0 may jump to the left bar. The jump
                        // is recorded through LeftContract so that moving right comes back to this
                        // tab.
                        Object tag = focused.getTag();
                        if (tag instanceof Integer && (int) tag == 0) {
                            View view = leftView;
                            LeftContract.recordRightTarget(view, focused);
                            return view;
                        }
                    }
                    VMUtil.shakeAnimator(focused, direction);
                    return null;
                }
            }
            if (direction == View.FOCUS_RIGHT && focused.getId() == R.id.taskcard) {
                VMUtil.shakeAnimator(focused, direction);
                return null;
            }

            // Vertical moves out of the category row go down to the last sort choice or up to the
            // last tab, whatever the default result was.
            if (parentViewId == R.id.rg_category && direction == View.FOCUS_DOWN && lastSortFocusView != null) {
                return lastSortFocusView;
            }

            if (parentViewId == R.id.rg_category && direction == View.FOCUS_UP && lastTabFocusView != null) {
                return lastTabFocusView;
            }
            // Up into taskcard, or up from a child of tangram_linearscrollview_container, also
            // returns to the last tab.
            if (next.getId() == R.id.taskcard && direction == View.FOCUS_UP && lastTabFocusView != null) {
                return lastTabFocusView;
            }
            if (parentViewId == R.id.tangram_linearscrollview_container && direction == View.FOCUS_UP && lastTabFocusView != null) {
                return lastTabFocusView;
            }
            // A default result in the navigation bar is replaced by the last tab, unless the move
            // starts in the tab row or from ll_follow.
            if (next instanceof NavigationBarItemView) {
                if (parentViewId != R.id.rg_container) {
                    if (focusedViewId != R.id.ll_follow) {
                        if (lastTabFocusView != null) {
                            return lastTabFocusView;
                        }
                    }
                }
            }
            int nextViewId = next.getId();
            // Down from the tab row into a LinearScrollView restores that scroller's own last
            // focused item when it has one.
            if (next instanceof LinearScrollView && parentViewId == R.id.rg_container && direction == View.FOCUS_DOWN) {

                LinearScrollView linearScrollView = (LinearScrollView) next;
                if (linearScrollView.getLastRecyclerViewFocusView() != null) {
                    return linearScrollView.getLastRecyclerViewFocusView();

                }
            }
            // Down onto the goods header enters its last category choice, or the last sort choice
            // when no category was focused yet.
            if (nextViewId == R.id.cl_goods_heder && direction == View.FOCUS_DOWN) {
                if (lastCategoryFocusView != null) {
                    return lastCategoryFocusView;
                } else if (lastSortFocusView != null) {
                    return lastSortFocusView;
                }
            }
            // Down onto a visible rg_category or rg_sort group enters its remembered button, or
            // else the group's first focusable.
            if (nextViewId == R.id.rg_category && next.getVisibility() == View.VISIBLE && direction == View.FOCUS_DOWN) {
                if (lastCategoryFocusView != null) {
                    return lastCategoryFocusView;
                } else {
                    if (next.getFocusables(FOCUS_LEFT) != null) {
                        return next.getFocusables(FOCUS_LEFT).get(0);
                    }
                }
            }
            if (nextViewId == R.id.rg_sort && next.getVisibility() == View.VISIBLE && direction == View.FOCUS_DOWN) {
                if (lastSortFocusView != null) {
                    return lastSortFocusView;
                } else {
                    if (next.getFocusables(FOCUS_LEFT) != null) {
                        return next.getFocusables(FOCUS_LEFT).get(0);
                    }
                }
            }

            ViewGroup nextParent = (ViewGroup) next.getParent();
            int nextParentId = 0;
            if (nextParent != null) {
                nextParentId = nextParent.getId();
            }
            // Up from inside recycler_view toward the filter rows or cl_header returns to the last
            // sort choice, then the last category choice, then the last tab, skipping any that
            // equals focused.
            if ((nextParentId == R.id.rg_category || nextParentId == R.id.rg_sort || nextParentId == R.id.cl_header) && direction == View.FOCUS_UP && isRecyclerViewChild(focused)) {
                if (lastSortFocusView != null && lastSortFocusView != focused) {
                    return lastSortFocusView;
                } else if (lastCategoryFocusView != null && lastCategoryFocusView != focused) {
                    return lastCategoryFocusView;
                } else {
                    if (lastTabFocusView != null) {
                        return lastTabFocusView;
                    }
                }
            }
            // Vertical moves landing on a tab are redirected to the remembered tab, which may be
            // null.
            if (nextParentId == R.id.rg_container && (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN)) {
                return lastTabFocusView;
            }
            // Vertical moves landing on a category or sort button go to the remembered choice
            // while its group is visible, and otherwise to the group's first focusable.
            if (nextParentId == R.id.rg_category && (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN)) {
                if (lastCategoryFocusView != null && nextParent != null && nextParent.getVisibility() == View.VISIBLE) {
                    return lastCategoryFocusView;
                } else if (nextParent != null && nextParent.getFocusables(FOCUS_LEFT) != null) {
                    return nextParent.getFocusables(FOCUS_LEFT).get(0);
                }
            }
            if (nextParentId == R.id.rg_sort && (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN)) {
                if (lastSortFocusView != null && nextParent != null && nextParent.getVisibility() == View.VISIBLE) {
                    return lastSortFocusView;
                } else if (nextParent != null && nextParent.getFocusables(FOCUS_LEFT) != null) {
                    return nextParent.getFocusables(FOCUS_LEFT).get(0);
                }
            }
            // A move that matches no rule keeps the default result.
            return next;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The view to return to when moving right out of the left bar. It is set on entering the bar,
     * takes priority over the LeftContract record, and is used once.
     */
    private View rightTarget = null;

    private ViewGroup getParentRv(View view) {
        while (view != null && !(view instanceof View)) {
            if (view instanceof ComponentRecyclerView) {
                return (ViewGroup) view;
            }
            view = (View) view.getParent();
        }
        return null;
    }

    /**
     * Walks up from the view's parent and reports whether any ancestor has the id recycler_view;
     * the walk stops at the first parent that is not a View.
     */
    private boolean isRecyclerViewChild(View view) {
        if (view == null || view.getParent() == null || !(view.getParent() instanceof View)) {
            return false;
        }
        view = (View) view.getParent();
        while (view != null) {
            if (view.getId() == R.id.recycler_view) {
                return true;
            }
            if (view.getParent() instanceof View) {
                view = (View) view.getParent();
            } else {
                break;
            }
        }
        return false;
    }

    /**
     * Lets outside code set or reset the remembered sort and category buttons, which the up and
     * down rules in focusSearch return to.
     */
    public void setLastSortFocusView(View lastSortFocusView) {
        this.lastSortFocusView = lastSortFocusView;
    }

    public void setLastCategoryFocusView(View lastCategoryFocusView) {
        this.lastCategoryFocusView = lastCategoryFocusView;
    }

    /**
     * Defaults to true, so down from the header buttons returns to the last tab until this is
     * turned off.
     */
    private boolean isNeedReturnLastTabFocusView = true;

    public void setNeedReturnLastTabFocusView(boolean needReturnLastTabFocusView) {
        isNeedReturnLastTabFocusView = needReturnLastTabFocusView;
    }

    public View getLastTabFocusView() {
        return lastTabFocusView;
    }
}
