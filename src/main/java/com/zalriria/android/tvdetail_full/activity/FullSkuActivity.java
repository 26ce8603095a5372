/*
 * Shows a full-screen SKU chooser for a product detail result and carries the user's choice on to
 * cart, cart edit or purchase. The static launcher sorts the item by its vertical data, its title
 * and its trade redirect URL. It then either opens this screen with the result and extras, or
 * routes to a direct trade page when the requested action is disabled. Once the screen is shown,
 * initPresenter resolves the detail data center and feeds the SKU presenter. The confirm button
 * then checks the click throttle, the SKU choice, the quantity and login, and hands off to the
 * presenter using fields inherited from SkuActivity.
 */
package com.zalriria.android.tvdetail_full.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvdetail.bean.DetailPanelData;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuCoreBean;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.android.tvdetail.util.Source;
import com.zalriria.android.tvdetail_full.model.FullSkuModel;
import com.zalriria.android.tvdetail_full.persenter.FullSkuPresenter;
import com.zalriria.android.tvtrade_full.mapper.TradeFullRouterMapper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

public class FullSkuActivity extends SkuActivity<FullSkuPresenter> {

    /**
     * Request code used when launching for editCart; the caller's onActivityResult gets the skuId
     * and buyCount extras set in the editCart branch of the confirm handler.
     */
    public final static int REQUESTCODE_EDIT = 1234;
    private final static String TAG = "FullSkuActivity";

    /**
     * Read in onCreate from the COMPONENT_KEY extra; while it stays null or empty, editCart only
     * returns its result through setResult and posts nothing on the event bus.
     */
    private String componentKey = null;

