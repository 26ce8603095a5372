/*
 * Shows a TV screen of the user's orders: four tab buttons pick an order state, a three-column
 * grid lists that state's orders page by page, and buttons inside each order start detail,
 * logistics, cancel, payment or add-to-bag actions routed through onClickOp. Callers construct the
 * view, optionally call setInitTab, then call initData, and must forward onResume so a login
 * started from here can resume loading. A change of tab focus posts a delayed handler message that
 * ends in refreshOrderList. refreshData, requestBoughtList and the load-more listener share
 * currentTab, currentPage, totalPage, adapter and the loading flag, and each successful list
 * response is dropped when its tab is no longer currentTab.
 */
package com.zalriria.android.tvorder;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvorder.pay.PaymentManager;
import com.zalriria.android.tvorder.request.LogisticResponse;
import com.zalriria.android.tvorder.request.OrderListResponse;
import com.zalriria.android.tvorder.request.RequestHelper;
import com.zalriria.android.tvorder.view.CancelOrderDialog;
import com.zalriria.android.tvorder.view.LogisticsDialog;
import com.zalriria.android.tvorder.view.OrderDetailView;
import com.zalriria.android.tvorder.view.OrderListAdapter;
import com.zalriria.android.tvorder.view.OrdersRecyclerView;
import com.zalriria.android.tvviews.loading.LoadingDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * Serves as the Handler.Callback for its own delayed tab-refresh messages and as the adapter's
 * listener for order operation buttons, so both kinds of event come back into this one view.
 */
public class OrderListView extends FrameLayout implements Handler.Callback, OrderListAdapter.OrderOpClickListener{
    private TextView title;
    private ImageView icon;
    private ImageView bgView;
    /**
     * Held weakly so the view does not keep the activity alive; most UI work below checks both the
     * reference and its referent before use, and dispose clears the reference entirely.
     */
    private WeakReference<Activity> mActivity;
    private  View emptyView;
    private  TextView emptyHint;
    private  TextView btnLogin;
    private  TextView loginHint;
    private FrameLayout headContainer;
    private  TextView endView;
    private  TextView tab1;
    private  TextView tab2;
    private  TextView tab3;
    private  TextView tab4;
    private OrdersRecyclerView recyclerView;
    private GridLayoutManager lm;
    private OrderListAdapter adapter;
    private Handler handler;
    private LoadingDialog progressDialog;
    /**
     * Both page numbers come from the response meta fields, and load-more stays enabled while
     * currentPage < totalPage: with 1 and 3 it is on, with 3 and 3 it is off, and if totalPage
     * never parses it stays 0 so the check fails.
     */
    private int currentPage;
    private int totalPage ;
    /**
     * Holds the TabType value string of the selected tab; it stays null until initData or a tab
     * focus sets it, and every list request reads it.
     */
    private String currentTab;
    /**
     * Message id used only by triggerRefresh and handleMessage; removing pending messages with
     * this id is what collapses rapid tab changes into one request.
     */
    private final  int MSG_REFRESHORDER = 861222;
    /**
     * Maps tab position to order state, position 0 to tab1 through position 3 to tab4; applyConfig
     * may replace it with a shorter array, which then limits which tabs triggerRefresh honours.
     */
    private StyleConfig.TabType[] mTabTypes = new StyleConfig.TabType[]{StyleConfig.TabType.All, StyleConfig.TabType.WaitPay, StyleConfig.TabType.WaitSend, StyleConfig.TabType.WaitConfirm};
    private StyleConfig.TabType initTab = null;
    private String defaultBGImage = "https://gw.alicdn.com/imgextra/i2/O1CN01j9YAxl241BpvZD9gp_!!6000000007330-2-tps-1920-540.png";
    /**
     * Runs once on the next onResume and is then cleared; it is set just before sending the user
     * to the login screen so loading can continue on return.
     */
    private Runnable pendingAction = null;

    /**
     * Translates the four known strings into a TabType for initData to select; null or any other
     * string leaves the previous initTab in place, and it has to be called before initData to have
     * any effect.
     */
    public void setInitTab(String tab) {
        if (tab == null) {
            return;
        }
        switch (tab) {
            case "all":
                initTab = StyleConfig.TabType.All;
                break;
            case "waitSend":
                initTab = StyleConfig.TabType.WaitSend;
                break;
            case "waitPay":
                initTab = StyleConfig.TabType.WaitPay;
                break;
            case "waitConfirm":
                initTab = StyleConfig.TabType.WaitConfirm;
                break;
        }
    }

    /**
     * With no StyleConfig, applyConfig only loads the default background image.
     */
    public OrderListView(Activity activity) {
        this(activity,null);
    }

