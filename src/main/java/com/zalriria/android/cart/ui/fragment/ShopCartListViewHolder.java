/*
 * Switches the cart screen between a product list, an empty-state page and an error layout,
 * depending on whether the presenter holds any bundle components. The setters for the presenter,
 * helper and refresh controller must run before setRootView, which binds the views at once;
 * initCartCreate then creates the Handler, builds the list or requests the empty page, and wires
 * up the header tabs. Data goes from the presenter's bundle list into the adapter through
 * updateShopCartList, and a refresh that arrives while the list is scrolling waits until scrolling
 * stops. Selecting rows near the end of the list loads the next page, a back press returns the
 * list to its top with focus on the header, and onDetach and onDestroy drop pending Handler work
 * and clear cart state.
 */
package com.zalriria.android.cart.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.data.bean.CustomTag;
import com.zalriria.android.cart.data.performance.DeleteQueryParamsState;
import com.zalriria.android.cart.data.request.AbsRequestCallback;
import com.zalriria.android.cart.data.request.RequestHelper;
import com.zalriria.android.cart.ui.adapter.ShopCartListAdapter;
import com.zalriria.android.cart.ui.helper.ShopCartListHelper;
import com.zalriria.android.cart.ui.view.focus.CartConstraintLayout;
import com.zalriria.android.cart.ui.view.focus.FocusTextView;
import com.zalriria.android.cart.ui.view.focus.InnerFocusGroupListView;
import com.zalriria.android.cart.ui.view.focus.ShopCartFocusRoot;
import com.zalriria.android.cart.ui.view.head.ShopCartHeadView;
import com.zalriria.android.cart.ui.view.head.ShopCartHintFocusLayout;
import com.zalriria.android.cart.ui.view.item.ShopCartItemFocusLayout;
import com.zalriria.android.cart.util.CheckHoldManager;
import com.zalriria.android.superlego.fragment.TangramFragment;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvos.widget.AbsBaseListView;
import com.zalriria.android.tvos.widget.InnerFocusLayout;
import com.zalriria.android.tvos.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.zalriria.android.tvos.widget.focus.StaticFocusDrawable;
import com.zalriria.android.tvos.widget.focus.listener.ItemSelectedListener;
import com.zalriria.android.tvos.widget.focus.listener.OnScrollListener;
import com.zalriria.android.tvos.widget.focus.params.Params;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.ultron.data.impl.Component;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no views until setRootView runs; every method that touches a view assumes initView has
 * already bound it.
 */
public class ShopCartListViewHolder {

    public static final String TAG = "ShopCartListViewHolder";

    /**
     * Must be a CartConstraintLayout, since initView casts it to that type without checking.
     */
    private View rootView;
    /**
     * Created only in initCartCreate; simulateKeystroke posts to it, so it cannot run before that
     * call.
     */
    private Handler handler;

    private InnerFocusGroupListView innerFocusGroupListView;
    private ShopCartHeadView mShopCarthead;
    private FrameLayout mShopCartEmptyLayout;

    //报错布局
    private ConstraintLayout mShopCartErrorLayout;
    private FocusTextView tvRefresh;

    private ShopCartListAdapter mShopCartListAdapter;

    /**
     * Set when a next-page request is issued and cleared in both callbacks, so this holder keeps
     * at most one paging request in flight.
     */
    private boolean mIsRquestingNextData;

    /**
     * True while the list's scroll state is non-zero; updateShopCartList then records the pending
     * refresh in mHaveNewDataNeedUpdate, and the scroll listener replays it once the state returns
     * to 0.
     */
    private boolean mIsListViewScrolling;
    private boolean mHaveNewDataNeedUpdate;
    /**
     * True from initCartCreate until the first list bind or empty-page show; it forces a bind even
     * while scrolling and triggers the initial second-row selection and tab wake.
     */
    private boolean mFirstUpdateList;
    private ShopCartFocusRoot mFocusPositionManager;
    private final Fragment fragment;
    private CartPresenter cartPresenter;
    private CartPresenter.UIRefreshController mUIRefreshController;
    /**
     * With 50 rows, selecting position 31 gives 50 - 31 = 19, which is 20 or less, so the next
     * page is requested; position 29 gives 21 and does not.
     */
    private final int REQUEST_GOODS_DATA_DIFF = 20; // 请求更多商品数据的item距离
    private TangramFragment emptyFragment;
    private ShopCartListHelper shopCartListHelper;
    /**
     * Set by each initShopCartListView call, then used and reset to false inside the next
     * non-first updateShopCartList.
     */
    private boolean refreshToTop = false;
    //当前是否展示空白页
    private boolean isEmptyData = false;

