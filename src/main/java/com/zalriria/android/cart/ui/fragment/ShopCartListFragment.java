/*
 * Hosts the cart page. It inflates the view once and builds a FullShopCartListViewHolder over it,
 * then switches the screen between the cart list, an error or login panel, and a recommendation
 * TangramView used when the cart is empty. Bus events, registered in onAttach and removed in
 * onDetach, only set cartChange. The reload happens later, in onResume or setUserVisibleHint.
 * onResume also tracks the logged-in user id, so switching accounts forces a reload. The fragment
 * acts as the holder's page container through the show callbacks, and as the TangramView's
 * back-press and focus interceptor.
 */
package com.zalriria.android.cart.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.common.AbsShopCartListViewHolder;
import com.zalriria.android.cart.ui.helper.ShopCartListHelper;
import com.zalriria.android.component.fragment.BaseComponentFragment;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.superlego.TangramView;
import com.zalriria.android.tvcommon.config.ConfigCenter;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.VenueProtocolExtension;
import com.zalriria.tvtangram.tangram.ext.IFocusIntercept;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

public class ShopCartListFragment extends BaseComponentFragment implements AbsShopCartListViewHolder.CartPageContainer, TangramView.IBackPressIntercept, IFocusIntercept {
    private static final String TAG = "ShopCartListFragment";


    public static final String PAGE_NAME = "Page_Tradehall";

    private Handler handler;
    private ShopCartListHelper shopCartListHelper;
    private ViewGroup rootView;
    private View errorView;
    private TextView messageView;
    private TextView hintView;
    private TextView tvBtn;
    private AbsShopCartListViewHolder shopCartListViewHolder;
    private CartPresenter cartPresenter;
    /**
     * Starts as null, so the first logged-in onResume sees a changed account and loads the cart.
     */
    private String currentUserId;
    /**
     * Set by bus events and cleared once a reload has run.
     */
    private boolean cartChange = false;
    private TangramView tangramView;
    /**
     * Shared by showCartEmpty, showError and the first initCartData call, so only the first panel
     * shown takes initial focus.
     */
    private boolean firstFocus = true;
    private boolean firstInit = true;

