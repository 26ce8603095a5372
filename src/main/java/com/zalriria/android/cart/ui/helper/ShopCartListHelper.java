/*
 * Builds and drives a cart screen made of a root layout, an action bar, a paging content area and
 * a background image. Pager item 0 is one cached cart-list fragment, and each later item is a
 * Tangram page. getHomePageData makes sure the user is logged in and then calls startRender.
 * startRender loads the cart style, which sets the background gradient and image, and wires the
 * action bar, whose header response sets how many pages exist. Action bar selections switch the
 * page, swap the background and schedule a debounced data load. Back presses go first to the
 * current page and then to the action bar, and onDestroy drops every pending post on both
 * handlers.
 */
package com.zalriria.android.cart.ui.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.data.bean.CartStyleBean;
import com.zalriria.android.cart.ui.fragment.ShopCartListFragment;
import com.zalriria.android.cart.ui.view.focus.ShopCartSuperLegoViewPager;
import com.zalriria.android.cart.util.GlobalUtil;
import com.zalriria.android.component.fragment.BaseComponentFragment;
import com.zalriria.android.superlego.fragment.TangramFragment;
import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvviews.page.TVPageStateAdapter;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.view.actionbar.OnActionSelectListener;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarMargeConstraintLayout;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarView;
import com.zalriria.android.venueprotocol.view.actionbar.model.TVActionBarCartModel;
import com.zalriria.android.venueprotocol.view.actionbar.model.TVActionBarDetailModel;
import com.zalriria.android.venueprotocol.view.actionbar.model.TVActionBarNavigationModel;
import com.zalriria.android.venueprotocol.view.navigationbar.model.NavigationBarItemMO;
import com.zalriria.tvtangram.tangram.util.TangramViewMetrics;

import java.util.List;

import rca.rc.zalriria.R;

public class ShopCartListHelper extends SuperLegoHelper implements ViewPager.OnPageChangeListener, FocusHandler {

    public static final String TAG = "ShopCartListHelper";
    public static final String NAVIGATION_BAR_ITEM_SHOPCART = "shop_cart";
    /**
     * Runs the background fade animations posted from Tangram scroll callbacks; onDestroy clears
     * it.
     */
    Handler uiHandler = new Handler();
    /**
     * URL of the most recently requested background, empty until the first request; it is used to
     * skip repeat requests and to ignore stale load results.
     */
    private String backgroundImage = "";
    private CartPresenter cartPresenter;
    private ShopCartListFragment shopCartListFragment;
    private ShopCartSuperLegoViewPager vpContent;
    /**
     * Carries the delayed login follow-ups and the debounced Tangram request; onDestroy clears it.
     */
    private Handler handler;
    private TVPageStateAdapter pageStateAdapter;
    private TVActionBarMargeConstraintLayout aclRoot;
    protected FragmentActivity superLegoActivity;
    /**
     * The pending debounced load, non-null only between scheduling and running, because it resets
     * itself to null when it runs.
     */
    private Runnable requestDelayRunnable;
    /**
     * Kept here so that a presenter created later in startRender still receives the value.
     */
    private String garvotraExtra;
    private TVActionBarView actionBarView;

    public ShopCartListHelper(FragmentActivity activity) {
        superLegoActivity = activity;
        // The whole view tree is built during construction, so getSuperView returns the inflated
        // layout straight after the constructor.
        init();
    }

    private void init() {
        handler = new Handler();
        TangramViewMetrics.initWith(superLegoActivity.getApplicationContext());
        // Inflated without a parent and stored in the inherited superView field.
        superView = (ConstraintLayout) LayoutInflater.from(superLegoActivity).inflate(R.layout.tvcart_full_layout_viewpager, null);
        initView((superView));
    }

    private void initView(View superView) {
        if (superView == null) {
            return;
        }
        aclRoot = superView.findViewById(com.yunos.voice.R.id.cl_root);
        vpContent = superView.findViewById(com.yunos.voice.R.id.vp_content);
        actionBarView = superView.findViewById(R.id.action_view);
        imgBg = superView.findViewById(com.yunos.voice.R.id.img_bg);
        // Position 0 always yields the cart list; any position n of 1 or more yields a Tangram
        // page built with n - 1, so pager item 2 builds with 1.
        pageStateAdapter = new TVPageStateAdapter(superLegoActivity.getSupportFragmentManager()) {
            @Override
            public Fragment buildFragment(int position) {
                if (position == 0) {
                    return buildCartListFragment();
                } else {
                    return buildTangramFragment(position - 1);
                }
            }
        };
        vpContent.setOffscreenPageLimit(3);
        // The adapter starts at two pages, the cart plus one, until getCartActionBar replaces this
        // with the action bar's page count.
        pageStateAdapter.setMaxNum(2);
        vpContent.setAdapter(pageStateAdapter);
        vpContent.setCurrentItem(currentTabIndex);
        vpContent.addOnPageChangeListener(this);
        aclRoot.setActionBarView(actionBarView);
        // The pager itself cannot take focus, so D-pad focus lands on its page content or on the
        // action bar.
        vpContent.setFocusable(false);
    }

