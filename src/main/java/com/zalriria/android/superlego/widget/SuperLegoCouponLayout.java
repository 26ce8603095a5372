/*
 * Collapses a top header by scrolling this layout vertically in response to a nested child's
 * scroll, while keeping a ViewPager sized to the space below a navigation bar. The child's
 * pre-scroll is handled first: an up move snaps the layout to topMargin pixels, and a down move at
 * the child's top returns it to zero. Both go through the overridden scrollTo, which clamps y,
 * moves the header image, sets the nav bar items' focusability and margins, and moves the layout
 * only at the two ends. onMeasure measures again when the pager height does not fit. The views
 * come from setters, and scrollTo needs the nav bar and header image set first.
 */
package com.zalriria.android.superlego.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarCell;
import com.zalriria.tvtangram.tangram.util.LogUtils;

import rca.rc.zalriria.R;

/**
 * 超级乐高优惠券布局
 */

public class SuperLegoCouponLayout extends ConstraintLayout implements NestedScrollingParent2 {

    /**
     * Collapse distance in pixels, read from a dimension until setTopMargin replaces it.
     */
    private int topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_20);
    private NestedScrollingParentHelper nestedScrollingParentHelper = new NestedScrollingParentHelper(this);
    private OverScroller scroller;
    private ImageView imgHeaderBg;
    private RelativeLayout rlTop;
    //菜单容器
    private NavigationBarCell nbContainer;
    //主容器
    private ViewPager vpContent;

    public SuperLegoCouponLayout(Context context) {
        this(context, null);
    }

    public SuperLegoCouponLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperLegoCouponLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        scroller = new OverScroller(getContext());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (vpContent != null && nbContainer != null) {
            if (vpContent.getVisibility() == VISIBLE) {
                ViewGroup.LayoutParams lpViewPage = vpContent.getLayoutParams();
                int navigationBarVerticalMargin = getNavigationBarVerticalMargin();
                // Gives the pager the space left below the navigation bar. Example: 1080 − 80 − 12
                // = 968 px. Uses the sizes measured in this pass.
                int pagerHeight = getMeasuredHeight() - nbContainer.getMeasuredHeight() - navigationBarVerticalMargin;
                // The comparison keeps setLayoutParams, which requests a new layout, from running
                // on every pass once the height fits; the second super.onMeasure makes this pass
                // use the new height.
                if (lpViewPage.height != pagerHeight) {
                    lpViewPage.height = pagerHeight;
                    vpContent.setLayoutParams(lpViewPage);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }

    }

    private int getNavigationBarVerticalMargin() {
        ViewGroup.LayoutParams layoutParams = nbContainer.getLayoutParams();
        // Only the bottom margin counts. The cast requires margin params, which ConstraintLayout
        // children have.
        return layoutParams != null ? ((MarginLayoutParams) layoutParams).bottomMargin : 0;
    }

    @Override
    public void computeScroll() {
        // Each frame takes the scroller's current y through the clamping scrollTo while the
        // scroller reports an unfinished animation.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    public void setHeaderBgImageView(ImageView imgHeaderBg) {
        this.imgHeaderBg = imgHeaderBg;
    }

    public void setNavBarView(NavigationBarCell nbContainer) {
        this.nbContainer = nbContainer;
    }

    public void setViewPager(ViewPager vpContent) {
        this.vpContent = vpContent;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        //向上滚动
        boolean canUp = dy > 0 && getScrollY() < topMargin;
        //向下滚动
        boolean canDown = dy < 0 && getScrollY() >= 0 && !target.canScrollVertically(-1);
        if (canUp || canDown) {
            // Up collapses at once: scrollTo takes only a y past topMargin as the collapsed state.
            scrollTo(0, canUp ? topMargin + 1 : getScrollY() + dy);
            // All of dy is reported as consumed even though scrollTo moves only to an end. For
            // example, with topMargin 20, scrollY 20 and dy −15, scrollTo(0, 5) runs the expanded
            // branch, isNeedScroll snaps the layout to 0, and 5 is not an end, so nothing more
            // moves.
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // A leftover of −2 or less is applied to this layout through the clamping scrollTo;
        // positive leftovers are ignored.
        if (dyUnconsumed < -1) {
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Accepts every nested scroll with a vertical component, whether of touch or non-touch
        // type.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        nestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes, type);
    }


    @Override
    public void onStopNestedScroll(View target, int type) {
        nestedScrollingParentHelper.onStopNestedScroll(target, type);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Flings are never consumed here, so the child flings on its own.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollingParentHelper.getNestedScrollAxes();
    }

    int dp6 = getResources().getDimensionPixelOffset(R.dimen.values_dp_6);
    int dp12 = getResources().getDimensionPixelOffset(R.dimen.values_dp_12);
    int dp20 = getResources().getDimensionPixelOffset(R.dimen.values_dp_20);
    int dp4 = getResources().getDimensionPixelOffset(R.dimen.values_dp_4);


    /**
     * Set by a collapsed scrollTo. The next call in the expanded range resets the layout to 0 once
     * and clears the flag.
     */
    boolean isNeedScroll;

    @Override
    public void scrollTo(int x, int y) {
        // y equal to topMargin takes the expanded branch; only a y above topMargin counts as
        // collapsed and is then clamped.
        int maxHeight = topMargin;
        if (y < 0) {
            y = 0;
        }
        final LayoutParams lpNavigationBarCell = (LayoutParams) nbContainer.getLayoutParams();
        if (y > maxHeight) {
            y = maxHeight;
            nbContainer.setAllItemViewFocusable(false);//设置NBC中item的focusable为false
            imgHeaderBg.scrollTo(0, y);
            isNeedScroll=true;
            if (nbContainer.getVisibility() == View.VISIBLE) {
                // The nav bar keeps a top margin of dp20, with a bottom margin of dp12 when
                // collapsed and dp4 when expanded. The margins are set only while the nav bar is
                // visible.
                lpNavigationBarCell.topMargin = dp20;
                lpNavigationBarCell.bottomMargin = dp12;
                nbContainer.setLayoutParams(lpNavigationBarCell);
            }

        } else {
            nbContainer.setAllItemViewFocusable(true);//设置NBC中item的focusable为true
            imgHeaderBg.scrollTo(0, 0);

            if(isNeedScroll){
                super.scrollTo(0,0);
                isNeedScroll=false;
            }

            if (nbContainer.getVisibility() == View.VISIBLE) {
                lpNavigationBarCell.topMargin = dp20;
                lpNavigationBarCell.bottomMargin = dp4;
                nbContainer.setLayoutParams(lpNavigationBarCell);
            }
        }
        // The layout itself moves only to 0 or topMargin. Any y in between changes the header
        // image and nav bar state but leaves the scroll position alone, apart from the snap to 0
        // above.
        if (y == 0 || y == maxHeight) {
            LogUtils.d("superLego----->","判断  y=======>"+y);
            super.scrollTo(x, y);
        }

    }

    /**
     * Changes the collapse distance used by scrollTo and onNestedPreScroll; the current scroll
     * position is not adjusted here.
     */
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }
}
