/*
 * Linear container for nav items that takes over D-pad key-down handling and passes moves, enter
 * and focus-leave events to an OnNavLinearListener. The canMoveSide bit mask decides, for each
 * direction, whether a press hands focus out of the nav or stays inside it. Left and right check
 * their bit before asking the listener to move. Up and down ask the listener to move first and act
 * only on a returned view. When no listener is set, every key falls through to normal LinearLayout
 * dispatch.
 */
package com.zalriria.android.tvvideokit.nav.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalriria.android.tvvideokit.nav.item.TVNavVerticalItemView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVNavLinearLayout extends LinearLayout {
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    /**
     * Side flags are distinct bits, so they can be combined with OR. For example, SIDE_LEFT |
     * SIDE_RIGHT = 5 lets both horizontal presses leave the nav.
     */
    public static final int SIDE_LEFT = 1;
    public static final int SIDE_TOP = 2;
    public static final int SIDE_RIGHT = 4;
    public static final int SIDE_BOTTOM = 8;


    private OnNavLinearListener onNavListener;
    /**
     * With the default mask of SIDE_RIGHT, only a right press reaches onNavFocusLost; left, up and
     * down stay inside the nav.
     */
    private int canMoveSide = SIDE_RIGHT;

    public TVNavLinearLayout(Context context) {
        super(context);
    }

    public TVNavLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVNavLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // If the default search lands on a nav item, the search is redone with FocusFinder rooted
        // at this layout. The target is then chosen only among this layout's descendants and may
        // be null when none lies in that direction.
        View focusedView = super.focusSearch(focused, direction);
        if (focusedView instanceof TVNavVerticalItemView) {
            return FocusFinder.getInstance().findNextFocus(this, focused, direction);
        }
        return focusedView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is intercepted; key-up events always go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // With the left bit set, the press leaves the nav. Otherwise the listener
                    // moves within it, and any view it returns is shaken toward the left.
                    if ((canMoveSide & SIDE_LEFT) == SIDE_LEFT) {
                        if (onNavListener != null) {
                            onNavListener.onNavFocusLost(event.getKeyCode());
                            return true;
                        }
                    } else {
                        if (onNavListener != null) {
                            View view = onNavListener.onNavMove(View.FOCUS_LEFT);
                            if (view != null) {
                                ViewsUtil.shakeAnimator(view, View.FOCUS_LEFT);
                            }
                            // The event is consumed even when onNavMove returns null.
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Mirrors the left case using SIDE_RIGHT. For example, with the default mask 4
                    // & 4 == 4, so a right press calls onNavFocusLost.
                    if ((canMoveSide & SIDE_RIGHT) == SIDE_RIGHT) {
                        if (onNavListener != null) {
                            onNavListener.onNavFocusLost(event.getKeyCode());
                            return true;
                        }
                    } else {
                        if (onNavListener != null) {
                            View view = onNavListener.onNavMove(View.FOCUS_RIGHT);
                            if (view != null) {
                                ViewsUtil.shakeAnimator(view, View.FOCUS_RIGHT);
                            }
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (onNavListener != null) {
                        // Up always asks the listener to move first. Only when it returns a view
                        // does the top bit choose between leaving the nav and shaking that view.
                        View view = onNavListener.onNavMove(View.FOCUS_UP);
                        if (view != null) {
                            if ((canMoveSide & SIDE_TOP) == SIDE_TOP) {
                                onNavListener.onNavFocusLost(event.getKeyCode());
                            } else {
                                ViewsUtil.shakeAnimator(view, View.FOCUS_UP);
                            }
                        }
                        // Consumed whenever a listener exists, even if no view came back.
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (onNavListener != null) {
                        // Same order as up, with SIDE_BOTTOM deciding between leaving the nav and
                        // shaking.
                        View view = onNavListener.onNavMove(View.FOCUS_DOWN);
                        if (view != null) {
                            if ((canMoveSide & SIDE_BOTTOM) == SIDE_BOTTOM) {
                                onNavListener.onNavFocusLost(event.getKeyCode());
                            } else {
                                ViewsUtil.shakeAnimator(view, View.FOCUS_DOWN);
                            }
                        }
                        return true;
                    }
                    break;
                // Enter and D-pad center are both routed to onNavEnter and consumed.
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (onNavListener != null) {
                        onNavListener.onNavEnter();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Reached for key-up events, for unhandled keys, and whenever no listener is set.
        return super.dispatchKeyEvent(event);
    }


    /**
     * Takes a combination of the SIDE_ flags and replaces the whole mask rather than adding to it.
     */
    public void setCanMoveSide(int canMoveSide) {
        this.canMoveSide = canMoveSide;
    }

    public void setOnNavListener(OnNavLinearListener listener) {
        this.onNavListener = listener;
    }

    /**
     * A non-null result from onNavMove is what gets shaken or, for up and down, what triggers the
     * side check.
     */
    public interface OnNavLinearListener {
        View onNavMove(int direction);

        void onNavEnter();

        void onNavFocusLost(int keyCode);
    }
}
