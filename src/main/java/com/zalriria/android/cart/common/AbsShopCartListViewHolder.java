/*
 * Drives a TV shopping-cart list screen backed by a CartPresenter. The constructor inflates the
 * subclass layout, then subclass hooks build the views, the account panel and the list.
 * initCartData fetches the cart style first if it is missing, then loads items; on success
 * initCartCreate builds the adapter once, with a vertical layout manager whose child-focus hook
 * triggers next-page loading. updateShopCartList pushes the presenter's components into the
 * adapter, but while the list scrolls it defers and replays when scrolling goes idle. Focus moves
 * between the list and the account panel through interceptFocus.
 */
package com.zalriria.android.cart.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.data.bean.CartStyleBean;
import com.zalriria.android.cart.data.performance.DeleteQueryParamsState;
import com.zalriria.android.cart.data.request.AbsRequestCallback;
import com.zalriria.android.cart.data.request.RequestHelper;
import com.zalriria.android.cart.dialog.CartPromotionDialog;
import com.zalriria.android.cart.dialog.TkFloatDialog;
import com.zalriria.android.cart.event.UpdateSkuEventHandler;
import com.zalriria.android.cart.util.CheckHoldManager;
import com.zalriria.android.cart.view.RootFocusConstraintLayout;
import com.zalriria.android.cart.view.TVCartRecyclerView;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;

import java.util.List;

/**
 * Serves as the presenter's UI refresh controller through updateUI and updateUIByDelete, and as
 * the root layout's focus interceptor.
 */
public abstract class AbsShopCartListViewHolder implements CartPresenter.UIRefreshController, RootFocusConstraintLayout.FocusSearchIntercept {
    public static final String TAG = "ShopCartListViewHolder";
    /**
     * Main-looper handler used to post list updates and the scroll or focus steps that follow
     * them; onDestroy drops its pending callbacks.
     */
    protected Handler handler;
    protected TVCartRecyclerView cartRecyclerView;
    protected View rootView;
    private CartPageContainer cartpageContainer;
    protected RootFocusConstraintLayout focusRoot;
    protected CartPresenter cartPresenter;
    protected AbsShopCartAccountViewHolder shopCartAccountViewHolder;
    protected AbsShopCartListAdapter mShopCartListAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;

    /**
     * True whenever the scroll state is not idle; after the first update, list updates are
     * postponed while it is set.
     */
    private boolean mIsListViewScrolling;
    /**
     * Set when an update was postponed during scrolling; the idle scroll callback replays
     * updateShopCartList, which resets it.
     */
    private boolean mHaveNewDataNeedUpdate;

    /**
     * True from initCartCreate until the next list update, which then runs even if the list is
     * scrolling.
     */
    private boolean mFirstUpdateList;

    /**
     * Blocks a second next-page request while one is in flight; both request callbacks clear it.
     */
    private boolean mIsRquestingNextData;
    /**
     * With 50 items, focus at position 30 gives 50 - 30 = 20, which requests the next page; at
     * position 29 the gap of 21 does not.
     */
    private final int REQUEST_GOODS_DATA_DIFF = 20;//下一页

    /**
     * Handed to the presenter before every initData call.
     */
    private String garvotraExtra;

    public CartPresenter getCartPresenter() {
        return cartPresenter;
    }

    public void setCartpageContainer(CartPageContainer cartpageContainer) {
        this.cartpageContainer = cartpageContainer;
    }

    public void setGarvotraExtra(String garvotraExtra) {
        this.garvotraExtra = garvotraExtra;
    }

    public AbsShopCartListViewHolder(ViewGroup rootView) {
        this(rootView, null);
    }

    /**
     * Throws unless rootView's context is an Activity; a null presenter is replaced by a new one
     * built on that Activity.
     */
    public AbsShopCartListViewHolder(ViewGroup rootView, CartPresenter cartPresenter) {
        if (rootView == null) {
            throw new IllegalArgumentException("rootView is null");
        }
        Context context = rootView.getContext();
        handler = new Handler(Looper.getMainLooper());
        if (context instanceof Activity) {
            if (cartPresenter != null) {
                this.cartPresenter = cartPresenter;
            } else {
                this.cartPresenter = new CartPresenter((Activity) rootView.getContext());
            }
        } else {
            throw new IllegalArgumentException("rootView is not Activity");
        }
        this.rootView = rootView;
        // Attaches the inflated layout to rootView before initView runs, so its views can be
        // looked up there.
        LayoutInflater.from(rootView.getContext()).inflate(layoutId(), rootView, true);
        initView(rootView);
        shopCartAccountViewHolder = initShopAccountViewHolder(this.cartPresenter, this, rootView);
        initGroupListView(rootView);
    }

