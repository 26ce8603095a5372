/*
 * A TV page container for the shopping cart that switches inside rootView among three views: the
 * cart list holder, a recommendation view for an empty cart, and an error or login panel.
 * onPageCreated registers on the event bus and builds the list holder. onPageShow then chooses
 * between the login prompt, a light refresh and a full reload. The cartChange flag holds the
 * shared state for that choice; refreshPage and onCartChange events set it. The firstFocus flag
 * comes from setCustomData and is cleared once the empty or error view uses it. Left and back keys
 * hand focus back through TVNavHelper instead of leaving it inside the page.
 */
package com.zalriria.cart.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.cart.common.AbsShopCartListViewHolder;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.IRouterParams;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.superlego.TangramView;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.config.ConfigCenter;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvvideokit.home.BaseHomeContainer;
import com.zalriria.android.tvvideokit.model.TVPageModel;
import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolExtension;
import com.zalriria.tvtangram.tangram.ext.IFocusIntercept;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 购物车页面容器
 */
public class TVCartView extends BaseHomeContainer
        implements AbsShopCartListViewHolder.CartPageContainer,IRouterParams, TangramView.IBackPressIntercept,
        IFocusIntercept{
    //购物车列表
    private AbsShopCartListViewHolder shopCartListViewHolder;
    //标记购物车是否改变
    private boolean cartChange = false;
    //购物车空时推荐容器
    private TangramView tangramView;
    //页面响应数据
    private View errorView;
    private TextView messageView;
    private TextView hintView;
    private TextView tvBtn;
    //默认视图
    private FrameLayout rootView;
    private IStyleSupport styleSupport;
    boolean firstFocus = false;
    boolean firstInit = true;

    public TVCartView(Context context) {
        super(context);
    }

    public TVCartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVCartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshPage(TVPageModel tvPageModel) {
        super.refreshPage(tvPageModel);
        // Any page refresh forces the next onPageShow into the full-reload branch rather than the
        // same-user shortcut.
        cartChange = true;
    }

    @Override
    protected void init() {
        super.init();
        // The list holder, the recommendation view and the error panel all attach to rootView, so
        // this lookup must happen before any of them is built.
        rootView = findViewById(R.id.root);

    }

    @Override
    protected void onPageCreated() {
        super.onPageCreated();
        // Paired with unRegister in onPageDestroy.
        OceanEventBus.get().register(TVCartView.class, this);
        // The holder is created only once; a repeated onPageCreated reuses it and only calls
        // onCreate again.
        if (shopCartListViewHolder == null)
            shopCartListViewHolder = initShopCartListViewHolder();
        shopCartListViewHolder.onCreate();

        // The recommendation view only gets lifecycle calls while it is visible; show, hide and
        // destroy repeat the same check.
        if (tangramView != null && tangramView.getVisibility() == View.VISIBLE) {
            tangramView.onPageCreate();
        }
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        // A logged-out user gets the login panel; showNeedLogin also clears the saved uid, so the
        // first show after login reloads fully.
        if (!UserManager.get().isLogin(100)) {// 未登录
            showNeedLogin();
        } else {
            String saveUid = shopCartListViewHolder.getCurrentUid();
            // Same user and no change flagged: nothing is reloaded unless canScrollUp returns
            // false, in which case a forced reInitCartData runs.
            if (TextUtils.equals(UserManager.get().getUserId(100), saveUid) && !cartChange) {
                if (!shopCartListViewHolder.canScrollUp())
                    shopCartListViewHolder.reInitCartData(true); //强制刷新购物车
            } else { //需要重新获取数据
                // Extra data is set only when the page has arguments; a non-empty garvotraExtra is
                // passed through unchanged.
                if (getArguments() != null) {
                    String garvotraExtra = getArguments().getString("garvotraExtra");
                    // With no "garvotraExtra" argument, a default JSON is built. If a put throws, the
                    // object is still serialized with whatever fields were added before the
                    // failure.
                    if(TextUtils.isEmpty(garvotraExtra)){
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("tvOptions","100001");
                            jsonObject.put("appKey", ConfigCenter.getInstance().getAppKey());
                            jsonObject.put("sdkVersion",ConfigCenter.getInstance().getSdkVersionName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        garvotraExtra = jsonObject.toString();
                    }
                    shopCartListViewHolder.setGarvotraExtra(garvotraExtra);
                }
                // The first load calls initCartData with the pending focus flag; later loads close
                // any open promotion dialog and force a reload instead.
                if(firstInit) {
                    shopCartListViewHolder.initCartData(firstFocus);
                    firstInit = false;
                }else{
                    shopCartListViewHolder.dismissPromotionDialog();
                    shopCartListViewHolder.reInitCartData(true);
                }
                // Clearing the flag here sends the next show with the same user down the light
                // path.
                cartChange = false;
            }
        }
        // Runs after every branch above; after showNeedLogin the view is GONE, so this call is
        // skipped.
        if (tangramView != null && tangramView.getVisibility() == View.VISIBLE)
            tangramView.onPageShow();
    }


    @Override
    protected void onPageHide() {
        super.onPageHide();
        if (tangramView != null && tangramView.getVisibility() == View.VISIBLE)
            tangramView.onPageHide();
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        // Unregistering first stops bus events from reaching the holder while it is being
        // destroyed.
        OceanEventBus.get().unRegister(TVCartView.class, this);
        if (shopCartListViewHolder != null)
            shopCartListViewHolder.onDestroy();
        if (tangramView != null && tangramView.getVisibility() == View.VISIBLE)
            tangramView.onPageDestroy();
    }


    @Override
    protected int getLayoutId() {
        return rca.rc.zalriria.R.layout.tvcartpage_layout_root;
    }

    @Override
    public void setArgs(Bundle bundle) {

    }
    
    public void onCartChange(OceanEvent oceanEvent) {
        cartChange = true;
    }

    public void onCartUpdateResult(OceanEvent<Map<String,Object>> oceanEvent) {
        Map<String,Object> map = oceanEvent.getData();
        if(map != null){
            try{
                String cartType = (String) map.get("componentKey");
                // buyCount is unboxed from the map, so a missing or non-Integer value throws; the
                // catch swallows it and the sku update is silently skipped.
                int buyCount = (int)map.get("buyCount");
                String skuId = (String) map.get("skuId");
                if(shopCartListViewHolder != null)
                    shopCartListViewHolder.updateSku(cartType,skuId,buyCount);
            }catch (Throwable e){
            }
        }
    }

    /**
     * 购物车为空时展示推荐内容
     */
    @Override
    public void showCartEmpty(boolean data) {
        // The list is hidden first; the recommendation view is built once, added to rootView and
        // kept for later empty states.
        if(shopCartListViewHolder != null)
            shopCartListViewHolder.hideCartContent();
        if (tangramView == null) {
            tangramView = initTangrameView();
            rootView.addView(tangramView);
            tangramView.onPageShow();
        }
        // Recommendations need the style bean's baseEmptyRecId; without the presenter or the bean,
        // the error panel is shown instead.
        if (shopCartListViewHolder != null && shopCartListViewHolder.getCartPresenter() != null
                && shopCartListViewHolder.getCartPresenter().getCartStyleBean() != null) {
            if (errorView != null)
                errorView.setVisibility(View.GONE);
            tangramView.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<String, String>();
            params.put("filterCode", "FIVE_COL");
            params.put("recId", shopCartListViewHolder.getCartPresenter().getCartStyleBean().baseEmptyRecId);
            tangramView.setRequestInfo("mtop.taobao.garvotra.hermes.carts.guessyoulike.query", "1.0",
                    params);
            // A pending default focus goes to the first child once and is then cleared, so later
            // empty states don't take focus.
            if(firstFocus){
                tangramView.setFirstChildFocus(true);
                firstFocus = false;
            }
            // Sent only after the request info and focus setup above are in place.
            tangramView.requestComponentData();
        } else
            showDataError();
    }

    @Override
    public void setCustomData(Map<String, Object> map) {
        if(map != null){
            // Only values of the expected type are taken: styleSupport must be an IStyleSupport,
            // and defaultFocus must be the String "true", so a Boolean true is ignored.
            Object styleSupportValue = map.get("styleSupport");
            if(styleSupportValue instanceof IStyleSupport){
                styleSupport = (IStyleSupport) styleSupportValue;
            }
            Object defaultFocusValue = map.get("defaultFocus");
            if(defaultFocusValue instanceof String && "true".equals(defaultFocusValue)){
                firstFocus = true;
            }
        }
    }

    /**
     * Binds the holder to rootView and gives it this page as its container, so the holder can call
     * back into the show methods here.
     */
    protected ShopCartListViewHolder initShopCartListViewHolder() {
        ShopCartListViewHolder shopCartListViewHolder = new ShopCartListViewHolder(rootView);
        shopCartListViewHolder.setCartpageContainer(this);
        return shopCartListViewHolder;
    }

    /**
     * Focus and back handling in this view come back here through interceptFocus and
     * interceptBackPress; styleSupport has effect only if setCustomData ran before the view was
     * first built.
     */
    protected TangramView initTangrameView() {
        TangramView tangramView = new TangramView(getContext());
        tangramView.setVenueProtocolInstance(VenueProtocolExtension.getInstance());
        tangramView.setFocusIntercept(this);
        tangramView.setBackPressIntercept(this);
        tangramView.setStyleSupport(styleSupport);
        return tangramView;
    }

    @Override
    public boolean onNavFocusLost() {
        // Focus goes to the list, the recommendations or the error button, checked in that order;
        // if none is showing, the base class decides.
        if (shopCartListViewHolder.isVisible()) {
            return shopCartListViewHolder.focusNow();
        } else if (tangramView != null && tangramView.getVisibility() == View.VISIBLE) {
            return tangramView.focusNow();
        } else if (errorView != null && errorView.getVisibility() == View.VISIBLE && tvBtn != null) {
            return tvBtn.requestFocus();
        }
        return super.onNavFocusLost();
    }

    @Override
    public void onNavFocus() {
        // Sends a DPAD_LEFT nav event so focus moves out of the page as if left had been pressed
        // at its edge.
        TVNavHelper.getIns().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
    }

    @Override
    public boolean interceptBackPress(KeyEvent event) {
        TVNavHelper.getIns().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
        // Returning true consumes every back press that reaches the recommendation view.
        return true;
    }

    @Override
    public boolean interceptFocus(View view, int direction) {
        // Only leftward moves are intercepted; other directions return false and keep normal focus
        // search.
        if(direction == View.FOCUS_LEFT){
            TVNavHelper.getIns().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
            return true;
        }
        return false;
    }

    @Override
    public void updateActionBarTitle() {

    }

    @Override
    public void showNeedLogin() {
        // Clearing the saved uid makes the same-user check in onPageShow fail after login, forcing
        // a full reload.
        shopCartListViewHolder.clearCurrentUid();
        showError(true);

    }

    /**
     * The panel is inflated into rootView on first use and its views are cached; later calls only
     * swap texts and visibility. isNeedLogin picks the login texts, otherwise the refresh texts.
     */
    private void showError(boolean isNeedLogin){
        shopCartListViewHolder.hideCartContent();
        if (tangramView != null)
            tangramView.setVisibility(View.GONE);
        if (errorView == null) {
            LayoutInflater.from(getContext()).inflate(rca.rc.zalriria.R.layout.tvcartpage_layout_shop_cart_error, rootView);
            errorView = rootView.findViewById(rca.rc.zalriria.R.id.layout_shop_cart_error);
            tvBtn = errorView.findViewById(rca.rc.zalriria.R.id.tv_btn);
            messageView = errorView.findViewById(R.id.message);
            hintView = errorView.findViewById(R.id.hint);
        }
        errorView.setVisibility(VISIBLE);
        messageView.setText(isNeedLogin ? "请先登录" : "购物车无响应");
        hintView.setText(isNeedLogin ? "登录后查看购物车" : "请刷新页面或稍后再来");
        tvBtn.setText(isNeedLogin ? "登录" : "刷新");
        // The button checks login state at click time: logged out opens login, logged in reloads
        // the cart, so one listener serves both modes.
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 立即登录
                if (!UserManager.get().isLogin(100)) {// 未登录
                    UserManager.get().toLogin(getContext(),100);
                } else if (shopCartListViewHolder != null)
                    shopCartListViewHolder.initCartData();
            }
        });
        // The default focus is used here only if the empty view did not use it first.
        if(firstFocus){
            tvBtn.requestFocus();
            firstFocus = false;
        }
    }

    @Override
    public void showDataError() {
        showError(false);
    }

    @Override
    public void showCartList() {
        if(shopCartListViewHolder != null)
            shopCartListViewHolder.showCartList();
        if (tangramView != null) {
            tangramView.setVisibility(View.GONE);
        }
        if (errorView != null)
            errorView.setVisibility(View.GONE);
    }

    /**
     * Queries the empty page with the style bean's rec id. A null response shows the error panel;
     * otherwise the data goes to the recommendation view.
     */
    private void getCartEmptyData() {
        if (shopCartListViewHolder.getCartPresenter() != null
                && shopCartListViewHolder.getCartPresenter().getCartStyleBean() != null)
            shopCartListViewHolder.getCartPresenter().queryEmptyPage(shopCartListViewHolder.getCartPresenter().getCartStyleBean().baseEmptyRecId, new ANetCallback<JSONObject>() {
                @Override
                public void onResult(AResponse<JSONObject> response) {
                    if (response == null) {
                        showDataError();
                        return;
                    }
                    JSONObject dataObject = response.getData();
                    showEmptyPage(dataObject);
                }
            });
        else
            showDataError();
    }

    private void showEmptyPage(JSONObject data) {
        // The data is dropped if showCartEmpty has not yet built the recommendation view.
        if (tangramView == null)
            return;
        tangramView.setPageData(data);
        if (tangramView.getVisibility() == View.VISIBLE)
            tangramView.onPageShow();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused,direction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //左方向键,支持按住左侧
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (tvBtn != null && tvBtn.hasFocus()){//刷新按钮
                onNavFocus();
                return true;
            }else if (shopCartListViewHolder.isVisible() && shopCartListViewHolder.hasFocus() && shopCartListViewHolder.isOutFocus(View.FOCUS_LEFT)) {
                onNavFocus();
                return true;
            }
        }else if(event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() ==  KeyEvent.KEYCODE_BACK || event.getKeyCode() ==  KeyEvent.KEYCODE_ESCAPE) ){
            if (tvBtn != null && tvBtn.hasFocus()){//刷新按钮
                onNavFocus();
            }else if (shopCartListViewHolder.isVisible() && shopCartListViewHolder.hasFocus()){//购物车列表
                if (!shopCartListViewHolder.onBackPressed()) {
                    onNavFocus();
                }
            }else if(tangramView != null && tangramView.hasFocus()) {
                if (tangramView.isScrollToTop()) {
                    onNavFocus();
                } else{
                    tangramView.scrollToTop(true);
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