    public void setShopCartListHelper(ShopCartListHelper shopCartListHelper) {
        this.shopCartListHelper = shopCartListHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so inflation and the lookups run only
        // once.
        if (rootView == null) {
            View layout = inflater.inflate(R.layout.tvcart_full_fragment_cart, container, false);
            if (layout instanceof ViewGroup) {
                rootView = (ViewGroup) layout;
                errorView = rootView.findViewById(R.id.layout_shop_cart_error);
                tvBtn = errorView.findViewById(R.id.tv_btn);
                messageView = errorView.findViewById(com.yunos.voice.R.id.message);
                hintView = errorView.findViewById(com.yunos.voice.R.id.hint);
            } else {
                // The root must be a ViewGroup because showCartEmpty adds the TangramView to it.
                throw new IllegalStateException("root is not viewGroup!");
            }
        }

        if (handler == null) {
            handler = new Handler();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The holder takes whatever cartPresenter holds at this moment, so setCartPresenter has to
        // run earlier.
        shopCartListViewHolder = initShopCartListViewHolder();
    }

    public void setCartPresenter(CartPresenter presenter) {
        this.cartPresenter = presenter;
    }

    protected AbsShopCartListViewHolder initShopCartListViewHolder() {
        FullShopCartListViewHolder shopCartListViewHolder = new FullShopCartListViewHolder(rootView, cartPresenter);
        shopCartListViewHolder.setCartpageContainer(this);
        return shopCartListViewHolder;
    }

    public boolean onBackPressed() {
        if (shopCartListViewHolder != null) {
            return shopCartListViewHolder.onBackPressed();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (shopCartListViewHolder != null) {
            shopCartListViewHolder.onDestroy();
        }
        handler.removeCallbacksAndMessages(null);
        handler = null;

        super.onDestroy();
    }

    /**
     * Releases the holder only; the handler and the fragment lifecycle are left alone.
     */
    public void dispose() {
        if (shopCartListViewHolder != null) {
            shopCartListViewHolder.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        if (shopCartListViewHolder != null) {
            shopCartListViewHolder.onPause();
        }
        OceanEventBus.get().unRegister(this);
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The holder exists only on a re-attach after a view was created, and it is told whether
        // the cart changed while the fragment was detached.
        if (shopCartListViewHolder != null) {
            shopCartListViewHolder.onResume(cartChange);
        }
        OceanEventBus.get().register(this);
    }

    public void onLoginStatusChange(OceanEvent event) {
        // Only marks the change; the reload waits for the next onResume or visibility change, and
        // this also covers logging back in as the same user.
        cartChange = true;
    }

    public void onCartChange(OceanEvent event) {
        cartChange = true;
    }

    public void onCartUpdateResult(OceanEvent<Map<String, Object>> event) {
        Map<String, Object> data = event.getData();
        if (data != null) {
            try {
                String componentKey = (String) data.get("componentKey");
                // A missing or non-Integer buyCount makes the cast or unboxing throw, and the
                // catch then ends the handler with no update.
                int buyCount = (int) data.get("buyCount");
                String skuId = (String) data.get("skuId");
                if (shopCartListViewHolder != null) {
                    shopCartListViewHolder.updateSku(componentKey, skuId, buyCount);
                }
            } catch (Throwable e) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isUIVisible comes from the base fragment; when it is false, both the reload and the
        // tracking are skipped.
        if (!isUIVisible) {
            return;
        }

        if (UserManager.get().isLogin(100)) {
            String lastUserId = currentUserId;
            String userId = UserManager.get().getUserId(100);
            // Example: currentUserId is null and userId is "u1", so this is true; on a later
            // resume with "u1" and no cart change, nothing reloads.
            boolean accountChged = !TextUtils.equals(userId, lastUserId);
            currentUserId = userId;
            if (accountChged || cartChange) {
                // When the presenter is absent or gives an empty string, a JSON extra is built
                // from config values instead.
                String extra = null != cartPresenter ? cartPresenter.getGarvotraExtra() : null;
                if (TextUtils.isEmpty(extra)) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("tvOptions", "100001");
                        data.put("appKey", ConfigCenter.getInstance().getAppKey());
                        data.put("sdkVersion", ConfigCenter.getInstance().getSdkVersionName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    extra = data.toString();
                }
                shopCartListViewHolder.setGarvotraExtra(extra);
                // The first load uses initCartData with the focus flag. Later loads close any
                // promotion dialog and reinitialise the data.
                if (firstInit) {
                    shopCartListViewHolder.initCartData(firstFocus);
                    firstInit = false;
                } else {
                    shopCartListViewHolder.dismissPromotionDialog();
                    shopCartListViewHolder.reInitCartData(true);
                }
                cartChange = false;
            }
        } else {
            // A logged-out user gets the login panel on every visible resume, and currentUserId is
            // left as it was.
            showNeedLogin();
        }
        if (tangramView != null && tangramView.getVisibility() == View.VISIBLE) {
            tangramView.onPageShow();
        }
        TVTracker.onPageEnter(PAGE_NAME).send();
    }

    @Override
    public void startActivity(Intent intent) {
        ComponentName componentName = intent.getComponent();
        // Only intents aimed at FullLoginActivity get the scene extra; other intents pass through
        // unchanged.
        if (componentName != null && FullLoginActivity.class.getName().equals(componentName.getClassName())) {
            intent.putExtra("scene", "TRADEHALL");
        }
        super.startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same gate as onResume so that page enter and exit tracking stay paired.
        if (!isUIVisible) {
            return;
        }
        TVTracker.onPageExit(PAGE_NAME).withData("spm-cnt", "a2o0j.11561458").send();

        if (tangramView != null && tangramView.getVisibility() == View.VISIBLE) {
            tangramView.onPageHide();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Pending changes are reloaded when the page becomes visible, and the flag is cleared
            // first.
            if (cartChange) {
                cartChange = false;
                shopCartListViewHolder.reInitCartData(true);
            }
            //上报埋点
            TVTracker.onPageEnter(PAGE_NAME).send();
        } else {
            //上报埋点
            TVTracker.onPageExit(PAGE_NAME).withData("spm-cnt", "a2o0j.11561458").send();
        }
    }

    @Override
    public void showCartEmpty(boolean hasNext) {
        if (shopCartListViewHolder != null) {
            shopCartListViewHolder.hideCartContent();
        }

        // The recommendation view is created once, fills the root under a 20dp top margin, and is
        // reused afterwards.
        if (tangramView == null) {
            tangramView = initTangrameView();
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_20);
            rootView.addView(tangramView, layoutParams);
            tangramView.onPageShow();
        }

        // Without the cart style bean there is no empty-cart recommendation id, so the error panel
        // replaces the recommendations.
        if (shopCartListViewHolder == null || shopCartListViewHolder.getCartPresenter() == null || shopCartListViewHolder.getCartPresenter().getCartStyleBean()==null) {
            showDataError();
            return;
        }

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        tangramView.setVisibility(View.VISIBLE);
        Map<String, String> queryParam = new HashMap<>();
        queryParam.put("filterCode", "FIVE_COL");
        queryParam.put("recId", shopCartListViewHolder.getCartPresenter().getCartStyleBean().baseEmptyRecId);
        tangramView.setRequestInfo("mtop.taobao.garvotra.hermes.carts.guessyoulike.query", "1.0", queryParam);
        // Only the first panel shown asks the recommendation grid to focus its first child.
        if (firstFocus) {
            tangramView.setFirstChildFocus(true);
            firstFocus = false;
        }
        tangramView.requestComponentData();
    }

    @Override
    public void showNeedLogin() {
        showError(true);
    }

    @Override
    public void showDataError() {
        showError(false);
    }

    @Override
    public void showCartList() {
        if (shopCartListViewHolder != null) {
            shopCartListViewHolder.showCartList();
        }
        if (tangramView != null) {
            tangramView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateActionBarTitle() {
        if (shopCartListHelper != null) {
            shopCartListHelper.updateActionBarTitle();
        }
    }

    @Override
    public boolean interceptBackPress(KeyEvent keyEvent) {
        // The first back press scrolls the recommendations to the top and is consumed; a press
        // when already at the top is passed on.
        if (!tangramView.isScrollToTop()) {
            tangramView.scrollToTop(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean interceptFocus(View v, int direction) {
        // Up from the recommendations moves focus to the action bar; other directions are left to
        // the TangramView.
        if(direction == View.FOCUS_UP){
            shopCartListHelper.actionBarRequestFocus();
            return true;
        }
        return false;
    }

    protected TangramView initTangrameView() {
        TangramView tangramView = new TangramView(getContext());
        tangramView.setVenueProtocolInstance(VenueProtocolExtension.getInstance());
        tangramView.setFocusIntercept(this);
        tangramView.setBackPressIntercept(this);
        return tangramView;
    }

    private void showError(boolean needLogin) {
        // The cart content and the recommendations are hidden so that only the single shared panel
        // is visible, with its texts chosen by needLogin.
        shopCartListViewHolder.hideCartContent();

        if (tangramView != null) {
            tangramView.setVisibility(View.GONE);
        }

        errorView.setVisibility(View.VISIBLE);
        messageView.setText(needLogin ? "请先登录" : "购物车无响应");
        hintView.setText(needLogin ? "登录后查看购物车" : "请刷新页面或稍后再来");
        tvBtn.setText(needLogin ? "登录" : "刷新");
        // The listener checks login at click time rather than using needLogin, so a logged-out
        // user always goes to login and a logged-in user reloads the cart.
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.get().isLogin(100)) {
                    UserManager.get().toLogin(ShopCartListFragment.this.getContext(), 100);
                } else {
                    if (shopCartListViewHolder != null) {
                        shopCartListViewHolder.initCartData();
                    }
                }
            }
        });

        // The button takes focus only if no earlier panel has claimed the first focus.
        if (firstFocus) {
            tvBtn.requestFocus();
            firstFocus = false;
        }
    }

}