    @Override
    protected FullSkuPresenter createPresenter() {
        // Each presenter gets a new model and this activity as its view.
        return new FullSkuPresenter(new FullSkuModel(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            componentKey = getIntent().getStringExtra("COMPONENT_KEY");
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initPresenter() {
        // Without a detail result nothing is resolved, so mDetailDataCenter and itemId keep
        // whatever values they had.
        if (tbOpenDetailResult == null) {
            return;
        }

        // The resolved data center is later read by the confirm handler for panel data, seller id,
        // sku2info and trade params, and by getPageProperties.
        mDetailDataCenter = TaoBaoOpenDetailResolve.resolve(tbOpenDetailResult, Source.ZALRIRIA_SDK_FULL);
        if (mSkuPresenter != null) {
            mSkuPresenter.doDetailData(tbOpenDetailResult);
        }
        // getItem() is dereferenced without a check; this itemId is the one sent to the cart and
        // buy calls.
        itemId = tbOpenDetailResult.getItem().getItemId();
    }

    public static void startActivity(Activity activity, TBOpenDetailResult tbOpenDetailResult, String type, Map<String, Serializable> extras) {
        // Overload that sets both bybt and isDtlj to false.
        startActivity(activity, tbOpenDetailResult, type, extras, false, false);
    }

    public static void startActivity(Activity activity, TBOpenDetailResult tbOpenDetailResult, String type, Map<String, Serializable> extras, boolean bybt) {
        startActivity(activity, tbOpenDetailResult, type, extras, bybt, false);
    }

    public static void startActivity(Activity activity, TBOpenDetailResult tbOpenDetailResult, String type, Map<String, Serializable> extras, boolean bybt, boolean isDtlj) {
        // A null result launches nothing at all.
        if (tbOpenDetailResult == null) {
            return;
        }
        // The checks run in a fixed order: jhs wins over preSale, which wins over qianggou, and
        // the title test runs only when no vertical matched. For example, an item with no
        // verticals titled "话费充值卡" becomes huafeichongzhi.
        boolean isNoVertical = tbOpenDetailResult.getVertical() == null || tbOpenDetailResult.getVertical().verticals == null;
        String goodType;
        if (!isNoVertical && tbOpenDetailResult.getVertical().verticals.getJhs() != null) {
            goodType = "jhs";
            TvBuyLog.v(TAG, "GoodType.JHS商品");
        } else if (!isNoVertical && tbOpenDetailResult.getVertical().verticals.getPresale() != null) {
            goodType = "preSale";
            TvBuyLog.v(TAG, "GoodType.PRESALE商品");
        } else if (!isNoVertical && tbOpenDetailResult.getVertical().verticals.getQianggou() != null) {
            goodType = "qianggou";
            TvBuyLog.v(TAG, "GoodType.QAINGGOU商品");
        } else if (tbOpenDetailResult.getItem() != null && tbOpenDetailResult.getItem().getTitle() != null &&
                (tbOpenDetailResult.getItem().getTitle().contains("充值") || tbOpenDetailResult.getItem().getTitle().contains("话费"))) {
            goodType = "huafeichongzhi";
            TvBuyLog.v(TAG, "话费充值商品");
        } else {
            goodType = "qrdinarygoods";
            TvBuyLog.v(TAG, "普通商品");
        }
        // A redirect URL containing "trip" overrides every earlier class, so even a jhs item
        // becomes feizhu.
        if (tbOpenDetailResult.getTrade() != null && tbOpenDetailResult.getTrade().getRedirectUrl() != null && tbOpenDetailResult.getTrade().getRedirectUrl().contains("trip")) {
            goodType = "feizhu";
            TvBuyLog.v(TAG, "GoodType.FEIZHU商品");
        }
        // feizhu and recharge items always take the direct route. Otherwise only buy and addCart
        // are gated, and any other type, such as editCart, stays enabled.
        boolean isAllNoEnable = goodType.equals("feizhu") || goodType.equals("huafeichongzhi");

        if (!isAllNoEnable) {
            if ("buy".equals(type)) {
                // Buying is enabled only when buyEnable is exactly the string "true"; a missing
                // trade, a null flag or any other text disables it.
                isAllNoEnable = !(tbOpenDetailResult != null && tbOpenDetailResult.getTrade() != null && tbOpenDetailResult.getTrade().getBuyEnable() != null
                        && tbOpenDetailResult.getTrade().getBuyEnable().equals("true"));
            }
            if ("addCart".equals(type)) {
                // The same rule applies to cartEnable for addCart.
                isAllNoEnable = !(tbOpenDetailResult != null && tbOpenDetailResult.getTrade() != null && tbOpenDetailResult.getTrade().getCartEnable() != null
                        && tbOpenDetailResult.getTrade().getCartEnable().equals("true"));
            }
        }

        if (!isAllNoEnable) {
            Intent intent = new Intent(activity, FullSkuActivity.class);
            if (bybt) {
                intent.putExtra("bybt", true);
            }
            intent.putExtra("isDTLJ", isDtlj);
            // The whole detail result travels in the intent, so TBOpenDetailResult must be
            // storable as an intent extra.
            intent.putExtra("detail", tbOpenDetailResult);
            intent.putExtra("type", type);
            // Caller extras are put after the fixed keys, so an extra named "type", "detail" or
            // "isDTLJ" replaces the value set above.
            if (extras != null) {
                for (String key : extras.keySet()) {
                    intent.putExtra(key, extras.get(key));
                }
            }
            // addCart and editCart launch for a result (codes 4642 and REQUESTCODE_EDIT); buy and
            // any other type start without one.
            if ("addCart".equals(type)) {
                activity.startActivityForResult(intent, 4642);
            } else if ("editCart".equals(type)) {
                activity.startActivityForResult(intent, REQUESTCODE_EDIT);
            } else {
                activity.startActivity(intent);
            }
        } else {
            // Disabled path: if no TradeFullRouterMapper is registered, nothing opens. Otherwise
            // it gets the item id, the redirect URL or null, and the feizhu flag.
            TradeFullRouterMapper tradeFullRouterMapper = (TradeFullRouterMapper) OceanMapper.get().getMapper(TradeFullRouterMapper.class);
            if (tradeFullRouterMapper != null) {
                String redirectUrl = tbOpenDetailResult.getTrade() == null ? null : tbOpenDetailResult.getTrade().getRedirectUrl();
                tradeFullRouterMapper.openFullDirectActivity(activity, tbOpenDetailResult.getItem().getItemId(), redirectUrl, TaoBaoOpenDetailResolve.isFeiZhu(tbOpenDetailResult));
            }
        }
    }

    public static void startActivity(Activity activity, TBOpenDetailResult tbOpenDetailResult, String type) {
        // Overload without extras and with both flags false.
        startActivity(activity, tbOpenDetailResult, type, null);
    }

    @Override
    public void initView() {
        super.initView();
        // Records the SKU panel exposure each time the view is set up.
        TvCommonUT.utCustomHit("Expose_Detail_Sku_" + UTAnalyUtils.Type,
                "Expose_Detail_Sku");

        viewHolder.okBtn.setOnClickListener(new View.OnClickListener() {
            // Per-listener time of the last accepted click. A click within 1000 ms of it is
            // dropped: after a click at t=5000, one at t=5800 is ignored and one at t=6100 is
            // accepted. The time is stored before validation, so a click that only shows an error
            // still starts the window.
            long preClick = 0L;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                if ((now - preClick) < 1000) {
                    return;
                }
                preClick = now;
                UTAnalyUtils.updateNextPageProperties("a2o0j.13835956");
                // The confirm tracking hit fires before validation, so it is sent even when an
                // error is shown below.
                if (mDetailDataCenter != null && mDetailDataCenter.getDetailPanelData() != null) {
                    DetailPanelData panelData = mDetailDataCenter.getDetailPanelData();
                    utSkuCreate(panelData.itemId, panelData.goodTitle, panelData.shopId);
                }

                // The error appears only when no SKU is chosen and the item has properties; an
                // item without properties proceeds with an empty skuId.
                if (TextUtils.isEmpty(mSkuPresenter.getSkuId()) && (mSkuPresenter.getPropsBean() != null) && (mSkuPresenter.getPropsBean().size() > 0)) {
                    onShowError(getResources().getString(R.string.tvdetail_full_new_shop_choose_product_info));
                    return;
                }

                // Quantity must be positive before any trade call.
                if (viewHolder.numChooseLayout.getNum() <= 0) {
                    onShowError(getResources().getString(R.string.tvdetail_full_new_shop_sku_num_exceed_kucun));
                    return;
                }

                // When the user is not logged in, the login flow starts instead. With no delegate
                // configured, the click does nothing.
                if (SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                    switch (tradeType) {
                        case "addCart":
                            // Promotional add-cart path: not bybt, skuParams present, and
                            // sourceEnum set to something other than COMMON.
                            if (!bybt && skuParams != null && sourceEnum != null && !"COMMON".equals(sourceEnum)) {
                                String couponApplyParams = null;
                                try {
                                    // Looks up skuInfo → sku → couponApplyParams, using key "0"
                                    // when no SKU is selected. If any level is missing, the chain
                                    // throws, the exception is swallowed, and couponApplyParams
                                    // stays null.
                                    String sku = mSkuPresenter.getSkuId();
                                    sku = sku != null ? sku : "0";
                                    couponApplyParams = skuParams.optJSONObject("skuInfo").optJSONObject(sku).optString("couponApplyParams");
                                } catch (Exception e) {

                                }
                                // Stores the trade's cartParam in the inherited field and sends it
                                // as a JSON string, or null when there is no trade.
                                cartParam = mDetailDataCenter.getTBDetailResult().getTrade() != null ? mDetailDataCenter.getTBDetailResult().getTrade().getCartParam() : null;
                                mPresenter.promAddcart(FullSkuActivity.this, sourceEnum, null, null, null,
                                        itemId, mSkuPresenter.getSkuId(), viewHolder.numChooseLayout.getNum(), couponApplyParams, cartParam == null ? null : cartParam.toJSONString());
                            } else {
                                // Plain add-cart with item, quantity and the raw skuId, which may
                                // be null.
                                mPresenter.addCart(FullSkuActivity.this, itemId, viewHolder.numChooseLayout.getNum(), mSkuPresenter.getSkuId());
                            }
                            break;
                        case "editCart":
                            // The edit result goes back through setResult and the page closes. The
                            // event bus also gets it, but only when the intent carried COMPONENT_KEY.
                            String skuId = mSkuPresenter.getSkuId();
                            int buyCount = viewHolder.numChooseLayout.getNum();
                            Intent intent = new Intent();
                            intent.putExtra("skuId", skuId);
                            intent.putExtra("buyCount", buyCount);
                            setResult(Activity.RESULT_OK, intent);

                            if (!TextUtils.isEmpty(componentKey)) {
                                Map<String, Object> paramMap = new HashMap<>();
                                paramMap.put("skuId", skuId);
                                paramMap.put("buyCount", buyCount);
                                paramMap.put("componentKey", componentKey);

                                OceanEventBus.get().post(new OceanEvent("EditCart", paramMap));
                            }
                            // Closing right after setResult returns the edit result to the
                            // launching activity.
                            finish();
                            break;
                        case "buy":
                            if (!bybt && skuParams != null && sourceEnum != null && !"COMMON".equals(sourceEnum)) {
                                String couponApplyParams = null;
                                try {
                                    String sku = mSkuPresenter.getSkuId();
                                    sku = sku != null ? sku : "0";
                                    couponApplyParams = skuParams.optJSONObject("skuInfo").optJSONObject(sku).optString("couponApplyParams");
                                } catch (Exception e) {

                                }
                                // Promotional buy passes the inherited promotion fields (appKey,
                                // activityId, awardId and the others) together with the serialized
                                // buyParam.
                                JSONObject buyParamObject = mDetailDataCenter.getTBDetailResult().getTrade() == null ? null : mDetailDataCenter.getTBDetailResult().getTrade().getBuyParam();
                                String buyParam = buyParamObject == null ? null : buyParamObject.toJSONString();
                                mPresenter.promBuy(FullSkuActivity.this, sourceEnum, null, null, null,
                                        appKey, activityId, awardId, benefitStockId, allowanceId, scene, couponApplyParams,
                                        couponUUID, itemId, mSkuPresenter.getSkuId(), viewHolder.numChooseLayout.getNum(), path,
                                        tvOption, buyParam);

                            } else {
                                // Non-promotional buy: a null skuId becomes "0" for the sku2info
                                // lookup.
                                String sku = mSkuPresenter.getSkuId();
                                sku = sku != null ? sku : "0";
                                String sellerId = mDetailDataCenter.getSellerId();
                                String itemApplyParams = null;
                                String asac = null;
                                if (mDetailDataCenter.getTBDetailResult() != null && mDetailDataCenter.getTBDetailResult().getSkuCore() != null &&
                                        mDetailDataCenter.getTBDetailResult().getSkuCore().getSku2info() != null) {
                                    SkuCoreBean.SkuInfo skuInfo = mDetailDataCenter.getTBDetailResult().getSkuCore().getSku2info().get(sku);
                                    // itemApplyParams and asac are taken together, and only when
                                    // the SKU entry has itemApplyParams.
                                    if (skuInfo != null && skuInfo.itemApplyParams != null) {
                                        itemApplyParams = skuInfo.itemApplyParams;
                                        asac = skuInfo.asac;
                                    }
                                }
                                JSONObject buyParamObject = mDetailDataCenter.getTBDetailResult().getTrade() == null ? null : mDetailDataCenter.getTBDetailResult().getTrade().getBuyParam();
                                String buyParam = buyParamObject == null ? null : buyParamObject.toJSONString();
                                // With non-empty itemApplyParams the order still goes through
                                // promBuy, using those params, asac and the seller id but no
                                // coupon params. Otherwise a plain buy is sent with the raw skuId.
                                if (!TextUtils.isEmpty(itemApplyParams)) {
                                    mPresenter.promBuy(FullSkuActivity.this, sourceEnum, itemApplyParams, asac, sellerId,
                                            appKey, activityId, awardId, benefitStockId, allowanceId, scene, null,
                                            couponUUID, itemId, sku, viewHolder.numChooseLayout.getNum(), path,
                                            tvOption, buyParam);
                                } else {
                                    mPresenter.buy(FullSkuActivity.this, sourceEnum, itemId, viewHolder.numChooseLayout.getNum(), mSkuPresenter.getSkuId(), buyParam);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    if (SdkDelegateConfig.getUserInfoDelegate() != null) {
                        SdkDelegateConfig.getUserInfoDelegate().toLogin(FullSkuActivity.this);
                    }
                }
            }
        });

        viewHolder.okBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Consumes both the press and release of DPAD_RIGHT; every other key returns
                    // false so default handling runs.
                    return true; //阻止右键移动焦点
                }
                return false;
            }
        });
    }

    /**
     * Starts from the base map for button_Detail_Sku_confirm. An empty value removes its key
     * rather than sending a blank, and the event name gets the UTAnalyUtils.Type suffix.
     */
    public void utSkuCreate(String itemId, String itemTitle, String shopId) {
        Map<String, String> pro = TvCommonUT.getMap("button_Detail_Sku_confirm");
        if (TextUtils.isEmpty(itemId)) {
            pro.remove("item_id");
        } else {
            pro.put("item_id", itemId);
        }
        if (TextUtils.isEmpty(itemTitle)) {
            pro.remove("item_name");
        } else {
            pro.put("item_name", itemTitle);
        }
        if (TextUtils.isEmpty(shopId)) {
            pro.remove("shop_id");
        } else {
            pro.put("shop_id", shopId);
        }
        UTAnalyUtils.utbcContronl("button_Detail_Sku_confirm_" + UTAnalyUtils.Type, pro);
    }

    @Override
    protected void addSelectedPropData(long propID, long valueID) {
        // Selection state lives in the SKU presenter; this activity only forwards changes to it.
        mSkuPresenter.addSelectedPropData(propID, valueID);
    }

    @Override
    protected void deleteSelectedPropData(long propID, long valueID) {
        // Only propID is forwarded, so removing a selection clears that whole property whatever
        // valueID was passed.
        mSkuPresenter.deleteSelectedPropData(propID);
    }

    @Override
    public void runOnMainThread(Runnable runnable) {
        // Activity.runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(runnable);
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Item fields are added only when non-empty. is_diantaojingxuan is "true" only for DTJX
        // and is_allowance only for DTLJ, while item_type carries sourceEnum as it is. spm-cnt
        // matches the value the confirm click passes to updateNextPageProperties.
        Map<String, String> pro = super.getPageProperties();
        if (mDetailDataCenter != null) {
            if (!TextUtils.isEmpty(mDetailDataCenter.getItemId())) {
                pro.put("item_id", mDetailDataCenter.getItemId());
            }
            if (!TextUtils.isEmpty(mDetailDataCenter.getItemName())) {
                pro.put("item_name", mDetailDataCenter.getItemName());
            }
            if (!TextUtils.isEmpty(mDetailDataCenter.getShopId())) {
                pro.put("shop_id", mDetailDataCenter.getShopId());
            }
        }
        if ("DTJX".equals(sourceEnum)) {
            pro.put("is_diantaojingxuan", "true");
        } else {
            pro.put("is_diantaojingxuan", "false");
        }

        if (!TextUtils.isEmpty(sourceEnum)) {
            pro.put("item_type", sourceEnum);
        }
        if ("DTLJ".equals(sourceEnum)) {
            pro.put("is_allowance", "true");
        } else {
            pro.put("is_allowance", "false");
        }
        pro.put("spm-cnt", "a2o0j.13835956");
        return pro;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing to the superclass handling of results from screens launched here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageName() {
        return "Page_Detail_Sku_Fullscreen";
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.tvdetail_full_activity_sku;
    }
}
