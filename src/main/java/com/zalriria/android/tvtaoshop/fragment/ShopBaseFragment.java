/*
 * Keeps a header strip moving in step with a shop tab's recycler list, and switches between that
 * header and a floating header when the list reports leaving or reaching its top. initView wires
 * the list to the scroll listener and to this fragment's OnScrollToTop callback. The header views
 * and optional pager come from setHeaderView, and each header step is skipped or guarded while
 * they are unset. Image loading is paused while the list is dragged or settling and resumed once
 * it rests. Lifecycle calls are forwarded to the shop helper, and subclasses get the seller, shop
 * and tab values held here.
 */
package com.zalriria.android.tvtaoshop.fragment;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.component.fragment.BaseComponentFragment;
import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.tvtaoshop.GarvoTraFragmentShopHelper;
import com.zalriria.android.tvtaoshop.model.ShopConditionMO;
import com.zalriria.android.tvtaoshop.widget.ComponentRecyclerView;
import com.zalriria.android.tvtaoshop.widget.ShopConstraintLayout;
import com.zalriria.tvtangram.tangram.util.LeftContract;

public class ShopBaseFragment extends BaseComponentFragment implements ComponentRecyclerView.OnScrollToTop, LeftContract.LeftItem {
    protected GarvoTraFragmentShopHelper garvoTraShopHelper;

    protected ConstraintLayout headerView;
    protected ConstraintLayout headerFloatView;
    protected ShopConstraintLayout clRootContainer;
    protected ComponentRecyclerView recyclerView;

    protected String tabName;
    protected String sellerId;
    protected String shopId;

    /**
     * Top of the first visible child, recorded on the first measurement; -1 means no top is
     * recorded yet.
     */
    private int firstItemViewTop = -1;
    /**
     * Written by getScrollYToTop on each scroll and read right after it in onScrolled.
     */
    private int firstItemPosition = 0;
    protected ShopConditionMO shopConditionMO;

