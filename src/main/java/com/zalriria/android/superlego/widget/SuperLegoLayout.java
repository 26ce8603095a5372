/*
 * Collapses and restores a home-page header when an inner list scrolls vertically inside this
 * ConstraintLayout. The host passes in the header, navigation bar, pager and right-hand panel
 * through setters. Nested-scroll callbacks from a child then call the overridden scrollTo with
 * either the top or the header height. The overridden scrollTo never moves the view's contents. It
 * only swaps visibility, focusability and search flipping between the header-shown and
 * header-hidden states. The real scroll offset changes only through setAnimateScrollY. Measurement
 * also stretches the right-hand panel to fill the height left below the navigation bar.
 */
package com.zalriria.android.superlego.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.zalriria.android.tvtaoshop.widget.ComponentRecyclerView;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCell;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCellV3;
import com.zalriria.android.venueprotocol.view.homeheader.items.IAnimate;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarCell;
import com.zalriria.tvtangram.tangram.util.LogUtils;

import rca.rc.zalriria.R;

public class SuperLegoLayout extends ConstraintLayout implements NestedScrollingParent2, IAnimate {

    /**
     * Set true when scrollTo reaches the top and false when it reaches the header height.
     */
    private boolean isShowHeaderView = true;//是否显示头视图
    private ImageView imgHeaderBg;
    private HomeHeaderViewCell hhHeader;//首页头部布局
    private HomeHeaderViewCellV3 hhHeaderV3;//首页头部布局
    private NavigationBarCell nbContainer;//标签tab布局
    private ViewPager vpContent;//内容区布局
    private FrameLayout flRight;//LeftRight组件右边的布局
    private OverScroller scroller;

    private NestedScrollingParentHelper nestedScrollingParentHelper = new NestedScrollingParentHelper(this);

    int dp4 = getResources().getDimensionPixelOffset(R.dimen.values_dp_4);
    int dp12 = getResources().getDimensionPixelOffset(R.dimen.values_dp_12);

    public SuperLegoLayout(Context context) {
        this(context, null);
    }