    // 0 为静止，2 为惯性滑动中
    private int scrollState = 0;
    /**
     * -1 means nothing is pending; updateUIByDelete sets it to 1 so that the next list bind
     * re-selects the current item after 200 ms and then resets it to -1.
     */
    private int TYPE_DELAY_UPDATE_SELECTED_STATE = -1;

    /**
     * Tag code of the last checked tab; null means none has been checked yet, and a refresh to top
     * clears it so the next tab check counts as a change.
     */
    private String filterTab = null;

    public ShopCartListViewHolder(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setUIRefreshController(CartPresenter.UIRefreshController controller) {
        this.mUIRefreshController = controller;
    }

    public void setSuperLegoHelper(ShopCartListHelper helper) {
        this.shopCartListHelper = helper;
    }

    public void setCartPresenter(CartPresenter cartPresenter) {
        this.cartPresenter = cartPresenter;
    }

    /**
     * Runs initView immediately, so the helper must already be set, because initView hands the
     * focus root to it.
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
        initView();
    }

    /**
     * Does nothing until the adapter exists, which needs a first non-empty init, and nothing while
     * the list is hidden behind the empty or error page.
     */
    public void updateUI() {
        if (mShopCartListAdapter == null) {
            return;
        }

        if (innerFocusGroupListView.getVisibility() == View.VISIBLE) {
            updateShopCartList();
        }
    }

    /**
     * Same guards as updateUI, but also marks the delayed re-selection that updateShopCartList
     * performs after rebinding.
     */
    public void updateUIByDelete() {
        if (mShopCartListAdapter == null) {
            return;
        }

        if (innerFocusGroupListView.getVisibility() == View.VISIBLE) {
            TYPE_DELAY_UPDATE_SELECTED_STATE = 1;
            updateShopCartList();
        }
    }

    public void initView() {
        initGroupListView(R.id.recyclerview);

        // The focus root draws a fixed selector drawable, takes focus at once, and is shared with
        // the helper.
        mFocusPositionManager = rootView.findViewById(R.id.position_manager);
        mFocusPositionManager.setSelector(new StaticFocusDrawable(getContext().getResources().getDrawable(rca.rc.zalriria.R.drawable.tvcart_full_cart_select_item)));
        mFocusPositionManager.requestFocus();
        shopCartListHelper.setFocusPositionManager(mFocusPositionManager);

        mShopCartEmptyLayout = rootView.findViewById(rca.rc.zalriria.R.id.empty_view);
        mShopCartErrorLayout = rootView.findViewById(rca.rc.zalriria.R.id.layout_shop_cart_error);
        tvRefresh = rootView.findViewById(R.id.tv_refresh);
        mShopCarthead = rootView.findViewById(rca.rc.zalriria.R.id.head_view);
        ((CartConstraintLayout) rootView).setShopCartHeadView(mShopCarthead);
        ((CartConstraintLayout) rootView).setInnerFocusGroupListView(innerFocusGroupListView);
        ((CartConstraintLayout) rootView).setShopCartFocusRoot(mFocusPositionManager);
        ((CartConstraintLayout) rootView).setEmptyView(mShopCartEmptyLayout);
        // The account view holder is passed only when the host is ShopCartListFragment, although
        // showCartError, showCartList and showCartEmpty cast the host without this check.
        if (fragment instanceof ShopCartListFragment) {
            ((CartConstraintLayout) rootView).setShopCartAccountViewHolder(((ShopCartListFragment) fragment).getAccountViewHolder());
        }
    }

    private void initGroupListView(int viewId) {
        innerFocusGroupListView = rootView.findViewById(viewId);
        // Sets flip-scroll speed and the focus Params once, when the views are bound.
        innerFocusGroupListView.setFlipScrollSlowDownRatio(10);
        Params params = new Params(1.05f, 1.05f, 10, null, true, 0, new AccelerateDecelerateFrameInterpolator());
        innerFocusGroupListView.setParams(params);
    }

    private void checkLoadNextListData(int currentSelectedPos) {
        // Called only from the selection listener, after the adapter exists, so getCount cannot
        // hit a null adapter here.
        TvBuyLog.i(TAG, "checkLoadNextListData currentSelectedPos=" + currentSelectedPos + " listCount=" + mShopCartListAdapter.getCount() + " mIsRquestingNextData=" + mIsRquestingNextData + " mIsNotNextData=");

        if (mShopCartListAdapter.getCount() - currentSelectedPos <= REQUEST_GOODS_DATA_DIFF) {
            if (!mIsRquestingNextData) {
                // The in-flight flag is set before the request, so further selections near the end
                // add no duplicate requests until a callback clears it.
                if (cartPresenter != null && cartPresenter.hasMore()) {
                    mIsRquestingNextData = true;
                    requestNextPageData();
                }
            }
        }
    }


    private void requestNextPageData() {
        // hasMore is checked again because the state may have changed; if no more pages remain,
        // the flag is simply reset.
        if (cartPresenter != null && cartPresenter.hasMore()) {
            cartPresenter.queryCartNextPage(new AbsRequestCallback() {
                @Override
                public void onError(int i, String s, String s1) {
                    // Shows the third callback string as a toast and clears the flag, so a later
                    // selection near the end can retry.
                    UI3Toast.makeToast(getContext(), s1).show();
                    mIsRquestingNextData = false;
                }

                @Override
                public void onSuccess(JSONObject data) {
                    // Rebinds from the presenter's updated list; if the list is scrolling, the
                    // bind is deferred but the flag is still cleared.
                    updateShopCartList();
                    mIsRquestingNextData = false;
                }
            });
        } else {
            mIsRquestingNextData = false;
        }
    }

    /**
     * Order matters: the Handler must exist before initShopCartListView, because its first bind
     * can post a simulated keystroke.
     */
    public void initCartCreate() {
        handler = new Handler();
        mFirstUpdateList = true;
        initShopCartListView(false);
        initTabView();
    }

    public void reInitCartData(boolean isNeedClearCheck) {
        if (shopCartListHelper != null) {
            shopCartListHelper.reInitCartData(isNeedClearCheck);
        }
    }

    public void showCartEmpty(org.json.JSONObject data) {
        // On API 17 and above a detached fragment stops the call; on older devices it stops when
        // the context is missing or its activity is finishing.
        if (Build.VERSION.SDK_INT >= 17) {
            if (fragment.isDetached()) {
                return;
            }
        } else {
            if (getContext() == null || (((Activity) getContext()).isFinishing())) {
                return;
            }
        }
        if (innerFocusGroupListView != null) {
            // Clears the list's selected state before hiding it, so no item stays highlighted
            // under the empty page.
            innerFocusGroupListView.onItemSelected(false);
            innerFocusGroupListView.setVisibility(View.GONE);
        }
        mShopCartEmptyLayout.setVisibility(View.VISIBLE);

        // The empty-page fragment is created once and reused; setRightItem needs the host to be
        // ShopCartListFragment.
        if (emptyFragment == null) {
            emptyFragment = new TangramFragment();
            setHelper();
            emptyFragment.setRightItem(((ShopCartListFragment) fragment).getAccountViewHolder().getRootView());
        }

        emptyFragment.setPageData(data);

        // Only on the first show does the header wake its current tab and the empty page take
        // focus.
        if (mFirstUpdateList) {
            // 首次进入时唤醒当前tab
            if (mShopCarthead != null) {
                mShopCarthead.setTabWakeStatus();
                mShopCarthead.setCurrentTabWake();
            }
            emptyFragment.setFocusChildView(true);
        }

        // An already added fragment is told to refresh and reload; otherwise it is added
        // synchronously, so it is attached before setUserVisibleHint, and state loss is allowed so
        // the commit does not throw after state has been saved.
        if (emptyFragment.isAdded()) {
            emptyFragment.setNeedRefresh(true);
            emptyFragment.onPageLoadData();
        } else {
            fragment.getChildFragmentManager()
                    .beginTransaction().add(rca.rc.zalriria.R.id.empty_view, emptyFragment)
                    .commitNowAllowingStateLoss();
            emptyFragment.setUserVisibleHint(true);
        }
        // Cleared so that a later list bind does not repeat the first-entry selection.
        mFirstUpdateList = false;
    }

    //请求空白页显示错误布局
    public void showCartError() {
        // Hides the list, empty page, header and account view, so the refresh button is the only
        // focus target.
        innerFocusGroupListView.setVisibility(View.GONE);
        mShopCartEmptyLayout.setVisibility(View.GONE);
        mShopCarthead.setVisibility(View.GONE);
        mShopCartErrorLayout.setVisibility(View.VISIBLE);
        ((ShopCartListFragment) fragment).getAccountViewHolder().getRootView().setVisibility(View.GONE);
        tvRefresh.requestFocus();

        // The listener is set again on each error show; a retry goes through the helper's
        // initCartData.
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shopCartListHelper != null) {
                    shopCartListHelper.initCartData();
                }
            }
        });
    }

    /**
     * Shows the list and hides the empty and error layouts along with restoring the account view;
     * the header's visibility is left unchanged.
     */
    private void showCartList() {
        innerFocusGroupListView.setVisibility(View.VISIBLE);
        mShopCartEmptyLayout.setVisibility(View.GONE);
        mShopCartErrorLayout.setVisibility(View.GONE);
        ((ShopCartListFragment) fragment).getAccountViewHolder().getRootView().setVisibility(View.VISIBLE);
    }

    /**
     * 重置列表或空白页显示
     */
    private void resetCartContent() {
        // Used when an already checked tab is checked again, to restore whichever content
        // onTabFocusChange hid.
        if (isEmptyData) {
            mShopCartEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            innerFocusGroupListView.setVisibility(View.VISIBLE);
        }
    }

    private void hideCartContent() {
        innerFocusGroupListView.setVisibility(View.GONE);
        mShopCartEmptyLayout.setVisibility(View.GONE);
    }

    /**
     * Also hides the error layout and stops the focus highlight, since no list row remains to
     * frame.
     */
    private void hideCartList() {
        hideCartContent();
        mShopCartErrorLayout.setVisibility(View.GONE);
        mFocusPositionManager.focusHide();
    }

    public void updateShopCartList() {
        // Rebinds when this is the first update or the list is idle; otherwise it only records
        // that an update is pending.
        if (mFirstUpdateList || !mIsListViewScrolling) {
            showCartList();
            List<Component> components = cartPresenter.getShopBundleList();
            mShopCartListAdapter.setComponents(components);
            mShopCartListAdapter.notifyDataSetChanged();
            // The re-selection is delayed by 200 ms, after the data-set change has been posted to
            // the list.
            if (TYPE_DELAY_UPDATE_SELECTED_STATE > 0) {
                innerFocusGroupListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only the value 1 re-selects; the marker is reset to -1 either way.
                            if (TYPE_DELAY_UPDATE_SELECTED_STATE == 1) {
                                innerFocusGroupListView.onItemSelected(true);
                            }
                            TYPE_DELAY_UPDATE_SELECTED_STATE = -1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 200);
            }
            // Restarts the focus frame only if the focus root still holds focus, so focus is not
            // taken from elsewhere.
            if (mFocusPositionManager.hasFocus()) {
                mFocusPositionManager.focusStart();
                mFocusPositionManager.resetFocused();
            }
            if (mFirstUpdateList) {
                // Group 0 must exist and contain at least one item; otherwise no selection is
                // made.
                if (mShopCartListAdapter.getGroupCount() < 1 || mShopCartListAdapter.getItemCount(0) < 1) {
                    // 没有数据
                } else {
                    // 有数据，选中第二项
                    innerFocusGroupListView.setSelection(1);
                    mShopCartListAdapter.setSelectedPos(1);
                    simulateKeystroke(KeyEvent.KEYCODE_DPAD_LEFT);
                    innerFocusGroupListView.requestFocus();
                    innerFocusGroupListView.resetInnerFocusState();
                    innerFocusGroupListView.onItemSelected(true);
                }
                // 首次进入时唤醒当前tab
                if (mShopCarthead != null) {
                    mShopCarthead.setCurrentTabWake();
                }
            } else if (refreshToTop) {
                if (mShopCartListAdapter.getGroupCount() < 1 || mShopCartListAdapter.getItemCount(0) < 1) {
                    // 没有数据
                } else {
                    // 有数据，焦点回到首个tab，操作栏未获焦时选中第二项
                    mShopCarthead.setFirstTabFocus();
                    if (shopCartListHelper != null) {
                        shopCartListHelper.setOutLastFocusView(mShopCarthead.getLastFocusView());
                    }
                    // If the action bar has focus, it keeps it and the list selection is left as
                    // is.
                    if (!shopCartListHelper.isActionBarFocused()) {
                        innerFocusGroupListView.setSelection(1);
                        mShopCartListAdapter.setSelectedPos(1);
                        simulateKeystroke(KeyEvent.KEYCODE_DPAD_LEFT);
                        innerFocusGroupListView.requestFocus();
                        innerFocusGroupListView.resetInnerFocusState();
                        mFocusPositionManager.focusStart();
                        innerFocusGroupListView.onItemSelected(true);
                    }
                }
                if (mShopCarthead != null) {
                    // 头部隐藏时重新展示，并唤醒当前tab
                    if (mShopCarthead.getVisibility() == View.GONE) {
                        mShopCarthead.showCartHeadView();
                    }
                    mShopCarthead.setCurrentTabWake();
                }
                refreshToTop = false;
            }

            if (shopCartListHelper != null) {
                // 更新标题文本
                shopCartListHelper.updateActionBarTitle();
            }
            // Both flags are cleared only after a real bind, not when the update is deferred.
            mHaveNewDataNeedUpdate = false;
            mFirstUpdateList = false;
        } else {
            // The scroll listener calls this method again when scrolling reaches state 0.
            mHaveNewDataNeedUpdate = true;
        }
    }

    /**
     * Posts rather than runs directly; inside the selected row, if it is an InnerFocusLayout,
     * focus goes to the first child found in the keyCode direction.
     */
    public void simulateKeystroke(final int keyCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 在选中项内按方向查找首个焦点
                View initialSelectedView = innerFocusGroupListView.getSelectedView();
                if (initialSelectedView != null && initialSelectedView instanceof InnerFocusLayout) {
                    InnerFocusLayout selectedLayout = (InnerFocusLayout) initialSelectedView;
                    selectedLayout.findFirstFocus(keyCode);
                    selectedLayout.setNextFocusSelected();
                }
            }
        });
    }

    public void onDetach() {
        // Drops pending keystroke runnables so none touch views after detach; the delayed
        // re-selection is posted to the list, not this Handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void initShopCartListView(final boolean refreshToTop) {

        // With no presenter nothing is shown, neither list nor empty page.
        if (cartPresenter == null) {
            return;
        }
        List<Component> components = cartPresenter.getShopBundleList();
        // An empty or null bundle list hides the list and asks for the empty-state page by the
        // recommendation id from the style bean.
        if (components == null || components.size() == 0) {
            hideCartList();
            // 空数据
            if (cartPresenter != null && cartPresenter.getCartStyleBean() != null) {
                cartPresenter.queryEmptyPage(cartPresenter.getCartStyleBean().baseEmptyRecId, new ANetCallback<org.json.JSONObject>() {
                    @Override
                    public void onResult(AResponse<org.json.JSONObject> aResponse) {
                        // The callback may arrive after the activity is gone, so it returns
                        // without touching views.
                        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                            return;
                        }
                        // A null response shows the error layout; otherwise the data goes to the
                        // empty page and isEmptyData is set for resetCartContent.
                        if (aResponse == null) {
                            showCartError();
                            return;
                        }
                        org.json.JSONObject data = aResponse.getData();
                        showCartEmpty(data);
                        isEmptyData = true;
                    }
                });
            } else {
                // 样式bean获取为空时报错
                showCartError();
            }

            return;
        }
        // Stored for updateShopCartList; a refresh to top also clears the tab filter so the next
        // tab check reloads.
        this.refreshToTop = refreshToTop;
        if (refreshToTop) {
            filterTab = null;
        }
        // The first non-empty call builds the adapter and all list listeners once; later calls
        // only rebind.
        if (mShopCartListAdapter == null) {
            mShopCartListAdapter = new ShopCartListAdapter(getContext(), cartPresenter, shopCartListHelper, innerFocusGroupListView);
            mShopCartListAdapter.setController(mUIRefreshController);
            innerFocusGroupListView.setFlipScrollFrameCount(10);

            // Adds a non-selectable footer, one dimension resource high, as trailing space below
            // the last row.
            View footView = new View(getContext());
            footView.setLayoutParams(new AbsBaseListView.LayoutParams(AbsBaseListView.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_14)));
            innerFocusGroupListView.addFooterView(footView, null, false);
            innerFocusGroupListView.setAdapter(mShopCartListAdapter);

            // The first bind happens before the listeners are attached.
            updateShopCartList();

            innerFocusGroupListView.setOnItemSelectedListener(new ItemSelectedListener() {

                @Override
                public void onItemSelected(View view, int position, boolean isSelected, View lastFcousedView) {
                    TvBuyLog.i(TAG, "ShopCartListViewHolder.onItemSelected position=" + position + " isSelected=" + isSelected + ".selectedview = " + view);
                    try {
                        // The selector drawable is set again on each selection callback.
                        mFocusPositionManager.setSelector(new StaticFocusDrawable(getContext().getResources().getDrawable(rca.rc.zalriria.R.drawable.tvcart_full_cart_select_item)));
                        if (view instanceof ShopCartHintFocusLayout) {
                            mShopCartListAdapter.selectedHintView(isSelected, position, (ShopCartHintFocusLayout) view);
                        } else if (view instanceof ShopCartItemFocusLayout) {
                            mShopCartListAdapter.selectedShopItemView(isSelected, position, view);
                        }

                        // Only selection, not deselection, checks whether the next page should
                        // load.
                        if (isSelected) {
                            checkLoadNextListData(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            innerFocusGroupListView.setOnKeyListener(new InnerFocusGroupListView.OnKeyListener() {
                @Override
                public void onExceedingBottom() {
                }

                @Override
                public boolean handleScrollToTop(KeyEvent event) {
                    if (mShopCarthead.getVisibility() == View.GONE) {
                        mShopCarthead.showCartHeadView();
                    }

                    return false;
                }

                @Override
                public boolean handleScrollToBottom(KeyEvent event) {
                    // Scrolling down past the bottom edge hides the header, and the top edge shows
                    // it again.
                    if (mShopCarthead.getVisibility() == View.VISIBLE) {
                        mShopCarthead.hideCartHeadView();
                    }

                    return false;
                }
            });

            innerFocusGroupListView.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(ViewGroup view, int scrollState) {
                    ShopCartListViewHolder.this.scrollState = scrollState;
                    // State 0 means idle; a refresh deferred during scrolling is applied here.
                    if (scrollState == 0) {
                        mIsListViewScrolling = false;
                        if (mHaveNewDataNeedUpdate) {
                            updateShopCartList();
                        }
                    } else {
                        mIsListViewScrolling = true;
                    }
                }
                @Override
                public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }

            });

        } else {
            updateShopCartList();
        }
        // Reached only with data present, so the list, not the empty page, is what
        // resetCartContent restores.
        isEmptyData = false;
    }

    private void initTabView() {
        // Tabs are wired only when both the presenter and the helper are set.
        if (cartPresenter == null || shopCartListHelper == null) {
            return;
        }

        mShopCarthead.setTabData(cartPresenter);
        mShopCarthead.setOnTabChangeListener(new ShopCartHeadView.OnTabChangeListener() {
            @Override
            public void onTabChange(int index, CustomTag tag, View view, boolean isChecked) {
                if (isChecked) {
                    // A change means the codes differ; with filterTab "A" and tag "A" there is no
                    // change and the hidden content is simply restored, while a null filterTab
                    // counts as a change unless the tag code is also null.
                    boolean isChange = !(filterTab == null ? filterTab == tag.tagCode : filterTab.equals(tag.tagCode));
                    filterTab = tag.tagCode;
                    // The presenter's filter is set on every check, changed or not.
                    cartPresenter.setFilterTab(tag.tagCode);
                    if (isChange) {
                        // A changed tab is tracked as a click and reloads the cart data without
                        // clearing checked items.
                        Map<String, String> args = new HashMap<>();
                        args.put("spm", "a2o0j.11561458.cart_tab.cart_tab");
                        args.put("tab_name", tag.tagName);
                        TVTracker.onClick().withArgs1("focus_cart_tab").withData(args).send();
                        shopCartListHelper.reInitCartData(false);
                    } else {
                        resetCartContent();
                    }
                }
            }

            @Override
            public void onTabFocusChange(int index, CustomTag tag, View view, boolean hasFocus) {
                boolean isChange = !(filterTab == null ? filterTab == tag.tagCode : filterTab.equals(tag.tagCode));
                // Moving focus onto a different tab hides the content until the header reports the
                // tag change as done.
                if (isChange && !mShopCarthead.isTagChangeDone()) {
                    hideCartContent();
                }
            }
        });

    }

    public void onDestroy() {
        // Drops posted work, then clears the page state and the shared check holder and disposes
        // request helpers.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mFirstUpdateList = false;
        DeleteQueryParamsState.clearPageState(getContext(), 3);
        CheckHoldManager.getInstance().clear();
        RequestHelper.dispose();
    }

    private Context getContext() {
        // Requires setRootView to have run first.
        return rootView.getContext();
    }

    private void setHelper() {
        // Runs only when both the fragment and the helper exist; it is called once, when the empty
        // fragment is created.
        if (emptyFragment != null && shopCartListHelper != null) {
            emptyFragment.setGarvoTraSuperLegoHelper(shopCartListHelper);
            //ut
            emptyFragment.setUtHelper(shopCartListHelper.getUtHelper());
            //处理跳转逻辑类
            emptyFragment.setUriHandleHelper(shopCartListHelper.getUriHandleHelper());
            //图片加载类
            emptyFragment.setImageLoadHelper(shopCartListHelper.getImageLoadHelper());
            //网络请求类
            emptyFragment.setMtopRequestHelper(shopCartListHelper.getMtopRequestHelper());
            emptyFragment.setActionHandleHelper(shopCartListHelper.getActionHandleHelper());
            //登陆类
            emptyFragment.setUserManagerHelper(shopCartListHelper.getUserManagerHelper());
            emptyFragment.setExposureSupport(shopCartListHelper.getExposureSupport());

            emptyFragment.setScrolledChangeListener(new TangramFragment.TangramScrolledChange() {
                @Override
                public void onScrollChanged(boolean isScroll) {
                    // The header is shown when the empty page reports true and hidden when it
                    // reports false.
                    if (isScroll) {
                        mShopCarthead.showCartHeadView();
                    } else {
                        mShopCarthead.hideCartHeadView();
                    }
                }
            });
        }
    }


    /**
     * 处理back事件：列表或空白页回到顶部，焦点回到头部
     *
     * @return true 消费了back事件
     */
    public boolean onBackPressed() {

        // Back passes through while the error layout is visible or the header has focus.
        if (mShopCartErrorLayout != null && mShopCartErrorLayout.getVisibility() == View.VISIBLE) {
            return false;
        }

        if (mShopCarthead.hasFocus()) {
            return false;
        }

        // State 2, a fling, swallows back without doing anything.
        if (scrollState == 2) {
            return true;
        }

        // With the list visible, back scrolls it to the top and returns focus to the header's last
        // focused view.
        if (innerFocusGroupListView.getVisibility() == View.VISIBLE) {
            backToTop();
            if (mShopCarthead != null && mShopCarthead.getLastFocusView() != null) {
                mShopCarthead.getLastFocusView().requestFocus();
            }
            return true;
        } else if (mShopCartEmptyLayout.getVisibility() == View.VISIBLE) {
            emptyFragment.scrollToTop(false);
            if (mShopCarthead != null && mShopCarthead.getLastFocusView() != null) {
                mShopCarthead.getLastFocusView().requestFocus();
            }
            return true;
        } else {
            return false;
        }
    }

    //回到首位
    private void backToTop() {
        if (innerFocusGroupListView != null) {
            // Clears the selected row's inner selection first, so it does not stay marked after
            // the jump.
            View firstFocusedView = innerFocusGroupListView.getSelectedView();
            if (firstFocusedView instanceof InnerFocusLayout) {
                InnerFocusLayout layout = (InnerFocusLayout) firstFocusedView;
                layout.clearItemSelected();
            }

            // Selection moves to row 0 and the focus frame is hidden until focus moves again.
            innerFocusGroupListView.setSelection(0);
            mShopCartListAdapter.setSelectedPos(0);

            mFocusPositionManager.focusHide();
            if (mShopCarthead.getVisibility() == View.GONE) {
                mShopCarthead.showCartHeadView();
            }
        }
    }
}