    /**
     * Moves the header by the list's own vertical deltas, so it scrolls away with the content, and
     * gates image requests on scroll state.
     */
    protected RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Scroll events are ignored while the fragment's UI is not visible.
            if (!isUIVisible) {
                return;
            }
            if (headerView != null && headerFloatView != null) {
                int headerHeight = headerView.getHeight();
                // This call must run before firstItemPosition is read on the next line, because it
                // refreshes that field from the layout manager.
                int scrollYToTop = getScrollYToTop(recyclerView.getLayoutManager());
                if (scrollYToTop == 0 && firstItemPosition <= 0) {
                    //滚动到最顶部
                    headerView.scrollTo(0, 0);
                } else if (headerView.getScrollY() + dy >= 0) {
                    headerView.scrollBy(0, dy);
                } else {
                    headerView.scrollBy(0, -headerView.getScrollY());
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Resuming waits 300 ms, and the removeCallbacks below cancels a pending resume
                // when a new drag or fling starts within that window.
                recyclerView.postDelayed(resumeRequestsRunnable, 300);
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                    || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                recyclerView.removeCallbacks(resumeRequestsRunnable);
                if (imageLoadHelper != null) {
                    imageLoadHelper.pauseRequests();
                }
            }
        }
    };
    private Runnable resumeRequestsRunnable = new Runnable() {
        @Override
        public void run() {
            if (imageLoadHelper != null) {
                imageLoadHelper.resumeRequests();
            }
        }
    };

    /**
     * When the list leaves the top, the floating header appears and the pager's top padding goes
     * to 0. At the top, the full header shows again and the pager is padded by the values_dp_64
     * dimension.
     */
    @Override
    public void OnScrollToTop(boolean isTop) {
        if (!isTop) {
            if (headerFloatView != null) {
                headerFloatView.setVisibility(View.VISIBLE);
            }
            if (vpContent != null) {
                vpContent.setPadding(0, 0, 0, 0);
            }
            headerView.setVisibility(View.GONE);
        } else {
            if (headerFloatView != null) {
                // INVISIBLE rather than GONE keeps the floating header's layout space, unlike
                // scrollToTop.
                headerFloatView.setVisibility(View.INVISIBLE);
            }
            if (vpContent != null) {
                int height = getResources().getDimensionPixelOffset(R.dimen.values_dp_64);
                vpContent.setPadding(0, height, 0, 0);
            }
            headerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded only when the view exists and the UI is visible; onPause uses the same rule.
        if (isViewCreated && isUIVisible) {
            if (garvoTraShopHelper != null) {
                garvoTraShopHelper.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isViewCreated && isUIVisible) {
            if (garvoTraShopHelper != null) {
                garvoTraShopHelper.onPause();
            }
        }
    }

    /**
     * Returns how far the first visible child's top has moved from the stored baseline. For
     * example, baseline 20 and current top -40 gives -60. It returns 0 on the first call, when no
     * child is visible, or when the layout manager isn't a LinearLayoutManager. onScrolled treats
     * 0 with no later item first in view as being at the top.
     */
    private int getScrollYToTop(RecyclerView.LayoutManager layoutManager) {
        int scroolTop = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            firstItemPosition = manager.findFirstVisibleItemPosition();
            View firstVisibleChildView = manager.findViewByPosition(firstItemPosition);
            if (firstVisibleChildView != null) {
                if (firstItemViewTop > -1) {
                    scroolTop = firstVisibleChildView.getTop() - firstItemViewTop;
                } else {
                    scroolTop = 0;
                    firstItemViewTop = firstVisibleChildView.getTop();
                }
            }
        }
        return scroolTop;
    }

    public void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setOnScrollToTop(this);
        recyclerView.setLeftItem(getLeftItem());
    }

    /**
     * Returns true only when the list holds focus, and in that case the list has already been
     * scrolled to the top; otherwise it returns false and changes nothing.
     */
    public boolean isBackScrollToTop() {
        if (recyclerView != null && recyclerView.hasFocus()) {
            scrollToTop();
            return true;
        }
        return false;
    }

    /**
     * Restores the at-top layout directly instead of waiting for OnScrollToTop. It resets the
     * header scroll, clears the list's remembered focus, jumps to position 0 and resumes images
     * without the 300 ms delay.
     */
    public void scrollToTop() {
        if (recyclerView != null && headerView != null) {
            headerView.scrollTo(0, 0);
            headerView.setVisibility(View.VISIBLE);
            if (headerFloatView != null) {
                headerFloatView.setVisibility(View.GONE);
            }
            if (vpContent != null) {
                int height = getResources().getDimensionPixelOffset(R.dimen.values_dp_64);
                vpContent.setPadding(0, height, 0, 0);
            }
            recyclerView.removeLastFocusView();
            recyclerView.scrollToPosition(0);
            if (imageLoadHelper != null) {
                imageLoadHelper.resumeRequests();
            }
            // Posted so that every item is rebound on a later message-loop pass, after the scroll
            // request has been handled.
            recyclerView.post(firstViewPostInvalidateRunnable);
        }
    }

    private Runnable firstViewPostInvalidateRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the list field has been cleared before the post runs.
            if(recyclerView == null){
                return;
            }
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * This overload leaves vpContent unchanged, so the padding steps are skipped unless the
     * four-argument form has been used.
     */
    public void setHeaderView(ConstraintLayout headerView, ConstraintLayout headerFloatView, ShopConstraintLayout clRootContainer) {
        this.headerView = headerView;
        this.headerFloatView = headerFloatView;
        this.clRootContainer = clRootContainer;
    }

    protected ViewPager vpContent;

    public void setHeaderView(ConstraintLayout headerView, ConstraintLayout headerFloatView, ShopConstraintLayout clRootContainer, ViewPager vpContent) {
        this.headerView = headerView;
        this.headerFloatView = headerFloatView;
        this.clRootContainer = clRootContainer;
        this.vpContent = vpContent;
    }

    public ComponentRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setGarvoTraShopHelper(GarvoTraFragmentShopHelper garvoTraShopHelper) {
        this.garvoTraShopHelper = garvoTraShopHelper;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike resume and pause, teardown does not depend on visibility.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(onScrollListener);
        }
        if (garvoTraShopHelper != null) {
            garvoTraShopHelper.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setShopConditionMO(ShopConditionMO statusMO) {
        this.shopConditionMO = statusMO;
    }

    /**
     * Treats null and empty as the same value: null vs "" gives true, while "a" vs null gives
     * false.
     */
    public boolean isEqualsConditions(String conditionA, String conditionB) {
        conditionA = TextUtils.isEmpty(conditionA) ? "" : conditionA;
        conditionB = TextUtils.isEmpty(conditionB) ? "" : conditionB;
        return TextUtils.equals(conditionA, conditionB);
    }

    /**
     * Read by initView only once, when it hands the value to the list, so it must be set before
     * initView for the list to receive it.
     */
    private View leftItem;

    @Override
    public View getLeftItem() {
        return leftItem;
    }

    @Override
    public void setLeftItem(View leftItem) {
        this.leftItem = leftItem;
    }
}