    /**
     * The Handler is bound to the constructing thread's looper, so refresh messages are handled on
     * that thread. findViews must run before applyConfig because applyConfig writes to the views
     * it looks up.
     */
    public  OrderListView(Activity activity, StyleConfig styleConfig) {
        super(activity);
        setAddStatesFromChildren(false);
        this.mActivity = new WeakReference<>(activity);
        this.handler = new Handler(this);
        LayoutInflater.from(activity).inflate(R.layout.tvorder_order_main, this, true);
        setClipChildren(false);
        findViews();
        applyConfig(styleConfig);
    }
    /**
     * For each resource id field, -1 means unset. The background follows a fixed priority:
     * resource id, then image URL when the activity is still alive, then the built-in default
     * image. A null config also gets the default image.
     */
    private void applyConfig(StyleConfig styleConfig) {
        if (styleConfig != null) {
            if(styleConfig.backgoundDrawableResId != -1) {
                try {
                    bgView.setImageResource(styleConfig.backgoundDrawableResId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(styleConfig.backgroundImgUrl)) {
                if(mActivity != null && mActivity.get() != null) {
                    MImageLoader.getInstance().displayImage(getContext(), styleConfig.backgroundImgUrl, bgView, R.drawable.tvorder_orderlist_bg, R.drawable.tvorder_orderlist_bg, 0);
                }
            } else {
                MImageLoader.getInstance().displayImage(getContext(), defaultBGImage, bgView, R.drawable.tvorder_orderlist_bg, R.drawable.tvorder_orderlist_bg, 0);
            }
            if (styleConfig.tabTextColorResId != -1) {
                try {
                    // One ColorStateList is shared by all four tabs, so focused and hovered tabs
                    // change colour through their own drawable state.
                    ColorStateList stateList = getResources().getColorStateList(styleConfig.tabTextColorResId);
                    tab4.setTextColor(stateList);
                    tab1.setTextColor(stateList);
                    tab3.setTextColor(stateList);
                    tab2.setTextColor(stateList);
                } catch (Exception e) {
                }
            }if (styleConfig.tabBackgroundDrawableResId != -1) {
                try {
                    // Each tab gets its own freshly loaded and mutated drawable, so a state change
                    // on one tab's background cannot alter the shared constant state seen by the
                    // other tabs.
                    Drawable drawable = getResources().getDrawable(styleConfig.tabBackgroundDrawableResId);
                    tab4.setBackground(drawable.mutate());
                     drawable = getResources().getDrawable(styleConfig.tabBackgroundDrawableResId);
                    tab1.setBackground(drawable.mutate());
                     drawable = getResources().getDrawable(styleConfig.tabBackgroundDrawableResId);
                    tab3.setBackground(drawable.mutate());
                     drawable = getResources().getDrawable(styleConfig.tabBackgroundDrawableResId);
                    tab2.setBackground(drawable.mutate());
                } catch (Exception e) {
                }
            }if (styleConfig.buttonBgResId != -1) {
                try {
                    btnLogin.setBackgroundResource(styleConfig.buttonBgResId);
                } catch (Exception e) {
                }
            }
            // Custom tabs apply only when both names and types are non-empty; the count is the
            // shorter length. For example 3 types and 4 names give 3 visible tabs, tab4 stays
            // invisible and mTabTypes has length 3.
            boolean mc = (styleConfig.tabTypes != null && styleConfig.tabTypes.length > 0);
            boolean nc = (styleConfig.tabNames != null && styleConfig.tabNames.length > 0);
            boolean only = (mc & nc);
            if (only) {
                int count = Math.min(styleConfig.tabNames.length, styleConfig.tabTypes.length);
                mTabTypes = new StyleConfig.TabType[count];
                // reset tabs
                tab1.setVisibility(INVISIBLE);
                tab2.setVisibility(INVISIBLE);
                tab3.setVisibility(INVISIBLE);
                tab4.setVisibility(INVISIBLE);
                for (int i = 0; i < count; i++) {
                    mTabTypes[i] = styleConfig.tabTypes[i];
                    setTab(i, styleConfig.tabNames[i]);
                }
            }
        } else {
            MImageLoader.getInstance().displayImage(getContext(), defaultBGImage, bgView, R.drawable.tvorder_orderlist_bg, R.drawable.tvorder_orderlist_bg, 0);
        }
    }
    /**
     * Index 0 to 3 selects tab1 to tab4; any other index matches no case and the call does
     * nothing.
     */
    private void setTab(int index, CharSequence text) {
        TextView btn = null;
        switch (index) {
            case 0:
                btn = tab1;
                break;
            case 1:
                btn = tab2;
                break;
            case 2:
                btn = tab3;
                break;
            case 3:
                btn = tab4;
                break;
        }
        if (btn != null) {
            btn.setText(text);
            btn.setVisibility(VISIBLE);
        }
    }
    /**
     * The action is cleared after it runs, so a later resume does not repeat it.
     */
    public void onResume (){
        if (pendingAction != null) {
            pendingAction.run();
        }
        pendingAction = null;
    }
    public void onPause() {
        // Leaving the screen takes the spinner down; a request still running hides it again when it ends.
        hideProgress();
    }
    /**
     * The dialog is created lazily on the current activity and reused until hideProgress drops it;
     * any error while creating or showing it, such as a gone activity, is ignored.
     */
    public void showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(mActivity.get());
            }
            progressDialog.show();
        } catch (Throwable ignore) {

        }

    }
    /**
     * Besides removing the spinner, this keeps emptyHint in step with the list: a null adapter or
     * zero items shows it, otherwise it is hidden.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        progressDialog = null;
        if (adapter != null
                && adapter.getItemCount() != 0) {
            emptyHint.setVisibility(View.INVISIBLE);
        } else {
            emptyHint.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Reloads page 1 of currentTab into the existing adapter; cancel and payment success call it
     * to show updated orders. When the user is not logged in, the SDK type shows the login prompt
     * and other types open login directly; with no user delegate nothing happens.
     */
    public void refreshData() {
        currentPage = 1;
        if (SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
            showProgress();
            // The tab is captured at request time so a response arriving after the user moved to
            // another tab is ignored instead of overwriting that tab's list.
            final String type = currentTab;
            RequestHelper.requestBoughtList(currentTab, "" + currentPage, "tborder", "1.0", new RequestHelper.RequestCallback<OrderListResponse>() {
                @Override
                public void onSuccess(OrderListResponse orderListResponse) {
                    if (!TextUtils.equals(type, currentTab)) {
                        return;
                    }
                    try {
                        // A missing field, a null in the chain or a non-numeric value throws and
                        // is swallowed, leaving the previous page number in place.
                        String cp = orderListResponse.data.meta.page.fields.get("currentPage");
                        currentPage = Integer.parseInt(cp);
                    } catch (Exception e) {

                    }
                    try {
                        String cp = orderListResponse.data.meta.page.fields.get("totalPage");
                        totalPage = Integer.parseInt(cp);
                    } catch (Exception e) {

                    }
                    if (adapter == null) {
                        adapter = new OrderListAdapter(getContext());
                        adapter.setOrderOpClickListener(OrderListView.this);
                        adapter.setData(orderListResponse.data.group);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setData(orderListResponse.data.group);
                        adapter.notifyDataSetChanged();
                    }
                    // With currentPage 1 and totalPage 3 the grid may request page 2; once both
                    // are 3, load-more stops.
                    recyclerView.setEnableLoadMore(currentPage < totalPage);
                    showListOrEmpty(orderListResponse.data.group);
                    hideProgress();
                }

                @Override
                public void onFailure(int requestCode, String requestMsg, String errorMsg) {
                    hideProgress();
                    // Login-failure responses only take the spinner down and show no toast.
                    if ("ANDROID_SYS_LOGIN_FAIL".equalsIgnoreCase(requestMsg)) {
                        return;
                    }
                    if(mActivity != null && mActivity.get() != null){
                        UI3Toast.makeToast(mActivity.get(), errorMsg).show();
                    }
                }
            });
        } else if (SdkDelegateConfig.getUserInfoDelegate() != null) {
            if (SdkDelegateConfig.getType() == SdkDelegateConfig.TYPE_SDK) {
                emptyView.setVisibility(View.VISIBLE);
                loginHint.setVisibility(VISIBLE);
                emptyHint.setVisibility(GONE);
                endView.setVisibility(GONE);
                btnLogin.setVisibility(VISIBLE);
                btnLogin.requestFocus();
            } else {
                if(mActivity != null && mActivity.get() != null) {
                    SdkDelegateConfig.getUserInfoDelegate().toLogin(mActivity.get());
                }
            }
        }
    }
    /**
     * Selects the tab named by setInitTab when mTabTypes contains it, marking it hovered and
     * focused, then loads the list or starts login.
     */
    public void initData() {
        boolean inited = false;
        if (initTab != null) {
            if (mTabTypes != null && mTabTypes.length > 0) {
                for (int i = 0; i < mTabTypes.length; i++) {
                    if (mTabTypes[i] == initTab) {
                        inited = true;
                        getButton(i).setHovered(true);
                        // currentTab is set before requestFocus so the tab focus listener sees no
                        // change and posts no refresh message, leaving the single request to the
                        // code below.
                        currentTab = initTab.getValue();
                        getButton(i).requestFocus();
                        break;
                    }
                }
            }
        }
        boolean isLogin = SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin();
        if (isLogin) {
            emptyView.setVisibility(View.GONE);
            showProgress();
            // An initTab that no tab position offers falls back to "all", as does having no
            // initTab.
            currentTab = inited && initTab != null ? initTab.getValue() : "all";
            // Only a tab other than All waits 50 ms before its request; All is requested at once.
            if (!TextUtils.equals(currentTab, StyleConfig.TabType.All.getValue())) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestBoughtList();
                    }
                }, 50);
            } else {
                requestBoughtList();
            }
        } else if (SdkDelegateConfig.getUserInfoDelegate() != null) {
            // Without login, the SDK type shows the login prompt inside the empty view with focus
            // on the button. Other types open login and leave a pendingAction: on return a
            // logged-in user gets initData again, while a still logged-out user has the activity
            // finished.
            if (SdkDelegateConfig.getType() == SdkDelegateConfig.TYPE_SDK) {
                emptyView.setVisibility(View.VISIBLE);
                loginHint.setVisibility(VISIBLE);
                emptyHint.setVisibility(GONE);
                endView.setVisibility(GONE);
                btnLogin.setVisibility(VISIBLE);
                btnLogin.requestFocus();
            } else {
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        if (SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                            initData();
                        } else {
                            if(mActivity != null && mActivity.get() != null) {
                                mActivity.get().finish();
                            }
                        }
                    }
                };
                if(mActivity != null && mActivity.get() != null) {
                    SdkDelegateConfig.getUserInfoDelegate().toLogin(mActivity.get());
                }
            }
        }
    }
    /**
     * Always asks for page 1 of currentTab. Unlike refreshData, the first adapter created here
     * enables stable ids and gets focus moved to the first grid child after 20 ms, once the grid
     * has had time to lay out children.
     */
    private void requestBoughtList() {
        final String type = currentTab;
        RequestHelper.requestBoughtList(currentTab, "1", "tborder", "1.0", new RequestHelper.RequestCallback<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse orderListResponse) {
                // Same stale-tab guard as refreshData: a response for a tab the user has left does
                // not touch the list.
                if (!TextUtils.equals(type, currentTab)) {
                    return;
                }
                try {
                    String cp = orderListResponse.data.meta.page.fields.get("currentPage");
                    currentPage = Integer.parseInt(cp);
                } catch (Exception e) {

                }
                try {
                    String cp = orderListResponse.data.meta.page.fields.get("totalPage");
                    totalPage = Integer.parseInt(cp);
                } catch (Exception e) {

                }
                if (adapter == null) {
                    adapter = new OrderListAdapter(getContext());
                    adapter.setHasStableIds(true);
                    adapter.setOrderOpClickListener(OrderListView.this);

                    adapter.setData(orderListResponse.data.group);
                    recyclerView.setAdapter(adapter);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(recyclerView.getChildCount() > 0) {
                                recyclerView.getChildAt(0).requestFocus();
                            }
                        }
                    }, 20);
                } else {
                    adapter.setData(orderListResponse.data.group);
                    adapter.notifyDataSetChanged();
                }
                recyclerView.setEnableLoadMore(currentPage < totalPage);
                showListOrEmpty(orderListResponse.data.group);
                hideProgress();
            }

            @Override
            public void onFailure(int requestCode, String requestMsg, String errorMsg) {
                hideProgress();
                if ("ANDROID_SYS_LOGIN_FAIL".equalsIgnoreCase(requestMsg)) {
                    return;
                }

                if(mActivity != null && mActivity.get() != null) {
                    UI3Toast.makeToast(mActivity.get(), errorMsg).show();
                }
            }
        });
    }

    /**
     * After this, the activity-guarded callbacks skip their toasts, dialogs and navigation, and
     * showProgress fails inside its catch.
     */
    public void dispose() {
        mActivity = null;
    }
    /**
     * Binds tab1 to tab4 to the all, waitpay, waitsend and waitconfirm ids, then wires login, grid
     * focus handling, the layout manager, the item decoration and paging.
     */
    private void findViews() {
        title = (TextView) findViewById(R.id.title);
        icon = (ImageView) findViewById(R.id.icon);
        bgView = (ImageView) findViewById(R.id.bg);
        emptyView = findViewById(R.id.emptyView);
        emptyHint = (TextView) findViewById(R.id.emptyHint);
        btnLogin = (TextView) findViewById(R.id.btnLogin);
        headContainer = (FrameLayout) findViewById(R.id.headcontainer);
        headContainer.setScrollContainer(true);
        loginHint = (TextView) findViewById(R.id.loginHint);
        tab1 = (TextView) findViewById(R.id.all);
        tab4 = (TextView) findViewById(R.id.waitconfirm);
        tab2 = (TextView) findViewById(R.id.waitpay);
        tab3 = (TextView) findViewById(R.id.waitsend);
        endView = (TextView) findViewById(R.id.endView);
        recyclerView = (OrdersRecyclerView) findViewById(R.id.goodsList);
        // Login from the empty view stores initData as the pendingAction, so loading restarts on
        // the next onResume after the login screen closes.
        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SdkDelegateConfig.getUserInfoDelegate() != null) {
                    pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    };
                    if(mActivity != null && mActivity.get() != null) {
                        SdkDelegateConfig.getUserInfoDelegate().toLogin(mActivity.get());
                    }
                }
            }
        });

        // Keeps UP from the grid's first row on the selected tab rather than on whatever view is
        // geometrically nearest.
        recyclerView.setOnFocusSearchIntercept(new OrdersRecyclerView.OnFocusSearchIntercept() {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
               // Walks up from the focused view until it reaches the grid's direct child; a view
               // outside the grid ends the walk with a different parent and gets null, meaning
               // default focus search.
               while (focused.getParent() != recyclerView && focused.getParent() instanceof View) {
                   focused = (View) focused.getParent();
               }
               if (focused.getParent() != recyclerView) {
                   return null;
               }
               int p = recyclerView.getChildAdapterPosition(focused);
               // Positions 0 to 2 form the first row of the three-column grid. UP from there
               // returns the hovered tab, or null, and so default search, when no tab is hovered.
               if (p >= 0 && p < 3) {
                   if (direction == FOCUS_UP) {
                       return findCurrentButton();
                   }
               }
                return null;
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
        // All four tabs share one listener, which keeps exactly one tab hovered and refreshes the
        // list for it.
        tab1.setOnFocusChangeListener(tabFocusListener);
        tab3.setOnFocusChangeListener(tabFocusListener);
        tab2.setOnFocusChangeListener(tabFocusListener);
        tab4.setOnFocusChangeListener(tabFocusListener);
        (lm = new GridLayoutManager(mActivity.get(), 3) {
            // Replaces the default scroll-into-view so focus changes scroll the grid: the first
            // row scrolls to the top, other rows scroll by delta to bring the child near the
            // middle. For example with parent centre 500 px, child centre 700 px and the dimension
            // resolving to 48 px, delta is 248 and the grid scrolls down by that. Returning true
            // marks the request handled; on any error the default handling runs.
            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                try {
                    Rect recycleRect = new Rect();
                    parent.getDrawingRect(recycleRect);

                    Rect childRect = new Rect();
                    child.getDrawingRect(childRect);
                    RecyclerView.ViewHolder pvh = parent.getChildViewHolder(child);
                    parent.offsetDescendantRectToMyCoords(child, childRect);
                    int delta = childRect.centerY() - recycleRect.centerY() + getResources().getDimensionPixelSize(R.dimen.values_dp_32);
                    if (parent.getChildAdapterPosition(child) <= 2) {//consider scroll top
                        parent.smoothScrollToPosition(0);
                    } else if (delta != 0) {//consider aligning center
                        parent.smoothScrollBy(0, delta);
                    }
                    // The newly focused order card is expanded.
                    if (pvh instanceof OrderListAdapter.ItemViewHolder) {
                        ((OrderListAdapter.ItemViewHolder)pvh).expand();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    return super.onRequestChildFocus(parent, state, child, focused);
                }
                return true;
            }
            // DOWN with nowhere to go keeps focus on the current item instead of letting it leave
            // the grid; other directions use the default.
            public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
                if (direction == FOCUS_DOWN) {
                    return focused;
                }
                return super.onFocusSearchFailed(focused, direction, recycler, state);
            }

            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 0;
            }
        }).setInitialPrefetchItemCount(0);
        lm.setItemPrefetchEnabled(false);
        // The last adapter position spans all three columns and every other position one. For
        // example with 7 items, positions 0 to 5 fill two rows and position 6 takes a full row. It
        // reads the adapter field at call time.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == adapter.getItemCount()-1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Inner items get 8 dp on each side. The first row gets a 20 dp top gap, and later
            // rows a negative 21 dp top offset that shifts them up. The last position keeps
            // default offsets.
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int h = getResources().getDimensionPixelSize(R.dimen.values_dp_8);
                int horDef = getResources().getDimensionPixelSize(R.dimen.values_dp_20);
                int verDef = getResources().getDimensionPixelSize(R.dimen.values_dp_21);
                if (pos != parent.getAdapter().getItemCount() - 1) {

                    if (pos < 3) {
                        outRect.set(h, horDef, h, 0);
                    } else {
                        outRect.set(h,- verDef,h,0 );
                    }
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }

            @Override
            public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                int chc = parent.getChildCount() - 1;
                if (chc >= 0) {
                    View cv = parent.getChildAt(chc);
                    if (cv instanceof ViewGroup && ((ViewGroup)cv).getChildCount() <= 0) {
                        if (parent.getChildAdapterPosition(cv) >= 4) {
                            endView.setVisibility(VISIBLE);
                        } else {
                            endView.setVisibility(GONE);
                        }
                    } else {
                        endView.setVisibility(GONE);
                    }
                }
                // The header follows focus: a focused item in the first row scrolls it back to 0,
                // and any later row scrolls it up by 16 dp.
                View fv = recyclerView.getFocusedChild();
                if (fv != null) {
                    if (recyclerView.getChildAdapterPosition(fv) < 3) {
                        headContainer.scrollTo(0, 0);
                    } else {
                        headContainer.scrollTo(0, getResources().getDimensionPixelSize(R.dimen.values_dp_16));
                    }
                }
            }
        });
        recyclerView.setLoadMoreBeforehandCount(2);
        recyclerView.setOnLoadMoreListener(new OrdersRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The loading flag allows only one page request at a time; each callback path
                // resets it.
                if (loading) {
                    return;
                }
                loading = true;
                showProgress();
                final String requestTab = currentTab;
                // Both the adapter and the tab are captured because refreshOrderList builds a new
                // adapter on a tab change. For example after All to WaitPay and back to All, the
                // tab string matches again but the adapter differs, so the old page is dropped.
                final OrderListAdapter requestAdapter = adapter;
                RequestHelper.requestBoughtList(currentTab, "" + (currentPage+1), "tborder", "1.0", new RequestHelper.RequestCallback<OrderListResponse>() {
                    @Override
                    public void onSuccess(OrderListResponse orderListResponse) {
                        if (adapter != requestAdapter || !TextUtils.equals(requestTab, currentTab)) {
                            loading = false;
                            hideProgress();
                            return;
                        }
                        try {
                            String cp = orderListResponse.data.meta.page.fields.get("currentPage");
                            currentPage = Integer.parseInt(cp);
                        } catch (Exception e) {

                        }
                        try {
                            String cp = orderListResponse.data.meta.page.fields.get("totalPage");
                            totalPage = Integer.parseInt(cp);
                        } catch (Exception e) {

                        }
                        // Pages are appended to the current adapter; the next load asks for the
                        // parsed currentPage plus one.
                        adapter.appendData(orderListResponse.data.group);
                        recyclerView.setEnableLoadMore(currentPage< totalPage);
                        loading = false;
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int requestCode, String requestMsg, String errorMsg) {
                        // A failure disables load-more only when it still belongs to the list on
                        // screen, so a stale failure cannot stop paging of a newer list.
                        if (adapter == requestAdapter && TextUtils.equals(requestTab, currentTab)) {
                            recyclerView.setEnableLoadMore(false);
                        }
                        loading = false;
                        hideProgress();
                        if ("ANDROID_SYS_LOGIN_FAIL".equalsIgnoreCase(requestMsg)) {
                            return;
                        }
                        if(mActivity != null && mActivity.get() != null) {
                            UI3Toast.makeToast(mActivity.get(), errorMsg).show();
                        }
                    }
                });
            }
        });
        // The grid itself takes no focus, so focus lands on its items.
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(lm);
    }
    /**
     * Maps index 0 to 3 to tab1 to tab4; index 4 also gives tab4, and any other index gives null.
     */
    private View getButton(int index) {
        switch (index) {
            case 0:
                return tab1;
            case 1:
                return tab2;
            case 2:
                return tab3;
            case 3:
            case 4:
                return tab4;
        }
        return null;
    }
    /**
     * Returns the hovered tab, which marks the selected one after focus has moved into the grid.
     * It checks tab1, tab4, tab3, tab2 in that order and returns null when none is hovered.
     */
    private View findCurrentButton() {
        if (tab1.isHovered()) {
            return tab1;
        } else if (tab4.isHovered()) {
            return tab4;
        } else if (tab3.isHovered()) {
            return  tab3;
        } else if (tab2.isHovered()) {
            return  tab2;
        }
        return null;
    }
    /**
     * Back or Escape while focus is in the grid is consumed: the key-down does nothing, and the
     * key-up moves focus to the selected tab and scrolls the grid to the top, so the activity is
     * not closed. With focus elsewhere both events go to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (recyclerView.findFocus() != null) {
                    return true;
                }
            } else {
                if (recyclerView.findFocus() != null) {
                    View cb = findCurrentButton();
                    if (cb != null) {
                        cb.requestFocus();
                    }
                    recyclerView.scrollToPosition(0);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Acts only on focus gain: the focused tab becomes the only hovered one, the header scrolls
     * back and triggerRefresh loads it. Losing focus leaves the hover in place, which is how
     * findCurrentButton still finds the selected tab.
     */
    private OnFocusChangeListener tabFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                tab1.setHovered(v == tab1);
                tab2.setHovered(v == tab2);
                tab3.setHovered(v == tab3);
                tab4.setHovered(v == tab4);
                try {
                    headContainer.scrollTo(0, 0);
                } catch (Exception e) {
                }
                triggerRefresh(v);
            }

        }
    };
    private boolean loading = false;
    private boolean consumKeyUp = false;
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_REFRESHORDER) {
            refreshOrderList((String) msg.obj);
        }
        return false;
    }
    /**
     * An empty or missing group shows emptyView without the login prompt, button or end marker;
     * otherwise the list is shown.
     */
    private void showListOrEmpty(List<Map<String, List<OrderListResponse.Cell>>> group) {
        if (group == null || group.isEmpty()) {
            recyclerView.setVisibility(INVISIBLE);
            emptyView.setVisibility(VISIBLE);
            loginHint.setVisibility(GONE);
            endView.setVisibility(GONE);
            btnLogin.setVisibility(GONE);
        } else {
            recyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        }
    }
    /**
     * Unlike refreshData, always builds a new adapter, so items of the previous tab are replaced
     * and pending load-more results for the old adapter are discarded. The type passed in, not
     * currentTab, is requested, and the result is dropped if currentTab has moved on.
     */
    private void refreshOrderList(final String type) {
      showProgress();
        RequestHelper.requestBoughtList(type, "1", "tborder", "1.0", new RequestHelper.RequestCallback<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse orderListResponse) {
                if (!TextUtils.equals(type, currentTab)) {
                    return;
                }
                try {
                    String cp = orderListResponse.data.meta.page.fields.get("currentPage");
                    currentPage = Integer.parseInt(cp);
                } catch (Exception e) {
                }
                try {
                    String cp = orderListResponse.data.meta.page.fields.get("totalPage");
                    totalPage = Integer.parseInt(cp);
                } catch (Exception e) {
                }
                adapter = new OrderListAdapter(getContext());
                adapter.setHasStableIds(true);
                adapter.setOrderOpClickListener(OrderListView.this);
                adapter.setData(orderListResponse.data.group);
                recyclerView.setAdapter(adapter);
                recyclerView.setEnableLoadMore(currentPage < totalPage);
                showListOrEmpty(orderListResponse.data.group);
                hideProgress();
            }

            @Override
            public void onFailure(int requestCode, String requestMsg, String errorMsg) {
                // Disables load-more only if the failed request still belongs to the current tab.
                if (TextUtils.equals(type, currentTab)) {
                    recyclerView.setEnableLoadMore(false);
                }
                hideProgress();
                if ("ANDROID_SYS_LOGIN_FAIL".equalsIgnoreCase(requestMsg)) {
                    return;
                }
                if(mActivity != null && mActivity.get() != null) {
                    UI3Toast.makeToast(mActivity.get(), errorMsg).show();
                }

            }
        });
    }
    /**
     * Returns the first entry of subAuctionIds in the first storage cell that is neither empty nor
     * "0". For example ["0","123","456"] gives "123". It returns null when there is no storage
     * cell, data or array, or no usable entry.
     */
    private String getFirstItemId(List<OrderListResponse.Cell> cells) {
        String itemId = null;
        List<OrderListResponse.Cell> sC = OrderListAdapter.findCell(cells, "storage");
        if (sC != null && !sC.isEmpty()) {
            OrderListResponse.CellData sCD = sC.get(0).findCellData("biz", "storage");
            if (sCD != null) {
                JSONArray jsonArray = (JSONArray) sCD.getFieldData("subAuctionIds");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        String tmp = jsonArray.getString(i);
                        if (!TextUtils.isEmpty(tmp) && !"0".equalsIgnoreCase(tmp)) {
                            itemId = tmp;
                            break;
                        }
                    }
                }
            }
        }
        return  itemId;
    }
    /**
     * Reads the seller id from the first head cell; it is null when the cell or its seller data is
     * missing.
     */
    private String getShopId(List<OrderListResponse.Cell> cells) {
        String shopId = null;
        List<OrderListResponse.Cell> sC = OrderListAdapter.findCell(cells, "head");
        if (sC != null && !sC.isEmpty()) {
            OrderListResponse.CellData sCD = sC.get(0).findCellData("biz", "seller");
            if (sCD != null) {
                shopId = (String) sCD.getFieldData("id");
            }
        }
        return  shopId;
    }

    /**
     * Maps the tab view to position 3 to 0, with -1 for an unknown view. A position past the end
     * of mTabTypes, such as tab3 with two configured tabs, is ignored. currentTab changes at once,
     * but only a real change posts a refresh, after cancelling any pending one and waiting 200 ms.
     * For example All to WaitPay to WaitSend within 200 ms requests only WaitSend.
     */
    private void triggerRefresh(View v) {
        int p = (v == tab4) ? 3 : ((v == tab3) ? 2 :((v == tab2) ? 1 : ((v == tab1) ? 0 : -1)));
        String type = p >= mTabTypes.length || p < 0 ? null : mTabTypes[p].getValue();
        if (type == null) {
            return;
        }
        boolean change = !type.equals(currentTab);
        currentTab = type;
        if (change) {
            Message message = handler.obtainMessage(MSG_REFRESHORDER);
            message.obj = type;
            handler.removeMessages(MSG_REFRESHORDER);
            handler.sendMessageDelayed(message, 200);
        }
    }
   /**
    * Dispatches on the case-insensitive op name. Each handled op reports an analytics event with
    * the delegate's common parameters plus item_id and shop_id when they can be found; unknown ops
    * do nothing.
    */
   @Override
   public void onClickOp(final String op,final String orderId, final List<OrderListResponse.Cell> datas) {
       if ("viewDetail".equalsIgnoreCase(op)) {
           String itemId = getFirstItemId(datas);
           String shopId = getShopId(datas);
           Map<String, String> utparam = new HashMap<>();
           if (SdkDelegateConfig.getAnalyticDelegate() != null) {
               SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utparam);
           }
           if (!TextUtils.isEmpty(itemId)) {
               utparam.put("item_id", itemId);
           }
           if (!TextUtils.isEmpty(shopId)) {
               utparam.put("shop_id", shopId);
           }
           utparam.put("spm", "a2o0j.13825966.button.detail");
           UTAnalyUtils.updateNextPageProperties("a2o0j.13825966");
           UTAnalyUtils.utbcContronl("Page_TbOrders", "Button_Orders_Detail", utparam, false);
           // Opening the detail needs both a transition delegate and a live activity; the map
           // carries the target key and the order id.
           if (SdkDelegateConfig.getTransitionDelegate() != null) {
               Map<String, Serializable> sep = new HashMap<>();
               sep.put("TO_KEY", "TO_ORDER_DETAIL");
               sep.put(OrderDetailView.ORDER_ID_KEY, orderId);
               if(mActivity != null && mActivity.get() != null) {
                   SdkDelegateConfig.getTransitionDelegate().performTransition(mActivity.get(), sep);
               }
           }
       } else if("viewLogistic".equalsIgnoreCase(op)) {
           showProgress();
           final String itemId = getFirstItemId(datas);
           final String shopId = getShopId(datas);
           Map<String, String> utparam = new HashMap<>();
           if (SdkDelegateConfig.getAnalyticDelegate() != null) {
               SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utparam);
           }
           if (!TextUtils.isEmpty(itemId)) {
               utparam.put("item_id", itemId);
           }
           if (!TextUtils.isEmpty(shopId)) {
               utparam.put("shop_id", shopId);
           }
           utparam.put("spm", "a2o0j.13825966.button.logistic");
           UTAnalyUtils.utbcContronl("Page_TbOrders", "Button_Orders_Logistic", utparam, false);
           // The spinner is hidden on success only when the activity is still alive, because
           // dialog creation, exposure reporting and hiding all sit inside that check.
           RequestHelper.requestLogistics(orderId, new RequestHelper.RequestCallback<LogisticResponse>() {
               @Override
               public void onSuccess(LogisticResponse logisticResponse) {
                   if(mActivity != null && mActivity.get() != null) {
                       LogisticsDialog dialog = new LogisticsDialog(mActivity.get());
                       dialog.setData(logisticResponse, datas);
                       dialog.show(true);
                       Map<String, String> utparam = new HashMap<>();
                       if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                           SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utparam);
                       }
                       if (!TextUtils.isEmpty(itemId)) {
                           utparam.put("item_id", itemId);
                       }
                       if (!TextUtils.isEmpty(shopId)) {
                           utparam.put("shop_id", shopId);
                       }
                       utparam.put("spm", "a2o0j.13825966.logistic");
                       UTAnalyUtils.utExposeHit("Page_TbOrders", "Expose_Logistic", utparam, false);
                       hideProgress();
                   }
               }

               @Override
               public void onFailure(int requestCode, String requestMsg, String errorMsg) {
                   hideProgress();
                   if(mActivity != null && mActivity.get() != null) {
                       UI3Toast.makeToast(mActivity.get(), errorMsg).show();
                   }
               }
           });
       } else if("cancelOrder".equalsIgnoreCase(op) || "cancelPayOrderV1".equalsIgnoreCase(op)) {
           // The dialog shows at once together with its exposure event. Choosing a reason sends
           // the cancel request, and success reloads page 1 of the current tab through
           // refreshData. Dismissing the dialog does nothing.
           CancelOrderDialog dialog = new CancelOrderDialog(getContext());
           dialog.setCallback(new CancelOrderDialog.CancelCallback() {
               @Override
               public void onSelectedReason(CancelOrderDialog.CancelReason r) {
                   showProgress();
                   RequestHelper.requestCancelOrder(orderId, r.reasonId(), new RequestHelper.RequestCallback<String>() {
                       @Override
                       public void onSuccess(String s) {
                           hideProgress();
                           refreshData();
                       }

                       @Override
                       public void onFailure(int requestCode, String requestMsg, String errorMsg) {
                           hideProgress();
                           if(mActivity != null && mActivity.get() != null) {
                               UI3Toast.makeToast(mActivity.get(), errorMsg).show();
                           }
                       }
                   });
               }

               @Override
               public void onCancel() {

               }
           });
           dialog.show();
           Map<String, String> utparam = new HashMap<>();
           if (SdkDelegateConfig.getAnalyticDelegate() != null) {
               SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utparam);
           }
           String itemId = getFirstItemId(datas);
           String shopId = getShopId(datas);
           if (!TextUtils.isEmpty(shopId)) {
               utparam.put("shop_id", shopId);
           }
           if (!TextUtils.isEmpty(itemId)) {
               utparam.put("item_id", itemId);
           }
           utparam.put("spm", "a2o0j.13825966.cancel");
           UTAnalyUtils.utExposeHit("Page_TbOrders", "Expose_Popup_Cancels", utparam, false);
       } else if ("pay".equalsIgnoreCase(op) || "stepPay".equalsIgnoreCase(op) || "taobaoBuy".equalsIgnoreCase(op) || "prePay".equalsIgnoreCase(op)) {
           String itemId = getFirstItemId(datas);
           String shopId = getShopId(datas);
           Map<String, String> utparam = new HashMap<>();
           if (SdkDelegateConfig.getAnalyticDelegate() != null) {
               SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utparam);
           }
           if (!TextUtils.isEmpty(itemId)) {
               utparam.put("item_id", itemId);
           }
           if (!TextUtils.isEmpty(shopId)) {
               utparam.put("shop_id", shopId);
           }
           utparam.put("spm", "a2o0j.13825966.button.pay");
           UTAnalyUtils.utbcContronl("Page_TbOrders", "Button_Orders_Pay", utparam, false);
           // payFee prefers actualFee's value. Otherwise depositFee is used when its prefix
           // contains the marker text, and isStepOne becomes true whenever depositFee exists.
           // Otherwise tailFee is used when its prefix has the marker, setting isTailOne, and
           // isStepOne is set whenever tailFee is reached. Example: no actualFee, a deposit prefix
           // without the marker, a tail prefix with it and value "50.00" give "50.00" with both
           // flags true.
           List<OrderListResponse.Cell> paycs = OrderListAdapter.findCell(datas, "pay");
           String payFee;
           boolean isStepOne, isTailOne;
           payFee = null; isStepOne = false; isTailOne = false;
           if (paycs != null && !paycs.isEmpty()) {
               OrderListResponse.CellData cellData = paycs.get(0).findCellData("biz", "pay");
               JSONObject pfee = (JSONObject) cellData.getFieldData("actualFee");
               JSONObject tfee = (JSONObject) cellData.getFieldData("tailFee");
               JSONObject dfee = (JSONObject) cellData.getFieldData("depositFee");
               if (pfee != null) {
                   payFee = pfee.getString("value");
               }
               if (payFee == null && dfee != null) {
                   String tmp = dfee.getString("prefix");
                   payFee = tmp != null && tmp.contains("待支付") ? dfee.getString("value") : null;
                   isStepOne = true;
               }
               if (payFee == null && tfee != null) {
                   String tmp = tfee.getString("prefix");
                   if (tmp != null && tmp.contains("待支付")) {
                       payFee = tfee.getString("value");
                       isTailOne = true;
                   }
                   isStepOne = true;
               }
           }
           showProgress();
           // Success hides the spinner, reloads the current tab and shows a toast; failure only
           // hides the spinner. Both skip everything once the activity is gone.
           PaymentManager.doPay(mActivity.get(), orderId, payFee, isStepOne, isTailOne, new PaymentManager.PaymentCallback() {
               @Override
               public void onPaymentSuccess(String s) {
                   if(mActivity != null && mActivity.get() != null) {
                       hideProgress();
                       refreshData();
                       UI3Toast.makeToast(mActivity.get(), "支付成功").show();
                   }
               }

               @Override
               public void onPaymentFailure(String s, String s1) {
                   if(mActivity != null && mActivity.get() != null) {
                       hideProgress();
                   }
               }
           });
       } else if("addBag".equalsIgnoreCase(op)) {

           // multi becomes true when the order's operation list contains taobaoBuy; such orders
           // are added by order id and first item id, and the rest by the item list built below.
           List<OrderListResponse.Cell> ops = OrderListAdapter.findCell(datas, "orderop");
           boolean multi = false;
           if (ops != null && !ops.isEmpty()) {
               OrderListResponse.CellData opData = ops.get(0).findCellData("biz", "orderop");
               if (opData != null) {
                   JSONArray array = (JSONArray) opData.getFieldData("values");
                   if (array != null) {
                       for (int i = 0; i < array.size(); i++) {
                           String operation = array.getString(i);
                           if ("taobaoBuy".equalsIgnoreCase(operation)) {
                               multi = true;
                               break;
                           }
                       }
                   }
               }
           }
           String itemId = getFirstItemId(datas);
           String shopId = getShopId(datas);
           Map<String, String> utparam = new HashMap<>();
           if (SdkDelegateConfig.getAnalyticDelegate() != null) {
               SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utparam);
           }
           if (!TextUtils.isEmpty(itemId)) {
               utparam.put("item_id", itemId);
           }
           if (!TextUtils.isEmpty(shopId)) {
               utparam.put("shop_id", shopId);
           }                      utparam.put("spm", "a2o0j.13825966.button.addcart");
           UTAnalyUtils.utbcContronl("Page_TbOrders", "Button_Orders_Addcart", utparam, false);
           List<OrderListResponse.Cell> storages = OrderListAdapter.findCell(datas, "storage");
           String exparam = null;
           String adds = null;
           if (storages != null && !storages.isEmpty()) {
               OrderListResponse.CellData sCD = storages.get(0).findCellData("biz", "storage");
               if (sCD != null) {
                   JSONArray aids = (JSONArray) sCD.getFieldData("subAuctionIds");
                   JSONArray quas = (JSONArray) sCD.getFieldData("subAddBagQuantitys");
                   JSONArray skus = (JSONArray) sCD.getFieldData("subItemSkuIdsForAddBag");
                   exparam = (String) sCD.getFieldData("exParams");
                   adds = (String) sCD.getFieldData("add");
                   // A ready-made add value wins. Otherwise an item list is built from the three
                   // parallel arrays up to the shorter of ids and quantities, skipping id "0" and
                   // quantities of zero or less. For example ids ["0","11","22"], quantities
                   // [1,0,2] and skus ["a","b","c"] give one entry with itemId 22, skuId c and
                   // quantity 2.
                   if (adds == null && aids != null && quas != null && skus != null) {
                       JSONArray quess = new JSONArray();
                       int ct = Math.min(aids.size(), quas.size());
                       for (int i = 0; i < ct; i++) {
                           String id = aids.getString(i);
                           String sku = skus.getString(i);
                           int qu = quas.getIntValue(i);
                           if ("0".equals(id) || qu <= 0) {
                               continue;
                           }
                           JSONObject ob = new JSONObject();
                           ob.put("itemId", id);
                           ob.put("skuId", sku);
                           ob.put("quantity", qu);
                           quess.add(ob);
                       }
                       // With no entry left, adds stays null.
                       if (quess.size() > 0) {
                           JSONObject addsContent = new JSONObject();
                           addsContent.put("items", quess);
                           adds = addsContent.toJSONString();
                       }
                   }
               }
           }

           // In the item-list path, a null adds means no request, no spinner and no toast.
           if (!multi) {
               if (adds != null) {
                   showProgress();
                   RequestHelper.requestAddBag(adds, exparam, new RequestHelper.RequestCallback() {
                       @Override
                       public void onSuccess(Object strrs) {
                           hideProgress();
                           UI3Toast.makeToast(getContext(), "加购成功").show();
                       }

                       @Override
                       public void onFailure(int requestCode, String requestMsg, String errorMsg) {
                           hideProgress();
                           if(mActivity != null && mActivity.get() != null) {
                               UI3Toast.makeToast(getContext(), errorMsg).show();
                           }
                       }
                   });
               }
           } else {
               showProgress();
               RequestHelper.requestOrderAddBag(orderId, itemId, exparam, new RequestHelper.RequestCallback<String>() {
                   @Override
                   public void onSuccess(String strrs) {
                       hideProgress();
                       UI3Toast.makeToast(getContext(), "加购成功").show();
                   }

                   @Override
                   public void onFailure(int requestCode, String requestMsg, String errorMsg) {
                       // The spinner is hidden on failure only while the activity is alive, since
                       // the hide sits inside that check.
                       if(mActivity != null && mActivity.get() != null) {
                           UI3Toast.makeToast(mActivity.get(), errorMsg).show();
                           hideProgress();
                       }
                   }
               });
           }
       }
   }

}