    protected abstract void initView(View view);


    protected abstract AbsShopCartAccountViewHolder initShopAccountViewHolder(CartPresenter cartPresenter, CartPresenter.UIRefreshController uiRefreshController, View rootView);

    protected abstract void initGroupListView(View rootView);

    protected abstract int layoutId();

    /**
     * Re-runs the three init hooks on the given view without inflating anything, so that view must
     * already hold the layout.
     */
    public void setRootView(View view) {
        this.rootView = view;
        initView(view);
        shopCartAccountViewHolder = initShopAccountViewHolder(this.cartPresenter, this, view);
        initGroupListView(view);
    }

    /**
     * Marks the next list update as the first, then shows and refreshes the account panel.
     */
    public void initCartCreate() {
        mFirstUpdateList = true;
        initShopCartListView(false);
        if (shopCartAccountViewHolder != null) {
            shopCartAccountViewHolder.showAccountView();
            shopCartAccountViewHolder.refresh();
        }
    }

    public void initCartData() {
       initCartData(false);
    }

    public void onResume(boolean firstCreate) {

    }

    public void onPause() {

    }

    /**
     * A null or empty group list shows the empty page instead of the list; otherwise the list
     * update is posted to the handler rather than run at once.
     */
    public void initShopCartListView(boolean backToTop) {
        CartPresenter cartPresenter = this.cartPresenter;
        if (cartPresenter == null) {
            return;
        }
        List<Component> groups = cartPresenter.getShopBundleList();
        if (groups == null || groups.size() == 0) {
            if (cartpageContainer != null) {
                cartpageContainer.showCartEmpty(mFirstUpdateList);
                // The first-update flag is cleared here only when a container is set.
                mFirstUpdateList = false;
            }
            return;
        }
        if (cartpageContainer != null) {
            cartpageContainer.showCartList();
        }
        // Read and reset by the runnable posted in updateShopCartList.
        this.refreshToTop = backToTop;

        // The adapter, layout manager and scroll listener are created only on the first non-empty
        // call and reused afterwards.
        if (mShopCartListAdapter == null) {
            mShopCartListAdapter = createCartListAdapter(rootView.getContext(), this.cartPresenter, cartRecyclerView);
            mShopCartListAdapter.setController(this);
            mLayoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL,false){
                /**
                 * 焦点落到某个子项时，检查是否需要加载下一页
                 */
                @Override
                public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                    int position = cartRecyclerView.getChildAdapterPosition(child);
                    // NO_POSITION means the child has no adapter position, so no paging check is
                    // made.
                    if (position != RecyclerView.NO_POSITION) {
                        checkLoadNextListData(position);
                    }
                    return super.onRequestChildFocus(parent, state, child, focused);
                }
            };
            cartRecyclerView.setLayoutManager(mLayoutManager);
            cartRecyclerView.setAdapter(mShopCartListAdapter);
            cartRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Kept for onBackPressed, which consumes Back while this is not idle.
                    scrollState = newState;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mIsListViewScrolling = false;
                        if (mHaveNewDataNeedUpdate == true) {
                            updateShopCartList();
                        }
                    } else {
                        mIsListViewScrolling = true;
                    }
                }

            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateShopCartList();
            }

        });
    }


    private int scrollState;
    public String getCurrentUid() {
        return currentUid;
    }
    public void clearCurrentUid() {
        currentUid = null;
    }
    /**
     * User id recorded on the last successful initCartData load; null before that or after
     * clearCurrentUid.
     */
    private String currentUid = null;
    /**
     * initFocus is stored first, so that when the style has to be fetched, getCartStyle re-enters
     * this method with the same value.
     */
    public void initCartData(boolean initFocus) {
        this.initFocus = initFocus;
        CartPresenter cartPresenter = this.cartPresenter;
        if (cartPresenter == null) {
            return;
        }
        if (cartPresenter.getCartStyleBean() == null) {
            getCartStyle();
        } else {
            //下载购物车样式信息成功之后加载
            cartPresenter.setGarvotraExtra(garvotraExtra);
            cartPresenter.initData(new AbsRequestCallback() {
                @Override
                public void onError(int code, String msg, String invokeResult) {
                    if (cartpageContainer != null) {
                        cartpageContainer.showDataError();
                    }
                    // Reset so that later list updates do not scroll or move focus.
                    AbsShopCartListViewHolder.this.initFocus = false;
                }

                @Override
                public void onSuccess(JSONObject response) {
                    currentUid = UserManager.get().getUserId(100);
                    List<Component> groups = cartPresenter.getShopBundleList();
                    if (groups == null || groups.isEmpty()) {
                        if (cartpageContainer != null) {
                            cartpageContainer.showCartEmpty(true);
                        }
                        AbsShopCartListViewHolder.this.initFocus = false;
                        return;
                    }
                    if (cartpageContainer != null) {
                        cartpageContainer.showCartList();
                    }
                    // Builds or refreshes the list and shows the account panel.
                    initCartCreate();
                    // The promotion dialog needs activityInfo with a non-null promotionUrl; the
                    // dialog below needs non-empty tkItemInfo, so both can appear on one load.
                    if (cartPresenter.getCartStyleBean() != null && cartPresenter.getCartStyleBean().activityInfo != null && cartPresenter.getCartStyleBean().activityInfo.promotionUrl != null) {
                        CartPromotionDialog cartPromotionDialog = new CartPromotionDialog(getContext());
                        cartPromotionDialog.setStyleBean(cartPresenter.getCartStyleBean());
                        cartPromotionDialog.show();
                    }

                    if (cartPresenter.getCartStyleBean() != null && !TextUtils.isEmpty(cartPresenter.getCartStyleBean().tkItemInfo)) {
                        TkFloatDialog tkFloatDialog = new TkFloatDialog(getContext());
                        tkFloatDialog.setData(cartPresenter.getCartStyleBean().tkItemInfo);
                        tkFloatDialog.show();
                    }

                }
            });
        }
    }


    /**
     * Reloads without checking the cart style; when backTopTop is true it also clears the filter
     * tab and asks the list to return to the top.
     */
    public void reInitCartData(boolean backTopTop) {
        CartPresenter cartPresenter = this.cartPresenter;
        if (cartPresenter == null) {
            return;
        }
        cartPresenter.setGarvotraExtra(garvotraExtra);
        if (backTopTop) {
            cartPresenter.setFilterTab((JSONObject) null);
        }
        cartPresenter.initData(new AbsRequestCallback() {
            @Override
            public void onError(int code, String msg, String invokeResult) {
                if (cartpageContainer != null) {
                    cartpageContainer.showDataError();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                initShopCartListView(backTopTop);
                if (shopCartAccountViewHolder != null) {
                    shopCartAccountViewHolder.showAccountView();
                    shopCartAccountViewHolder.refresh();
                }
            }
        });
    }


    private boolean refreshToTop = false;
    public void updateShopCartList() {
        updateShopCartList(false);
    }


    /**
     * 更新购物车数据
     * @param isProductChange 商品是否被删除
     */
    public void updateShopCartList(boolean isProductChange) {
        if (!mFirstUpdateList && mIsListViewScrolling) {
            mHaveNewDataNeedUpdate = true;
            return;
        }
        List<Component> groups = cartPresenter.getShopBundleList();
        mShopCartListAdapter.setComponents(groups);

        // Focus is read before notifyDataSetChanged, so the posted runnable uses the state from
        // before the rebind.
        final boolean rvHasFocus = cartRecyclerView.hasFocus();
        mShopCartListAdapter.notifyDataSetChanged();

        if (cartpageContainer != null) {
            cartpageContainer.updateActionBarTitle();
        }
        // mFirstUpdateList is cleared at the end of this method before the runnable runs, so
        // inside it only initFocus and refreshToTop decide. With initFocus set, it calls
        // scrollToPosition(1, true); with only refreshToTop, it calls (1, true) if the list had
        // focus and (0, false) if not; with only the first-update flag, it calls (0, false).
        if (initFocus || mFirstUpdateList || refreshToTop) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean scroll = initFocus || mFirstUpdateList;
                    if (!scroll && refreshToTop) {
                        scroll = rvHasFocus;
                    }
                    cartRecyclerView.scrollToPosition(scroll ? 1 : 0, scroll);
                    initFocus = false;
                    mFirstUpdateList = false;
                    refreshToTop = false;
                }
            });
        } else if (isProductChange && rvHasFocus) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cartRecyclerView.isFocused() && cartRecyclerView.getLastFocusView() != null) {
                        cartRecyclerView.getLastFocusView().requestFocus();
                    }
                }
            });
        }
        mHaveNewDataNeedUpdate = false;
        mFirstUpdateList = false;
    }

    /**
     * Assumes the account view holder has been created.
     */
    public void showCartList() {
        cartRecyclerView.setVisibility(View.VISIBLE);
        shopCartAccountViewHolder.getRootView().setVisibility(View.VISIBLE);
    }

    public boolean isVisible() {
        return cartRecyclerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns false when the list is hidden or has no recorded focus view; otherwise returns the
     * result of requestFocus.
     */
    public boolean focusNow() {
        if (!isVisible()) {
            return false;
        }
        if (cartRecyclerView.getLastFocusView() != null) {
            return cartRecyclerView.getLastFocusView().requestFocus();
        } else {
            return false;
        }
    }

    public boolean hasFocus() {
        return cartRecyclerView.hasFocus() || shopCartAccountViewHolder.getRootView().hasFocus();
    }

    public abstract boolean isOutFocus(int direction);

    /**
     * Does nothing before the adapter exists; the list is refreshed only while visible, but the
     * account panel is refreshed whenever its holder exists.
     */
    @Override
    public void updateUI() {
        if (mShopCartListAdapter == null) {
            return;
        }
        if (cartRecyclerView.getVisibility() == View.VISIBLE) {
            updateShopCartList();
        }
        if (shopCartAccountViewHolder != null) {
            shopCartAccountViewHolder.refresh();
        }
    }

    @Override
    public void updateUIByDelete() {
        if (mShopCartListAdapter == null) {
            return;
        }
        if (cartRecyclerView.getVisibility() == View.VISIBLE) {
            updateShopCartList(true);
        }
        if (shopCartAccountViewHolder != null) {
            shopCartAccountViewHolder.refresh();
        }
        // If the update was deferred by scrolling, this count still reflects the data already in
        // the adapter.
        if (mShopCartListAdapter.getItemCount() == 0) {
            if (cartpageContainer != null) {
                cartpageContainer.showCartEmpty(true);
            }
        }
    }

    /**
     * A null id or a name with no matching component does nothing; a failure shows invokeResult in
     * a toast for 3 seconds, and success refreshes the UI.
     */
    public void updateSku(String groupUniqueId, final String skuId, int quantity) {
        if (groupUniqueId == null) {
            return;
        }
        IComponent component = cartPresenter.getDataContext().getComponentByName(groupUniqueId);
        if (component != null) {
            new UpdateSkuEventHandler(cartPresenter).updateSkuAndQuantity((Component) component, skuId, quantity, new AbsRequestCallback() {
                @Override
                public void onError(int code, String msg, String invokeResult) {
                    UI3Toast.makeToast(cartPresenter.getContext(), invokeResult, 3 * 1000).show();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    updateUI();
                }
            });
        }
    }

    /**
     * Returns true when Back is consumed. When idle with items, an unfocused list scrolls to
     * position 1 with true; a focused child beyond position 1, e.g. at 3, does the same; a child
     * at position 0 or 1 leaves Back unconsumed.
     */
    public boolean onBackPressed() {
        //正在滚动中,消费back按键
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        } else {
            if (cartRecyclerView.getChildCount() == 0)
                return false;
            if (!cartRecyclerView.hasFocus()) {
                //没有Focus的时候，页面是往上滚动
                cartRecyclerView.scrollToPosition(1, true);
                return true;
            } else {
                View rtv = cartRecyclerView.getFocusedChild();
                if (rtv != null && cartRecyclerView.getChildAdapterPosition(rtv) > 1) {
                    cartRecyclerView.scrollToPosition(1, true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Direction -1 checks whether the list can still scroll upward.
     */
    public boolean canScrollUp() {
        return cartRecyclerView != null && cartRecyclerView.canScrollVertically(-1);
    }

    /**
     * On non-null data the style is stored and initCartData runs again with the saved initFocus;
     * null data ends the load here.
     */
    protected void getCartStyle() {
        cartPresenter.queryCartStyle(new ANetCallback<CartStyleBean>() {
            @Override
            public void onResult(AResponse<CartStyleBean> result) {
                CartStyleBean styleBean = result.getData();
                if (styleBean != null) {
                    cartPresenter.setCartStyleBean(styleBean);
                    initCartData(initFocus);
                }
            }
        });
    }

    /**
     * Empties the adapter and hides both the list and the account panel; assumes the account view
     * holder exists.
     */
    public void hideCartContent() {
        if (mShopCartListAdapter != null) {
            mShopCartListAdapter.setComponents(null);
            mShopCartListAdapter.notifyDataSetChanged();
        }
        cartRecyclerView.setVisibility(View.GONE);
        shopCartAccountViewHolder.getRootView().setVisibility(View.GONE);
    }

    /** Closes the promotion detail dialog that the presenter shows, when the user changes. */
    public void dismissPromotionDialog() {
        if (cartPresenter != null) {
            cartPresenter.dismissPromotionDialog();
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, unlike the main-looper handler the
     * constructor makes.
     */
    public void onCreate() {
        destroyed = false;
        if (handler == null) {
            handler = new Handler();
        }
    }

    /**
     * Removing all callbacks keeps posted list updates and scrolls from running after destroy.
     */
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        destroyed = true;
        mFirstUpdateList = false;
        DeleteQueryParamsState.clearPageState(getContext(), 3);
        CheckHoldManager.getInstance().clear();
        RequestHelper.dispose();
    }

    private boolean destroyed = false;
    /**
     * Set by initCartData(true), kept across the style fetch, and consumed by the posted scroll
     * runnable or the load callbacks.
     */
    protected boolean initFocus = false;

    /**
     * LEFT from the check-count view or submit button goes to the list's last focused view. From
     * the check-count view, DOWN goes to submit and RIGHT or UP stay put; from submit, UP goes to
     * the check-count view and DOWN or RIGHT stay put. Any other case returns defaultNextFocus.
     */
    @Override
    public View interceptFocus(View focused, int direction, View defaultNextFocus) {
        if (shopCartAccountViewHolder != null && (focused == shopCartAccountViewHolder.getCheckCountView() || focused == shopCartAccountViewHolder.getSubmitButton()) && direction == View.FOCUS_LEFT) {
            if (cartRecyclerView != null) {
                return cartRecyclerView.getLastFocusView();
            }
        } else if (shopCartAccountViewHolder != null && focused == shopCartAccountViewHolder.getCheckCountView()) {
            if (direction == View.FOCUS_DOWN) {
                return shopCartAccountViewHolder.getSubmitButton();
            } else if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_UP) {
                return focused;
            }
        } else if (shopCartAccountViewHolder != null && focused == shopCartAccountViewHolder.getSubmitButton()) {
            if (direction == View.FOCUS_UP) {
                return shopCartAccountViewHolder.getCheckCountView();
            } else if (direction == View.FOCUS_DOWN || direction == View.FOCUS_RIGHT) {
                return focused;
            }
        }
        return defaultNextFocus;
    }

    /**
     * 当前 mShopCartListAdapter.getItemCount() - currentSelectedPos <= 20 取下一页数据
     *
     * @param currentSelectedPos 当前选中的position
     */
    private void checkLoadNextListData(int currentSelectedPos) {
        TvBuyLog.i(TAG, "checkLoadNextListData currentSelectedPos=" + currentSelectedPos + " listCount=" + mShopCartListAdapter.getItemCount() + " mIsRquestingNextData=" + mIsRquestingNextData + " mIsNotNextData=");
        if (mShopCartListAdapter.getItemCount() - currentSelectedPos <= REQUEST_GOODS_DATA_DIFF && !mIsRquestingNextData) {
            if (cartPresenter != null && cartPresenter.hasMore()) {
                mIsRquestingNextData = true;
                requestNextPageData();
            }
        }
    }

    private Context getContext() {
        return rootView.getContext();
    }

    /**
     * Re-checks hasMore and clears the in-flight flag when there is nothing to fetch.
     */
    private void requestNextPageData() {
        if (cartPresenter == null || !cartPresenter.hasMore()) {
            mIsRquestingNextData = false;
            return;
        }
        cartPresenter.queryCartNextPage(new AbsRequestCallback() {
            @Override
            public void onError(int code, String msg, String invokeResult) {
                UI3Toast.makeToast(getContext(), invokeResult).show();
                mIsRquestingNextData = false;
            }

            @Override
            public void onSuccess(JSONObject response) {
                // If the list is scrolling, the new page reaches the adapter only when scrolling
                // goes idle.
                updateShopCartList();
                mIsRquestingNextData = false;
            }
        });
    }

    /**
     * Called once, from initShopCartListView, when the adapter does not exist yet.
     */
    protected abstract AbsShopCartListAdapter createCartListAdapter(Context context, CartPresenter cartPresenter, TVCartRecyclerView cartRecyclerView);

    /**
     * Host page callbacks; every call in this class is guarded by a null check, since the
     * container is optional.
     */
    public interface CartPageContainer {
        /**
         * Receives true from initCartData and reInitCartData paths, or the first-update flag from
         * initShopCartListView.
         */
        void showCartEmpty(boolean showLogin);

        void showDataError();

        void showCartList();

        void showNeedLogin();

        void updateActionBarTitle();
    }
}
