/*
 * Overrides D-pad focus search in this layout, replacing the system's next-focus choice with rules
 * about the navigation bar, search box, header cells and recyclers found inside it.
 * dispatchKeyEvent stores the key code of each key event before dispatching it, so focusSearch,
 * which runs during that dispatch, can compare the key with the requested direction. focusSearch
 * asks the ConstraintLayout for a candidate and passes it through applyRule. It shakes the focused
 * view when the result is null or is the focused view itself. applyRule reads two header cells and
 * two flags, all set from outside through the setters, and looks up the navigation bar, search box
 * and recyclers by id on every call.
 */
package com.zalriria.android.superlego.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvtaoshop.widget.ComponentRecyclerView;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderBtnsView;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCell;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCellV3;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarCell;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarItemView;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceGoodsCardV2;
import com.yunos.voice.R;

public class SuperLegoConstraintLayout extends ConstraintLayout {

    /**
     * Key code of the last key event dispatched through this layout, kept as a KeyEvent code
     * rather than a FOCUS_ constant; any key, not only a D-pad key, overwrites it.
     */
    private int keyDirection;

    /**
     * Both header cells are set from outside and either may be null; applyRule checks for null
     * before each use.
     */
    private HomeHeaderViewCell homeHeaderViewCell;

    private HomeHeaderViewCellV3 homeHeaderViewCellV3;

    public void setHomeHeaderViewCell(HomeHeaderViewCell homeHeaderViewCell) {
        this.homeHeaderViewCell = homeHeaderViewCell;
    }

    public void setHomeHeaderViewCellV3(HomeHeaderViewCellV3 homeHeaderViewCellV3) {
        this.homeHeaderViewCellV3 = homeHeaderViewCellV3;
    }

    public SuperLegoConstraintLayout(Context context) {
        this(context, null);
    }