    @Override
    public void onCurrentPageResume() {
    }

    @Override
    public void onCurrentPagePause() {
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public Activity getSuperLegoActivity() {
        return superLegoActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void getHomePageData() {
        // The value 100 serves as the request code here and in toLogin, and only a resultCode of
        // 100 counts as a successful login.
        if (UserManager.get().isLogin(100)) {
            startRender();
        } else {
            UserManager.get().toLogin(getSuperLegoActivity(), 100, new ILoginCallback() {
                @Override
                public void onResult(int reqCode, int resultCode, String explain) {
                    if (resultCode == 100) {
                        // Both outcomes run 100 ms later on handler; if onDestroy clears handler
                        // first, neither the render nor the finish happens.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startRender();
                            }
                        }, 100);
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getSuperLegoActivity() != null) {
                                    getSuperLegoActivity().finish();
                                }
                            }
                        }, 100);
                    }
                }
            });
        }
    }

    @Override
    public void getSDKHomePageData() {

    }

    @Override
    public void getSuperComponentPageData(String dataString) {
    }

    @Override
    public ConstraintLayout getSuperView() {
        return superView;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the press is consumed. The cart page's own answer is returned as is, a
        // Tangram page that can still scroll is sent back to the top, and every other case falls
        // through to the action bar.
        if (vpContent != null && pageStateAdapter != null) {
            Fragment fragment = pageStateAdapter.getFragment(vpContent.getCurrentItem());
            if (fragment instanceof ShopCartListFragment) {
                return ((ShopCartListFragment) fragment).onBackPressed();
            } else if (fragment instanceof TangramFragment) {
                if (((TangramFragment) fragment).canScrollToTop()) {
                    ((TangramFragment) fragment).scrollToTop(true);
                    return true;
                }
            }
        }
        if (actionBarView != null) {
            return actionBarView.onBackPressed();
        }
        return false;
    }

    private void initActionView() {
        // "cartlogo" goes to pager item 0 and restores the cart style background if one is known.
        // "tab" and "itemlogo" (the latter compared ignoring case) go to index + 1, so tab index 0
        // opens pager item 1, then show that tab's background and hand its request info to the
        // page.
        actionBarView.setOnActionSelectListener(new OnActionSelectListener() {
            @Override
            public void onActionSelect(String name, Object data) {
                if ("cartlogo".equals(name)) {
                    if (vpContent != null) {
                        vpContent.setCurrentItem(0);
                    }
                    if (cartPresenter.getCartStyleBean() != null
                            && cartPresenter.getCartStyleBean().background != null
                            && cartPresenter.getCartStyleBean().background.bgUrl != null) {
                        showBackgroundImage(cartPresenter.getCartStyleBean().background.bgUrl);
                    }
                } else if ("tab".equals(name)) {
                    if (vpContent == null) {
                        return;
                    }
                    TVActionBarNavigationModel tab = (TVActionBarNavigationModel) data;

                    vpContent.setCurrentItem(tab.getIndex() + 1);
                    showBackgroundImage(tab.getBgPic());
                    showTangramData(tab.getRequestApi(), tab.getRequestApiVersion(), tab.getRequestParams());
                } else if ("itemlogo".equalsIgnoreCase(name)) {
                    if (vpContent == null) {
                        return;
                    }
                    TVActionBarDetailModel tab = (TVActionBarDetailModel) data;
                    vpContent.setCurrentItem(tab.getIndex() + 1);
                    showBackgroundImage(tab.getBgPic());
                    showTangramData(tab.getRequestApi(), tab.getRequestApiVersion(), tab.getRequestParams());
                }
            }
        });
        // The header is fetched only after the listener is in place, so selections made on the
        // freshly bound bar are handled.
        getCartActionBar();
    }

    @Override
    public Fragment getFragmentForIndex(int index, List<NavigationBarItemMO> list) {
        return null;
    }

    /**
     * Acts on whatever fragment is current, so callers must switch the pager first; with no
     * fragment built yet, it returns without scheduling a load.
     */
    private void showTangramData(String api, String version, String params) {
        if (pageStateAdapter == null || vpContent == null) {
            return;
        }
        Fragment fragment = pageStateAdapter.getFragment(vpContent.getCurrentItem());
        if (fragment == null) {
            return;
        }
        TangramFragment tangramFragment = (TangramFragment) fragment;
        // Request info is only set the first time, so later selections keep the page's original
        // API, version and params.
        if (!tangramFragment.hasRequestInfo()) {
            tangramFragment.setRequestInfo(api, version, params);
        }
        delayRequestTangramData();
    }

    /**
     * Debounces loading: each call cancels the pending run and reposts it 500 ms out, so rapid
     * switching loads only the page that is current 500 ms after the last selection.
     */
    private void delayRequestTangramData() {
        if (requestDelayRunnable == null) {
            requestDelayRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The current item is read when the run fires, not when it was scheduled.
                        // A page that already has data is not requested again. Any exception,
                        // including a failed cast when the current page is the cart list, is
                        // printed and swallowed.
                        TangramFragment tangramFragment = (TangramFragment) pageStateAdapter.getFragment(vpContent.getCurrentItem());
                        if (!tangramFragment.hasPageData()) {
                            tangramFragment.requestComponentData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reset even after an exception, so the next call builds a fresh runnable.
                    requestDelayRunnable = null;
                }
            };
        }
        handler.removeCallbacks(requestDelayRunnable);
        handler.postDelayed(requestDelayRunnable, 500);
    }

    private void startRender() {
        // The presenter is created once and reused on later renders, and it receives the stored
        // extra value at creation.
        if (cartPresenter == null) {
            cartPresenter = new CartPresenter(superLegoActivity);
            cartPresenter.setGarvotraExtra(garvotraExtra);
        }
        cartPresenter.queryCartStyle(new ANetCallback<CartStyleBean>() {
            @Override
            public void onResult(AResponse<CartStyleBean> res) {
                // A style response that arrives after the activity is gone or finishing is
                // dropped.
                if (getSuperLegoActivity() == null || getSuperLegoActivity().isFinishing()) {
                    return;
                }
                CartStyleBean cartStyle = res.getData();
                if (cartStyle != null) {
                    cartPresenter.setCartStyleBean(cartStyle);
                    // When the style has a promotion URL, the activity id and the current time are
                    // saved as prevId and prevUptime in the "cartStyle" local store.
                    if (cartStyle.activityInfo != null && cartStyle.activityInfo.promotionUrl != null) {
                        LocalDataUtil.get("cartStyle").put("prevId", cartStyle.activityInfo.id);
                        LocalDataUtil.get("cartStyle").put("prevUptime", System.currentTimeMillis());
                    }
                    // Background styling needs a startColor. A missing endColor falls back to
                    // startColor, so "#FF0000" alone gives a flat red. Color.parseColor throws on
                    // a string it can't parse.
                    if (cartStyle.background != null && cartStyle.background.startColor != null) {
                        showBackgroundImage(cartStyle.background.bgUrl);
                        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(cartStyle.background.startColor),
                                Color.parseColor(cartStyle.background.endColor != null ? cartStyle.background.endColor : cartStyle.background.startColor)});
                        aclRoot.setBackgroundDrawable(drawable);
                    }
                }
            }
        });
        // Called right after the style query is issued, without waiting for its response, so the
        // action bar setup and header request run alongside it.
        initActionView();
    }

    /**
     * Works before or after startRender: the value is stored, and it is also forwarded if a
     * presenter already exists.
     */
    public void setGarvotraExtra(String garvotraExtra) {
        this.garvotraExtra = garvotraExtra;
        if (cartPresenter != null) {
            cartPresenter.setGarvotraExtra(garvotraExtra);
        }
    }

    /**
     * 构建购物车列表fragment
     */
    private Fragment buildCartListFragment() {
        // One instance is built and cached; it is configured only at first build, with whatever
        // cartPresenter holds at that moment.
        if (shopCartListFragment == null) {
            shopCartListFragment = new ShopCartListFragment();
            shopCartListFragment.setCartPresenter(cartPresenter);
            shopCartListFragment.setIsLoadLocalData(isLoadLocalData);
            shopCartListFragment.setShopCartListHelper(this);
            shopCartListFragment.setUserManagerHelper(getUserManagerHelper());
            shopCartListFragment.setDialogDismissHelper(dialogDismissHelper);
            shopCartListFragment.setPageDialog(isPageDialog);
        }
        return shopCartListFragment;
    }

    /**
     * Builds a new fragment on every call. Its scroll listener fades the background image in over
     * 200 ms at the top and out over 300 ms elsewhere, posting each animation through uiHandler.
     */
    private Fragment buildTangramFragment(int position) {
        TangramFragment tangramFragment = new TangramFragment();
        tangramFragment.setGarvoTraSuperLegoHelper(this);
        tangramFragment.setScrolledChangeListener(new TangramFragment.TangramScrolledChange() {
            @Override
            public void onScrollChanged(boolean isTop) {
                if (isTop) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imgBg.animate().alpha(1.0f).setDuration(200).start();
                        }
                    });

                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imgBg.animate().alpha(0.0f).setDuration(300).start();
                        }
                    });
                }
            }
        });
        // Passes on the same helper settings as the cart page, without the presenter and the
        // page-dialog flag.
        if (tangramFragment instanceof BaseComponentFragment) {
            tangramFragment.setIsLoadLocalData(isLoadLocalData);
            tangramFragment.setUserManagerHelper(getUserManagerHelper());
            tangramFragment.setDialogDismissHelper(dialogDismissHelper);
        }
        return tangramFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping every pending post keeps the login follow-ups, the debounced load and the fades
        // from running after destruction.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Once cleared, dispose no longer reaches the cart fragment, and buildCartListFragment
        // would create a new one.
        shopCartListFragment = null;
    }

    /**
     * 切换刷新背景
     */
    private void showBackgroundImage(final String imgUrl) {
        // In degrade mode or below KitKat no image is loaded, and only the gradient set in
        // startRender remains.
        if (VenueProtocolConfig.DEGRADE == 1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { //降级直接使用背景颜色
            return;
        }
        // Asking again for the current URL does nothing, so repeated tab selections don't reload
        // the image.
        if (!TextUtils.isEmpty(backgroundImage) && backgroundImage.equals(imgUrl)) {
            return;
        }
        imgBg.removeCallbacks(null);
        // The old bitmap is cleared only if an earlier image was requested, so the view is blank
        // while the new one loads.
        if (!TextUtils.isEmpty(backgroundImage)) {
            imgBg.setImageBitmap(null);
        }
        backgroundImage = imgUrl;
        imgBg.post(new Runnable() {
            @Override
            public void run() {
                getImageLoadHelper().loadImage(imgUrl, new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Results are applied only if their URL is still the latest request: after
                        // selecting A and then B, a late result for A is ignored.
                        if (imageUri.equals(backgroundImage)) {
                            imgBg.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
                        if (imageUri != null && imageUri.equals(backgroundImage)) {
                            imgBg.setImageBitmap(null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void actionBarRequestFocus() {
        // Focus moves only when the action bar has a cart entry; otherwise nothing happens.
        if (actionBarView.getCartView() != null) {
            actionBarView.getCartView().requestFocus();
        }
    }

    public void dispose() {
        // Forwards to the cached cart fragment only, and does nothing before it is built or after
        // onDestroy.
        if (shopCartListFragment != null) {
            shopCartListFragment.dispose();
        }
    }

    public void updateActionBarTitle() {

        if (actionBarView != null) {
            if (actionBarView.getCartView() != null) {
                // The base title comes from the cart entry's first data model each time this runs.
                TVActionBarCartModel tvActionBarCartModel = (TVActionBarCartModel) actionBarView.getCartView().getData(0);
                String text = tvActionBarCartModel.getTitle();
                int goodCount = GlobalUtil.getTotalGoodsCount(cartPresenter.getDataManager());
                // A count is appended only when positive, in full-width brackets: title "Cart"
                // with 3 goods becomes "Cart（3）", while 0 leaves "Cart".
                if (goodCount > 0) {
                    text = text + "（" + goodCount + "）";
                }
                actionBarView.getCartView().updateTitle(text);
            }
        }
    }

    public boolean isActionBarFocused() {
        if (actionBarView != null) {
            // Reports false when there is no action bar.
            return actionBarView.hasFocus();
        }
        return false;
    }

    public void setOutLastFocusView(View outLastFocusView) {
        // Forwards to the root layout, which uses it for focus handling between the action bar and
        // content; without a root layout this does nothing.
        if (aclRoot != null) {
            aclRoot.setOutLastFocusView(outLastFocusView);
        }
    }

    /**
     * 获取购物车actionbar配置信息
     */
    public void getCartActionBar() {
        // Requests the header config, version 1.0 with null params, without a loading indicator.
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setParams(new ARequestParams("mtop.taobao.garvotra.tangram.cart.getHeader", "1.0", null))
                        .needLoading(false)
                        .setNetCallback(new ANetCallback<JSONObject>() {
                            @Override
                            public void onResult(AResponse<JSONObject> response) {
                                // A response that arrives after the activity is gone or finishing
                                // is dropped.
                                if (getSuperLegoActivity() == null || getSuperLegoActivity().isFinishing()) {
                                    return;
                                }
                                // With no data, the cart page shows its error state and the action
                                // bar stays as it was.
                                if (response.getData() == null) {
                                    if (shopCartListFragment != null) {
                                        shopCartListFragment.showDataError();
                                    }
                                    return;
                                }
                                JSONObject jsonObject = response.getData();
                                actionBarView.setVisibility(View.VISIBLE);
                                actionBarView.bindData(jsonObject);
                                // The page count now comes from the bound action bar, and
                                // notifyDataSetChanged makes the pager pick up the new size.
                                pageStateAdapter.setMaxNum(actionBarView.getPageNum());
                                pageStateAdapter.notifyDataSetChanged();
                            }
                        })
        );
    }
}