    public SuperLegoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperLegoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        scroller = new OverScroller(getContext());
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Any exception from measuring is printed and swallowed, so a bad layout-params cast in the
     * helpers cannot crash layout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (flRight != null && flRight.getVisibility() == VISIBLE && nbContainer != null) {
                setFlRightHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新设置flRight的高度
     */
    private void setFlRightHeight() {
        //让页面上的flRight自动填充页面除了导航条外的剩余空间
        int childHeight = Math.max(0, getMeasuredHeight() - nbContainer.getMeasuredHeight() - getNavigationBarVerticalMargin());
        // Re-measures only when the height differs, keeping the width already measured. Example:
        // parent 1080, bar 60, margins 4 and 12 give 1004.
        if (flRight.getMeasuredHeight() != childHeight) {
            //重新测量一次
            int childWidthSpec = MeasureSpec.makeMeasureSpec(flRight.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            flRight.measure(childWidthSpec, childHeightSpec);
        }
    }

    /**
     * 获取导航条的上下Margin总和
     */
    private int getNavigationBarVerticalMargin() {
        // The cast assumes margin-capable params; null params count as no margin.
        ViewGroup.LayoutParams layoutParams = nbContainer.getLayoutParams();
        if (layoutParams != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            return marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
        }
        return 0;
    }

    /**
     * Returns the distance that marks the header as fully hidden. A shown V3 header counts by its
     * folded height plus margins. Otherwise a non-GONE classic header counts by its laid-out
     * height plus margins, for example 180 + 12 + 8 = 200. If its params are missing or are not
     * margin params, the bare height is used. With neither header, 0 is returned.
     */
    private int getHeaderViewHeight() {
        if (hhHeaderV3 != null && hhHeaderV3.isShown()) {
            ConstraintLayout.LayoutParams layoutParams = (LayoutParams) hhHeaderV3.getLayoutParams();
            return hhHeaderV3.getFoldedHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
        } else
            if (hhHeader != null && hhHeader.getVisibility() != View.GONE) {
              try {
                  MarginLayoutParams layoutParams = (MarginLayoutParams) hhHeader.getLayoutParams();
                  return hhHeader.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
              }catch (Exception e){
                  return hhHeader.getHeight();
              }

        }
        return 0;
    }

    /**
     * Each frame in which the OverScroller is still running, its current Y is fed through the
     * overridden scrollTo, and another frame is requested.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * The background image must be set whenever the navigation bar is set, because scrollTo uses
     * it without a null check.
     */
    public void setHeaderBgImageView(ImageView imgHeaderBg) {
        this.imgHeaderBg = imgHeaderBg;
    }

    public void setHeaderView(HomeHeaderViewCell headerView) {
        this.hhHeader = headerView;
    }

    public void setHeaderViewV3(HomeHeaderViewCellV3 headerView) {
        this.hhHeaderV3 = headerView;
    }

    public void setNavBarView(NavigationBarCell navBar) {
        this.nbContainer = navBar;
    }

    public void setViewPager(ViewPager vpContent) {
        this.vpContent = vpContent;
    }

    public void setFlRightView(FrameLayout flRight) {
        this.flRight = flRight;
    }

    /**
     * Accepts any nested scroll with a vertical component, touch or fling alike.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * consumed is never written, so the child still scrolls by the full dy. This only flips the
     * header state. Example: dy 30, scrollY 0, header 200 on a ComponentRecyclerView gives
     * scrollTo(0, 200), which hides the header. dy -30 with the child already at its top gives
     * scrollTo(0, 0), which shows it.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        final boolean scrollDown = dy > 0 && getScrollY() < getHeaderViewHeight();
        final boolean scrollUp = dy < 0 && getScrollY() >= 0 && !target.canScrollVertically(-1);

        if (scrollDown || scrollUp) {
            // Only a ComponentRecyclerView or a view tagged "MyTaoBaoScrollView" drives the
            // header. Other nested children are ignored here.
            if ((target instanceof ComponentRecyclerView) || "MyTaoBaoScrollView".equals(target.getTag())) {
                int direction = (dy > 0) ? 1 : -1;
                if (direction < 0 && !target.canScrollVertically(direction)) {
                    scrollTo(0, 0);
                } else {
                    scrollTo(0, getHeaderViewHeight());
                }
            }
        }
    }

    /**
     * Upward movement the child could not use, two pixels or more, goes to scrollBy. scrollBy adds
     * it to the current scrollY and calls the overridden scrollTo, where a negative result clamps
     * to 0 and restores the header.
     */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (dyUnconsumed < -1) {
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        nestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        nestedScrollingParentHelper.onStopNestedScroll(target, type);
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollingParentHelper.getNestedScrollAxes();
    }

    /**
     * Negative y is clamped to 0. Any y at or beyond the header height is treated as fully
     * collapsed. Exactly 0 is treated as fully expanded. Values in between change nothing. With a
     * header height of 0, y 0 takes the collapsed branch.
     */
    @Override
    public void scrollTo(int x, int y) {
        int headerHeight = getHeaderViewHeight();
        int myY = y;

        if (myY < 0) {
            myY = 0;
        }

        if (nbContainer != null) {
            ConstraintLayout.LayoutParams navigationBarLayoutParams = (LayoutParams) nbContainer.getLayoutParams();
            // Collapsing hides the background and the classic header, and stops search flipping
            // and focus. With a V3 header, the bar is hidden and the V3 header floats in its
            // place. Otherwise the bar is hidden and its items stop taking focus.
            if (myY >= headerHeight) {
                isShowHeaderView = false;
                //让页面上的flRight自动填充页面除了导航条外的剩余空间
                if (flRight != null && flRight.getVisibility() == VISIBLE && nbContainer != null) {
                    setFlRightHeight();
                }
                imgHeaderBg.setVisibility(GONE);
                if (hhHeader != null) {
                    hhHeader.setAllItemViewFocusable(false);
                    hhHeader.stopSearchViewFlipping();
                    hhHeader.setVisibility(INVISIBLE);

                }
                if (hhHeaderV3 != null) {
                    hhHeaderV3.setAllItemViewFocusable(false);
                    hhHeaderV3.stopSearchViewFlipping();
                }


                if (hhHeaderV3 != null) {
                    nbContainer.setVisibility(View.INVISIBLE);
                    setHeaderViewFloating(true);
                } else {
                    nbContainer.setAllItemViewFocusable(false);
                    if (nbContainer.getVisibility() == View.VISIBLE) {
                        nbContainer.setVisibility(View.INVISIBLE);
                    }
                }
                // Later checks use the clamped value, so an overshoot is logged as exactly the
                // header height.
                myY = headerHeight;
            } else if (myY == 0) {
                isShowHeaderView = true;
                if (hhHeader != null) {
                    hhHeader.setAllItemViewFocusable(true);
                    hhHeader.startSearchViewFlipping();
                    hhHeader.setVisibility(VISIBLE);
                }
                // The background returns only when no V3 header is on screen.
                if (hhHeaderV3 == null || !hhHeaderV3.isShown()) {
                    imgHeaderBg.setVisibility(VISIBLE);
                }
                if (hhHeaderV3 != null && hhHeaderV3.isShown()) {
                    nbContainer.setVisibility(View.VISIBLE);
                    setHeaderViewFloating(false);
                } else {
                    // A bar coming back from hidden is shown again; its margins are reset to 0
                    // only when ISAPK is false.
                    if (nbContainer.getVisibility() != View.VISIBLE) {
                        if (!VenueProtocolConfig.ISAPK) {
                            navigationBarLayoutParams.topMargin = 0;
                            navigationBarLayoutParams.bottomMargin = 0;
                            nbContainer.setLayoutParams(navigationBarLayoutParams);
                        }
                        nbContainer.setVisibility(View.VISIBLE);
                    }
                }
                // Bar items regain focus in every expanded case.
                nbContainer.setAllItemViewFocusable(true);
            }
        }
        // Logs only when the clamped position sits at one of the two ends.
        if (myY == 0 || myY == headerHeight) {
            LogUtils.d("superLego----->", "判断  y=======>" + myY);
        }
    }

    /**
     * This is the only path shown that calls the superclass scrollTo and so really moves the
     * content. It also updates the getScrollY that the nested-scroll checks read.
     */
    @Override
    public void setAnimateScrollY(int scrollY) {
        super.scrollTo(0, scrollY);
    }

    /**
     * The change is posted so it runs after the current visibility changes are applied. The
     * header's isShown is checked at run time, not when posted.
     */
    private void setHeaderViewFloating(boolean floating) {
        post(new Runnable() {
            @Override
            public void run() {
                if (floating) {
                    if (hhHeaderV3 != null && hhHeaderV3.isShown()) {
                        hhHeaderV3.setFloating();
                    }
                } else {
                    if (hhHeaderV3 != null && hhHeaderV3.isShown()) {
                        hhHeaderV3.stopFloating();
                    }
                }
            }
        });
    }

    /**
     * Returning false from both fling hooks leaves every fling to the child.
     */
    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return false;
    }
}