    public SuperLegoConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperLegoConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        try {
            // When the requested direction disagrees with the D-pad key just pressed, focus is
            // asked to stay on the nav bar item and no next view is returned. For example,
            // keyDirection DPAD_LEFT with direction FOCUS_DOWN matches the first clause, so the
            // search ends with null. A key code other than the four D-pad keys never triggers
            // this.
            if (focused instanceof NavigationBarItemView) {
                if ((keyDirection == KeyEvent.KEYCODE_DPAD_LEFT && direction != FOCUS_LEFT) ||
                        (keyDirection == KeyEvent.KEYCODE_DPAD_RIGHT && direction != FOCUS_RIGHT) ||
                        (keyDirection == KeyEvent.KEYCODE_DPAD_UP && direction != FOCUS_UP) ||
                        (keyDirection == KeyEvent.KEYCODE_DPAD_DOWN && direction != FOCUS_DOWN)) {
                    focused.requestFocus();
                    return null;
                }
            }
            View rView = super.focusSearch(focused, direction);

            rView = applyRule(focused, direction, rView);

            // A null result, or a rule that returned the focused view itself, shakes the focused
            // view. Only null also ends the search; returning focused keeps focus where it is.
            if (rView == null) {
                VMUtil.shakeAnimator(focused, direction);
                return null;
            } else if (rView == focused) {
                VMUtil.shakeAnimator(focused, direction);
            }

            return rView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Set by setFocusFirstChild and cleared by the first right move from a floor item, so that
     * rule runs once per arming.
     */
    private boolean isFocusFirstChild;
    /**
     * When false, a down move from the search box or a header button no longer jumps to the
     * selected navigation bar item; true by default.
     */
    private boolean isNeedFocuseNB = true;

    /**
     * Returns the view that should take focus instead of rView, the ConstraintLayout's candidate:
     * null to stop, focused to stay, or another view. Rules are checked in order and the first
     * match returns, so moving a block changes which rule wins.
     */
    private View applyRule(View focused, int direction, View rView) {
        // Floor items are handled here alone and never reach the later rules, because every path
        // through this block returns.
        if (focused != null && focused.getId() == R.id.tv_floor_item) {
            if (direction == FOCUS_DOWN) {
                //楼层选中的时候向下
                ViewGroup containerView = (ViewGroup) findViewById(R.id.fc_contaniner);
                // Down from a floor item is allowed only if the fc_contaniner container has
                // another focusable view below it; otherwise null stops the move.
                View nextView = FocusFinder.getInstance().findNextFocus(containerView, focused, direction);
                if (nextView == null) {
                    return null;
                }
            } else if (direction == FOCUS_RIGHT && isFocusFirstChild) {
                //第一次向右移动
                ComponentRecyclerView recyclerView = (ComponentRecyclerView) findViewById(R.id.recycler_view);
                isFocusFirstChild = false;

                // If the view returned by getLastFocusView is already the candidate, it is kept.
                // Otherwise focus goes to the first focusable view the FocusFinder finds searching
                // down inside the recycler with no current focus.
                if (recyclerView.getLastFocusView() == rView) {

                    return rView;
                } else {
                    return FocusFinder.getInstance().findNextFocus(recyclerView, null, FOCUS_DOWN);
                }
            }
            return rView;
        }

        // Search box used by the later rules: the header cell's while that cell is shown,
        // otherwise this layout's own while it is shown, otherwise null.
        View searchView;
        if (homeHeaderViewCell != null && homeHeaderViewCell.isShown()) {
            searchView = homeHeaderViewCell.findViewById(R.id.fl_search);
        } else {
            searchView = findViewById(R.id.fl_search);
            if (searchView != null && !searchView.isShown()) searchView = null;
        }

        if (direction == FOCUS_UP) {
            final NavigationBarCell navigationBarCell = (NavigationBarCell) findViewById(R.id.nb_container);

            if (rView instanceof NavigationBarItemView) {
                //如果能滚动到 NavigationBarItemView 中, 直接返回当前选中的那一项
                return navigationBarCell.getSelectItemView();
            }
            // From any view outside the nav bar, header buttons and search box, up goes straight
            // to the selected nav bar item and skips whatever lies between. The id check inside
            // catches a focused view with the search box's id that is a different instance, such
            // as this layout's own fl_search while the header cell's is in use; with no candidate,
            // it shakes and stops.
            if (!(focused instanceof NavigationBarItemView) &&
                    !(focused instanceof HomeHeaderBtnsView.ItemBtnView) &&
                    focused != searchView &&
                    navigationBarCell.getSelectItemView() != null) {
                //如果以上都不是, 直接返回当前选中的那一项
                if (rView == null && focused != null && searchView != null && focused.getId() == searchView.getId()) {
                    VMUtil.shakeAnimator(focused, direction);
                    return null;
                }
                return navigationBarCell.getSelectItemView();
            }
            // Up from the video_activity nav item: when ISAPK is false it goes to the header's
            // first right-side child if that child is a button, and otherwise stays put. When
            // ISAPK is true it enters the V3 header at its remembered view. If neither condition
            // holds, the later rules run.
            if (focused instanceof NavigationBarItemView && "video_activity".equals(((NavigationBarItemView) focused).getType())) {
                if (!VenueProtocolConfig.ISAPK && homeHeaderViewCell != null && homeHeaderViewCell.getHhbRightLayout() != null) {
                    View itemBtnView = homeHeaderViewCell.getHhbRightLayout().getChildAt(0);
                    if (itemBtnView != null && itemBtnView instanceof HomeHeaderBtnsView.ItemBtnView) {
                        return itemBtnView;
                    }
                    return focused;
                }
                if (VenueProtocolConfig.ISAPK && homeHeaderViewCellV3 != null) {
                    homeHeaderViewCellV3.recordOutFocus(focused);
                    homeHeaderViewCellV3.setNeedAnimate(true);
                    homeHeaderViewCellV3.onGainFocus(focused, homeHeaderViewCellV3.getLastFocusView());
                    return homeHeaderViewCellV3.getLastFocusView();
                }
            }
            if (homeHeaderViewCellV3 != null && homeHeaderViewCellV3.isShown()) {
                //头部 V3 可见时, 从外部进入头部则回到其上次获得焦点的 View
                if (homeHeaderViewCellV3.contains(focused)) {
                    if (rView == null) {
                        VMUtil.shakeAnimator(focused, direction);
                    }
                    return rView;
                }
                // Entering the shown V3 header from outside lands on its remembered view, not on
                // the candidate, using the same call order as the video_activity case. A null
                // remembered view keeps the candidate.
                if (homeHeaderViewCellV3.contains(rView) && homeHeaderViewCellV3.getLastFocusView() != null) {
                    homeHeaderViewCellV3.recordOutFocus(focused);
                    homeHeaderViewCellV3.setNeedAnimate(true);
                    homeHeaderViewCellV3.onGainFocus(focused, homeHeaderViewCellV3.getLastFocusView());
                    return homeHeaderViewCellV3.getLastFocusView();
                }
                return rView;
            }
            if (rView instanceof HomeHeaderBtnsView.ItemBtnView && searchView != null && searchView.getVisibility() == View.VISIBLE) {
                //如果以上都不是, 能滚动到 ItemBtnView 中, 直接返回搜索框
                return searchView;
            }
            // If no search box is visible, searchView is null here and the up move into
            // fl_apk_update is blocked.
            if (rView != null && rView.getId() == R.id.fl_apk_update) {
                //如果以上都不是, 能滚动到 fl_apk_update 中, 直接返回搜索框
                return searchView;
            }
        }

        if (direction == FOCUS_DOWN) {
            // && binds tighter than ||, so this reads ((focused matches the search box id) or
            // focused is a header button) and isNeedFocuseNB; the flag gates both cases.
            if ((focused != null && (searchView != null && focused.getId() == searchView.getId()) || focused instanceof HomeHeaderBtnsView.ItemBtnView) && isNeedFocuseNB) {
                NavigationBarCell navigationBarCell = findViewById(R.id.nb_container);
                if (navigationBarCell.getSelectItemView() != null) {
                    return navigationBarCell.getSelectItemView();
                }
            }

            //视频活动导航项向下时, 聚焦到视频列表
            if (focused instanceof NavigationBarItemView) {
                final NavigationBarItemView navigationBarItemView = (NavigationBarItemView) focused;
                if (direction == View.FOCUS_DOWN && "video_activity".equals(navigationBarItemView.getType())) {
                    // Removal is turned off and the countdown is started with 0 before focus moves
                    // to the view tagged videoRecyclerView_activity. If no such view exists, the
                    // rules below still run.
                    navigationBarItemView.setNeedRemove(false);
                    navigationBarItemView.startCountdown(0L);
                    final View view = this.findViewWithTag("videoRecyclerView_activity");
                    if(view!=null){
                        return view;
                    }
                }
            }

            //兼容 显示第一坑位活动的情况
            ComponentRecyclerView focusParent = ComponentRecyclerView.getRv(rView);
            // When the candidate's recycler is a shop or home one, focus goes to the first of
            // adapter positions 0 and 1 whose item holds something focusable.
            // findViewHolderForAdapterPosition returns null for a position not laid out, so an
            // item scrolled out of the layout is skipped.
            if (focusParent != null && (focusParent.isShop() || focusParent.isHome())) {
                RecyclerView.ViewHolder viewHolder = focusParent.findViewHolderForAdapterPosition(0);
                RecyclerView.ViewHolder viewHolder1 = focusParent.findViewHolderForAdapterPosition(1);
                if (viewHolder != null && viewHolder.itemView.hasFocusable()) {
                    return viewHolder.itemView;
                }
                if (viewHolder1 != null && viewHolder1.itemView.hasFocusable()) {
                    return viewHolder1.itemView;
                }
            }
        }

        //从 EssenceGoodsCardV2 向下落到 ItemBtnView 时, 保持当前焦点
        if (rView instanceof HomeHeaderBtnsView.ItemBtnView && focused instanceof EssenceGoodsCardV2
                && direction == FOCUS_DOWN) {
            Log.d("test", "legoCl applyRule, replace nextFocus");
            return focused;
        }

        //下一个焦点是 HomeHeaderViewCellV3 或其子 View 时, 保持当前焦点
        if (homeHeaderViewCellV3 != null && (rView == homeHeaderViewCellV3 || homeHeaderViewCellV3.contains(rView))) {
            return focused;
        }

        return rView;
    }

    /**
     * Arms the one-shot rule in applyRule for the next right move from a floor item.
     */
    public void setFocusFirstChild(boolean isFocusFirstChild) {
        this.isFocusFirstChild = isFocusFirstChild;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Stored before dispatch, so a focus search started while handling this event sees this
        // key; key-up events overwrite it as well.
        keyDirection = event.getKeyCode();
        return super.dispatchKeyEvent(event);
    }

    public void setNeedFocuseNB(boolean isNeedFocuseNB) {
        this.isNeedFocuseNB = isNeedFocuseNB;
    }
}
