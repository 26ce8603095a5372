/*
 * Drives the SKU picker of a full-screen detail page. resolveSkuEngine turns a detail result into
 * a map from property path to skuId, dropping entries whose skuId is empty, absent from sku2info
 * or has a stock of zero or less; it also builds a flat list of every property value and pushes
 * the initial state to the view. As the user picks or clears values, addSelectedPropData and
 * deleteSelectedPropData update mSelectedPropMap and recompute which values can still reach a
 * listed SKU, then show the resolved SKU's stock and price once every property has a choice. Cart
 * and buy actions either call the model or order flow directly, or first send an allowance request
 * whose dialog, error or empty result leads into the same cart or order step. doDetailData must
 * run before the selection and purchase methods, since they read tbDetailResult, sku2info and
 * mPPathIdmap filled there.
 */
package com.zalriria.android.tvdetail_full.persenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.trade_lib.bean.BuildOrderBo;
import com.zalriria.android.trade_lib.bean.BuildOrderPreSaleBean;
import com.zalriria.android.tvcommon.base.BasePresenter;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuBaseBean;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuCoreBean;
import com.zalriria.android.tvdetail.bean.taobao.open.VerticalBean;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.android.tvdetail_full.bean.PropData;
import com.zalriria.android.tvdetail_full.contract.FullSkuContract;
import com.yunos.tvtaobao.biz.dialog.AllowanceResultDialog;
import com.zalriria.android.tvdetail_full.process.FullProcessCreateOrder;
import com.zalriria.android.tvdetail_full.request.SendAllowanceRequest;
import com.zalriria.android.tvdetail_full.widget.SkuItemLayout;
import com.zalriria.android.tvmeson.task.TaskCellManager;
import com.zalriria.android.tvtrade_full.mapper.TradeFullRouterMapper;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart requests go through mModel, which comes from BasePresenter since it is not declared here;
 * view updates go through the skuView copy kept by the constructor.
 */
public class FullSkuPresenter extends BasePresenter<FullSkuContract.IFullSkuModel, FullSkuContract.IFullSkuView> implements FullSkuContract.IFullSkuPresenter{

    private static final String TAG = "GarvoTraSkuPresenter";

    /**
     * Filled by setDefaultSku and read by doDefaultSkuItem to preselect values, so it must be set
     * before doDetailData for the preselection to happen.
     */
    private String skuId = null;     //不考虑活动是，获取的默认的skuId

    /**
     * Bound lazily by initSkuInfoAtApiStack to the detail result's skuId-to-SkuInfo map; key "0"
     * is looked up whenever no single SKU is resolved, as in doInitView, the reset in
     * updatePropValueStatus and getCurrPrice.
     */
    protected Map<String, SkuCoreBean.SkuInfo> sku2info = null;

    /**
     * Stored by doDetailData and read by almost every method, so most of them do nothing or return
     * null until a result arrives.
     */
    private TBOpenDetailResult tbDetailResult;
    //所有存在的属性列表
    private ArrayList<PropData> mAllPropList;
    //记录用户选中的属性
    private Map<Long, PropData> mSelectedPropMap;
    //记录 某种组合下对应的skuId
    private Map<String, String> mPPathIdmap;
    /**
     * Same view object handed to the base class, kept here for direct calls.
     */
    private FullSkuContract.IFullSkuView skuView;
    /**
     * Set only in resolveSkuEngine when presale data exists, and later passed to
     * queryPromOutPreferentialId.
     */
    private boolean isPreSale;
    /**
     * Copy of the presale fields, left null for ordinary items and handed to the address screen by
     * buy and promBuy.
     */
    private BuildOrderPreSaleBean buildOrderPreSale;
    /**
     * Price text of the detail's subPrice in the presale case; null when any link of that chain is
     * missing.
     */
    private String mSubPrice;

    /**
     * The three collections start empty so resolveSkuEngine and the selection methods can fill
     * them without null checks.
     */
    public FullSkuPresenter(FullSkuContract.IFullSkuModel model, FullSkuContract.IFullSkuView view) {
        super(model, view);
        this.skuView = view;

        mAllPropList = new ArrayList<>();
        mSelectedPropMap = new HashMap<>();
        mPPathIdmap = new HashMap<>();
    }

    @Override
    public void doDetailData(TBOpenDetailResult tbDetailResult) {
        this.tbDetailResult = tbDetailResult;
        resolveSkuEngine(tbDetailResult);
    }

    @Override
    public void setDefaultSku(String skuId) {
        this.skuId = skuId;
    }

    /**
     * Builds mPPathIdmap and mAllPropList from the result, then fills the view. A null result only
     * logs; getSkuBase() is used without a null check further down.
     */
    public void resolveSkuEngine(TBOpenDetailResult tbDetailResult) {
        if(tbDetailResult == null) {
            TvBuyLog.e(TAG, "GarvoTraSkuPresenter.initValidSkuMap data null");
            return;
        }
        // Presale is detected only by a non-null presale bean in the verticals; its fields are
        // copied one by one into a new BuildOrderPreSaleBean.
        if(tbDetailResult.getVertical()!=null
                && tbDetailResult.getVertical().verticals!=null
                && tbDetailResult.getVertical().verticals.getPresale()!=null){
            isPreSale = true;
            // Resetting to null on a missing chain keeps a price from an earlier result from
            // leaking into this one.
            if (tbDetailResult.getItemPrice()!=null
                    && tbDetailResult.getItemPrice().getSubPrice()!=null
                    && tbDetailResult.getItemPrice().getSubPrice().getPriceText()!=null) {
                mSubPrice = tbDetailResult.getItemPrice().getSubPrice().getPriceText();
            }else {
                mSubPrice = null;
            }
            buildOrderPreSale = new BuildOrderPreSaleBean();
            VerticalBean.PresaleBean presale = tbDetailResult.getVertical().verticals.getPresale();
            buildOrderPreSale.setEndTime(presale.getEndTime());
            buildOrderPreSale.setStartTime(presale.getStartTime());
            buildOrderPreSale.setExtraText(presale.getExtraText());
            buildOrderPreSale.setOrderedItemAmount(presale.getOrderedItemAmount());
            buildOrderPreSale.setStatus(presale.getStatus());
            buildOrderPreSale.setTip(presale.getTip());
            buildOrderPreSale.setText(presale.getText());
        }
        List<SkuBaseBean.SkusBean> skusBeanList = tbDetailResult.getSkuBase().getSkus();
        if(skusBeanList != null) {
            // Each SKU contributes one propPath to skuId entry; if two SKUs share a propPath, the
            // later one overwrites the earlier.
            for(int i = 0; i < skusBeanList.size(); i++) {
                String pPathKey = skusBeanList.get(i).getPropPath();
                String skuKey = skusBeanList.get(i).getSkuId();
                mPPathIdmap.put(pPathKey, skuKey);
            }

            // An explicit iterator is used so removeInvalidSkuId can delete the current entry
            // through iterator.remove() without a ConcurrentModificationException.
            Iterator<Map.Entry<String, String>> iterator = mPPathIdmap.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String pPath = entry.getKey();
                String skuId = entry.getValue();

                // Entries with an empty skuId are dropped at once; the rest are kept only if
                // sku2info lists them with positive stock.
                if (!TextUtils.isEmpty(skuId)) {
                    removeInvalidSkuId(iterator, skuId);
                } else {
                    iterator.remove();
                }
            }

            //循环属性，获取属性ID，属性值Id
            if (getPropsBean() != null) {
                // Flattens every property value into one PropData, in property order, so values of
                // one property stay adjacent. Example: pid "10" with vids "1" and "2" gives keys
                // "10:1" and "10:2". A non-numeric pid or vid makes Long.parseLong throw, and
                // nothing here catches it.
                int size = getPropsBean().size();
                for (int i = 0; i < size; i++) {
                    SkuBaseBean.PropsBean propsBean = getPropsBean().get(i);
                    long propId = Long.parseLong(propsBean.getPid());
                    int propValueSize = propsBean.getValues().size();
                    for (int j = 0; j < propValueSize; j++) {
                        PropData propData = new PropData();
                        SkuBaseBean.PropsBean.ValuesBean valuesBean = propsBean.getValues().get(j);
                        //属性
                        long valueId = Long.parseLong(valuesBean.getVid());
                        propData.propKey = getPropKey(propId, valueId);
                        propData.propId = propId;
                        propData.valueId = valueId;
                        // The image is kept so that selecting this value can swap the main picture
                        // in addSelectedPropData.
                        if (valuesBean.getImage() != null) {
                            propData.imageUrl = valuesBean.getImage();
                        }
                        addPropData(propData);
                    }
                }
            }
        }

        // These run only after the maps and list are filled. doInitView hands the property list to
        // the view before doDefaultSkuItem and doDisableItem set per-value statuses on it.
        doUnitBuy();
        doInitView();
        doDefaultSkuItem();
        doDisableItem();

        TvBuyLog.e(TAG, "GarvoTraSkuPresenter.end time : " + System.currentTimeMillis());
    }

    /**
     * Shows the first image, the item-level entry "0" for stock and price, and a flag that is true
     * when sku2info has more than one entry.
     */
    private void doInitView() {
        skuView.initSkuView(getPropsBean());
        skuView.initTitle(tbDetailResult.getItem().getTitle());
        skuView.updateImage(tbDetailResult.getItem().getImages().get(0));
        skuView.initSkuKuCunAndPrice(resolvePriceNum("0"), tbDetailResult.getSkuCore().getSku2info().size() > 1);
    }

    /**
     * Greys out values only for items with exactly one property whose value count differs from the
     * surviving paths. With two or more properties it returns, leaving availability to
     * updatePropValueStatus. Example: one property with 3 values and 2 surviving paths proceeds; 3
     * surviving paths return.
     */
    private void doDisableItem() {

        if(getPropsBean() == null)
            return;


        int propSize = getPropsBean().size();

        if(propSize > 1 )
            return;
        else if(propSize == 0 || getPropsBean().get(0).getValues().size() == this.mPPathIdmap.size())
            return;

        // sku2info may still be unbound if nothing before needed it; a result without skuCore
        // leaves it null and the method stops.
        if(sku2info == null) {
            initSkuInfoAtApiStack();
        }

        if(sku2info == null)
            return;

        // With a single property a value key such as "10:1" equals the whole propPath, so
        // getSkuIdById finds its SKU directly.
        for (int i = 0; i < propSize; i++) {
            SkuBaseBean.PropsBean propsBean = getPropsBean().get(i);
            long propId = Long.parseLong(propsBean.getPid());
            int propValueSize = propsBean.getValues().size();
            for (int j = 0; j < propValueSize; j++) {
                SkuBaseBean.PropsBean.ValuesBean valuesBean = propsBean.getValues().get(j);
                long valueId = Long.parseLong(valuesBean.getVid());
                String propKey = getPropKey(propId, valueId);
                String skuIdStr = getSkuIdById(propKey);
                // A value dropped from mPPathIdmap yields a null skuIdStr and normally lands in
                // the else branch, which disables it.
                if(sku2info.containsKey(skuIdStr)) {
                    SkuCoreBean.SkuInfo skuInfo = resolvePriceNum(skuIdStr);
                    if(skuInfo != null) {
                        int quantity = 0;
                        try {
                            // An unparsable quantity stays 0, so such a value is disabled just
                            // like an empty one.
                            quantity = Integer.parseInt(skuInfo.quantity);
                        }catch (Exception e){}

                        if(quantity == 0) {
                            skuView.updateValueViewStatus(propId, valueId, SkuItemLayout.VALUE_VIEW_STATUS.DISABLE);
                        }
                    }

                } else {
                    skuView.updateValueViewStatus(propId, valueId, SkuItemLayout.VALUE_VIEW_STATUS.DISABLE);

                }
            }
        }
    }

    /**
     * Marks the default SKU's values as SELECTED on the view only; mSelectedPropMap and
     * PropData.selected are left untouched, so getSkuId still sees no selection. When props exist
     * it also requires the SKU to have positive stock.
     */
    private void doDefaultSkuItem() {
        if(TextUtils.isEmpty(skuId) || tbDetailResult.getSkuBase() == null) {
            TvBuyLog.e(TAG, "GarvoTraSkuPresenter.doDefaultSkuItem skuId is null");
        } else {
            if(tbDetailResult.getSkuBase().getProps() != null) {
                SkuCoreBean.SkuInfo skuInfo = resolvePriceNum(skuId);
                if (skuInfo == null)
                    return;
                try {
                    if (Integer.parseInt(skuInfo.quantity) <= 0)
                        return;
                } catch (Exception e) {
                    return;
                }
            }

            if (mPPathIdmap == null) return; //没有sku数据
            //根据skuId获取choisePath
            String choisePath = null;
            // Reverse lookup from skuId to path; because zero-stock entries were already removed,
            // a default SKU without stock is not found here.
            for (Map.Entry<String, String> entry : mPPathIdmap.entrySet()) {
                String pPath = entry.getKey();
                String skuId = entry.getValue();
                if (skuId.equals(FullSkuPresenter.this.skuId)) {
                    choisePath = pPath;
                    break;
                }

            }

            // Example: path "10:1;20:3" splits into "10:1" and "20:3", so values (10,1) and (20,3)
            // are marked SELECTED.
            if (!TextUtils.isEmpty(choisePath)) {
                String[] choisePropId = choisePath.split(";");
                if (choisePropId != null) {
                    for (int j = 0; j < choisePropId.length; j++) {
                        if (!TextUtils.isEmpty(choisePropId[j])) {
                            String[] propAndValue = choisePropId[j].split(":");
                            // Segments that are not exactly one "prop:value" pair are skipped; a
                            // non-numeric part makes Long.parseLong throw, which is not caught.
                            if (propAndValue != null && propAndValue.length == 2) {
                                long propId = Long.parseLong(propAndValue[0]);
                                long valueId = Long.parseLong(propAndValue[1]);
                                skuView.updateValueViewStatus(propId, valueId, SkuItemLayout.VALUE_VIEW_STATUS.SELECTED);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Any failure, such as a missing skuItem or a non-numeric unitBuy, is caught and printed, and
     * the view then shows no unit-buy limit.
     */
    private void doUnitBuy() {
        if(tbDetailResult.getSkuCore() != null) {
            try {
                SkuCoreBean.SkuItemBean skuItemBean = tbDetailResult.getSkuCore().getSkuItem();
                if (skuItemBean.getUnitBuy() != null) {
                    int unitBuyNum = Integer.parseInt(skuItemBean.getUnitBuy());
                    skuView.showUnitBuy(unitBuyNum);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the SkuInfo for a skuId, or null for an empty id or an id sku2info does not hold.
     * Called with "0" for the item-level entry and with the result of getSkuIdById, which may be
     * null.
     */
    private SkuCoreBean.SkuInfo resolvePriceNum(String skuId) {

        if(TextUtils.isEmpty(skuId)) {
            return null;
        }

        TvBuyLog.i(TAG, "GarvoTraSkuPresenter.resolvePriceNum skuId : " + skuId);

        if (tbDetailResult.getSkuCore().getSku2info() != null) {
            if(sku2info == null) {
                initSkuInfoAtApiStack();
            }
            if (sku2info != null) {
                if (sku2info.containsKey(skuId)) {
                    TvBuyLog.i(TAG, "GarvoTraSkuPresenter.resolvePriceNum sku2info has " + skuId);
                    return sku2info.get(skuId);
                }
            }
        }

        return null;
    }

    /**
     * Adds directly with no extra params. On success it completes the "SHOP_CART" task, shows a
     * prompt and posts onCartChange, then after 2000 ms dismisses, sets RESULT_OK and finishes the
     * activity. new Handler() binds to the Looper of the thread running onSuccess.
     */
    public void addCart(Activity activity, String itemId, int buyNum, String skuId) {
        mModel.addCart(new FullSkuContract.RequestAddCartListener() {
            @Override
            public void onSuccess(String data) {
                TaskCellManager.getInstance().doCompleteTask("SHOP_CART", null);
                skuView.onPromptDialog(R.drawable.tvcommon_iv_check, "成功加入购物车");
                OceanEventBus.get().post(new OceanEvent("onCartChange"));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skuView.onDialogDismiss();
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }, 2000L);

            }

            @Override
            public void onError(String error) {
                skuView.onShowError(error);
            }
        }, itemId, buyNum, skuId, null);
    }

    /**
     * Sends an allowance request before adding to the cart. The add then happens in one of three
     * ways: directly when the response has neither status, on dismissal of the result dialog, or
     * on a request error. A JSON parse failure only prints the stack trace and adds nothing.
     */
    public void promAddcart(Activity activity, String scene, String bizType, String bizId, String bizData,
                            String itemId, String skuId, int quantity,
                            final String appKey, final String exParams) {
        SendAllowanceRequest allowanceRequest = new SendAllowanceRequest(scene, bizType, bizId, bizData,
                null, null, null, itemId, skuId, quantity, null, null, null, appKey);

        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener(){

            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String resp = networkResponse.jsonData;
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    // optString with a null fallback makes a missing key yield null, so
                    // hasAllowance means only that the key is present. Example:
                    // {"couponDeliverStatus":"false"} gives hasCoupon true and couponSuccess
                    // false, with a coupon amount text of "0".
                    String allowanceDeliverStatusStr = jsonObject.optString("allowanceDeliverStatus", null);
                    boolean hasAllowance = allowanceDeliverStatusStr!=null;
                    // Allowance status is compared ignoring case while coupon status needs exact
                    // "true", so "TRUE" counts as success only for the allowance.
                    boolean allowanceSuccess = "true".equalsIgnoreCase(allowanceDeliverStatusStr);
                    String allowanceAmountText = jsonObject.optString("allowanceAmountText", "0");
                    String allowanceHeader = jsonObject.optString("allowanceHeader");
                    String allowanceDeliverTips = jsonObject.optString("allowanceDeliverTips");
                    String allowanceTimeTips = jsonObject.optString("allowanceTimeTips");

                    String couponDeliverStatusStr = jsonObject.optString("couponDeliverStatus", null);
                    boolean hasCoupon = couponDeliverStatusStr!=null;
                    boolean couponSuccess = "true".equals(couponDeliverStatusStr);
                    String couponAmountText = jsonObject.optString("couponAmountText", "0");
                    String couponDeliverTips = jsonObject.optString("couponDeliverTips");
                    String couponHeader = jsonObject.optString("couponHeader");

                    if(!hasAllowance && !hasCoupon) {
                        onCallFinish();
                    } else {
                        AllowanceResultDialog allowanceResultDialog = new AllowanceResultDialog(activity);
                        allowanceResultDialog.setResult(hasAllowance, allowanceAmountText, allowanceSuccess, allowanceHeader,
                                allowanceDeliverTips, allowanceTimeTips, hasCoupon, couponSuccess, couponAmountText,
                                couponHeader, couponDeliverTips);
                        // Flags the dialog as a cart flow; promBuy passes false for the order
                        // flow.
                        allowanceResultDialog.setCart(true);
                        allowanceResultDialog.show();
                        allowanceResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                onCallFinish();
                            }
                        });
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Same cart add as addCart but passes exParams, and onCartChange is posted inside the
            // delayed runnable rather than right after success.
            private void onCallFinish() {
                mModel.addCart(new FullSkuContract.RequestAddCartListener() {
                    @Override
                    public void onSuccess(String data) {
                        TaskCellManager.getInstance().doCompleteTask("SHOP_CART", null);
                        skuView.onPromptDialog(R.drawable.tvcommon_iv_check, "成功加入购物车");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                skuView.onDialogDismiss();
                                activity.setResult(Activity.RESULT_OK);
                                OceanEventBus.get().post(new OceanEvent("onCartChange"));
                                activity.finish();
                            }
                        }, 2000L);
                    }

                    @Override
                    public void onError(String error) {
                        skuView.onShowError(error);
                    }
                }, itemId, quantity, skuId, exParams);
            }

            // On a failed allowance request the cart add still proceeds, provided an activity was
            // given.
            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                if(activity != null) {
                    onCallFinish();
                }
            }
        }, allowanceRequest);
    }

    /**
     * Fetches extParams, then opens the address screen with a buy-now BuildOrderBo. The caller's
     * from goes to the mapper, while the order's own from is always "item".
     */
    public void buy(Activity activity, String from, String itemId, int quantity, String skuId, String buyParam) {
        TvBuyLog.i(TAG, "buy goods, itemId : " + itemId + " quantity : " + quantity + " skuId : " + skuId);
        FullProcessCreateOrder.queryOutPreferentialId(new FullProcessCreateOrder.CreateOrderListener() {

            @Override
            public void onSuccess(String extParams) {
                //1组装数据
                BuildOrderBo buildOrderBo = new BuildOrderBo();
                buildOrderBo.setBuyNow(true);
                buildOrderBo.setSkuId(skuId);
                buildOrderBo.setItemId(itemId);
                buildOrderBo.setQuantity(quantity);
                buildOrderBo.setFrom("item");
                buildOrderBo.setBuyParam(buyParam);
                buildOrderBo.setExtParams(extParams);
                // The mapper is fetched from OceanMapper by class and cast to
                // TradeFullRouterMapper.
                TradeFullRouterMapper mapper = (TradeFullRouterMapper) OceanMapper.get().getMapper(TradeFullRouterMapper.class);
                mapper.openFullAddressActivity(activity, from,
                        mSubPrice, buildOrderBo,
                        TaoBaoOpenDetailResolve.isFeiZhu(tbDetailResult),
                        buildOrderPreSale);
            }
        }, itemId, CommonConstans.appkey);
    }

    /**
     * Allowance-first purchase flow sharing promAddcart's response handling, but ending in order
     * creation instead of a cart add. sourceEnum serves both as the request scene and as from for
     * the address screen.
     */
    public void promBuy(Activity activity, String sourceEnum, String bizType, String bizId, String bizData,
                        final String appKey, final String userCouponA, final String awardId,
                        final String userCouponB, final String awardExt,
                        final String userAllowancePrice, final String allowanceAppKey, final String type,
                        String itemId, String skuId, int quantity,
                        final String path, final String option, final String buyParams) {

        SendAllowanceRequest allowanceRequest = new SendAllowanceRequest(sourceEnum, bizType, bizId, bizData,
                userCouponA, awardId, userCouponB, itemId, skuId, quantity, awardExt, type, userAllowancePrice,
                allowanceAppKey);

        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener(){

            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String resp = networkResponse.jsonData;
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    String allowanceDeliverStatusStr = jsonObject.optString("allowanceDeliverStatus", null);
                    boolean hasAllowance = allowanceDeliverStatusStr!=null;
                    boolean allowanceSuccess = "true".equalsIgnoreCase(allowanceDeliverStatusStr);
                    String allowanceAmountText = jsonObject.optString("allowanceAmountText", "0");
                    String allowanceHeader = jsonObject.optString("allowanceHeader");
                    String allowanceDeliverTips = jsonObject.optString("allowanceDeliverTips");
                    String allowanceTimeTips = jsonObject.optString("allowanceTimeTips");

                    String couponDeliverStatusStr = jsonObject.optString("couponDeliverStatus", null);
                    boolean hasCoupon = couponDeliverStatusStr!=null;
                    boolean couponSuccess = "true".equals(couponDeliverStatusStr);
                    String couponAmountText = jsonObject.optString("couponAmountText", "0");
                    String couponDeliverTips = jsonObject.optString("couponDeliverTips");
                    String couponHeader = jsonObject.optString("couponHeader");

                    if(!hasAllowance && !hasCoupon) {
                        onCallFinish();
                    } else {
                        AllowanceResultDialog allowanceResultDialog = new AllowanceResultDialog(activity);
                        allowanceResultDialog.setResult(hasAllowance, allowanceAmountText, allowanceSuccess, allowanceHeader,
                                allowanceDeliverTips, allowanceTimeTips, hasCoupon, couponSuccess, couponAmountText,
                                couponHeader, couponDeliverTips);
                        allowanceResultDialog.setCart(false);
                        allowanceResultDialog.show();
                        allowanceResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                onCallFinish();
                            }
                        });
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void onCallFinish() {
                Intent data = new Intent();
                data.putExtra("AWARD_ID", awardId);
                // The result with AWARD_ID is set before the query, so the activity carries it
                // whether or not the order step follows.
                activity.setResult(Activity.RESULT_OK, data);

                // A null appKey falls back to CommonConstans.appkey. getCurrPrice() runs when this
                // call is made and reads sku2info, so doDetailData must have run.
                FullProcessCreateOrder.queryPromOutPreferentialId(new FullProcessCreateOrder.CreateOrderListener(){
                    @Override
                    public void onSuccess(String extParams) {
                        BuildOrderBo buildOrderBo = new BuildOrderBo();
                        buildOrderBo.setBuyNow(true);
                        buildOrderBo.setSkuId(skuId);
                        buildOrderBo.setItemId(itemId);
                        buildOrderBo.setQuantity(quantity);
                        buildOrderBo.setBuyParam(buyParams);
                        buildOrderBo.setFrom("item");
                        buildOrderBo.setExtParams(extParams);

                        TradeFullRouterMapper mapper = (TradeFullRouterMapper) OceanMapper.get().getMapper(TradeFullRouterMapper.class);
                        // When no mapper is registered, the order screen is not opened, but the
                        // activity result is already set.
                        if(mapper!=null) {
                            mapper.openFullAddressActivity(activity, sourceEnum,
                                    mSubPrice, buildOrderBo,
                                    TaoBaoOpenDetailResolve.isFeiZhu(tbDetailResult),
                                    buildOrderPreSale);
                        }
                    }
                }, itemId, appKey == null ? CommonConstans.appkey : appKey, path, option, getCurrPrice(), "sdk",isPreSale);

            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                if(activity != null) {
                    onCallFinish();
                }
            }
        }, allowanceRequest);
    }


    //-----------------------------------------------------------------工具类---------------------------

    public List<SkuBaseBean.PropsBean> getPropsBean() {

        // Returns null when the result, its skuBase or its props are missing; callers check for
        // null before use.
        if (tbDetailResult != null && tbDetailResult.getSkuBase() != null && tbDetailResult.getSkuBase().getProps() != null) {
            return tbDetailResult.getSkuBase().getProps();
        } else {
            return null;
        }
    }

    /**
     * Example: quantity "0" removes the entry and "5" keeps it. "abc" throws inside the try and
     * the entry is kept. An unbound sku2info or an id it does not hold removes the entry.
     */
    private void removeInvalidSkuId(Iterator<Map.Entry<String, String>> iterator, String skuId) {

        if(sku2info == null) {
            initSkuInfoAtApiStack();
        }
        if (sku2info != null && sku2info.containsKey(skuId)) {
            try {
                TvBuyLog.w(TAG, "GarvoTraSkuPresenter.removeInVaildSkuId skuId : " + skuId);

                if (Integer.parseInt(sku2info.get(skuId).quantity) <= 0) {
                    iterator.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            iterator.remove();
        }
    }

    /**
     * Copies the reference only; without skuCore sku2info stays null and the next caller tries
     * again.
     */
    private void initSkuInfoAtApiStack() {
        if (tbDetailResult!=null&&tbDetailResult.getSkuCore() != null) {
            sku2info =tbDetailResult.getSkuCore().getSku2info();
        }
    }

    /**
     * Fills in a missing key and resets the flags to enabled and unselected. Duplicate values are
     * added again without a check.
     */
    public void addPropData(PropData propData) {
        if(propData == null)
            return;
        if(mAllPropList == null) {
            mAllPropList = new ArrayList<PropData>();
        }
        if(TextUtils.isEmpty(propData.propKey)) {
            propData.propKey = getPropKey(propData.propId, propData.valueId);
        }
        propData.enable = true;

        propData.selected = false;

        mAllPropList.add(propData);
    }

    /**
     * Example: (10, 1) gives "10:1", the same format as one segment of a propPath.
     */
    private String getPropKey(long propId, long vid) {
        return propId + ":" + vid;
    }

    /**
     * Compares whole segments, so "10:1" matches in "10:1;20:3" but not in "10:12;20:3", which a
     * plain contains would accept.
     */
    private boolean pathHasKey(String path, String propKey) {
        String[] pairs = path.split(";");
        for (String pair : pairs) {
            if (pair.equals(propKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan returning the first value with both ids, or null when none exists.
     */
    public PropData getPropDataFromList(long propId, long valueId) {
        if (mAllPropList == null)
            return null;
        for (int i = 0; i < mAllPropList.size(); i++) {
            PropData propData = mAllPropList.get(i);
            if (propData.propId == propId && propData.valueId == valueId) {
                return propData;
            }
        }
        return null;
    }

    /**
     * Recomputes each value's enable flag, pushes all statuses to the view, then shows either the
     * resolved SKU or the item-level totals. A value stays enabled if some surviving path holds it
     * along with every selection made on other properties.
     */
    private void updatePropValueStatus() {

        if (tbDetailResult != null && tbDetailResult.getSkuBase() != null && mPPathIdmap != null
                && tbDetailResult.getSkuBase().getProps() != null && mSelectedPropMap!=null) {

            Map<String, String> tmpMap = new HashMap<String, String>();
            Long lastPropId = null;

            for (int i = 0; i < mAllPropList.size(); i++) {
                PropData propData = mAllPropList.get(i);

                boolean enableStatus = false;
                // Values of one property sit together in mAllPropList, so tmpMap is rebuilt only
                // when propId changes. Example: 10:1, 10:2, 20:3 rebuild at 10:1 and at 20:3.
                if (lastPropId == null || lastPropId.longValue() != propData.propId) {
                    lastPropId = propData.propId;
                    tmpMap.clear();

                    for (Map.Entry<String, String> entry : mPPathIdmap.entrySet()) {
                        String pPath = entry.getKey();
                        String skuId = entry.getValue();

                        boolean pPdthasChoisePId = true;

                        for (Map.Entry<Long, PropData> choisePath : mSelectedPropMap.entrySet()) {
                            Long key = choisePath.getKey();
                            PropData value = choisePath.getValue();

                            // A selection on the value's own property is ignored, so other values
                            // of an already chosen property stay pickable. Example: paths
                            // "10:1;20:3" and "10:2;20:4" with 20:3 selected leave 10:1 enabled,
                            // 10:2 disabled, and both 20:3 and 20:4 enabled.
                            if (propData.propId != key.longValue()) {
                                if (!pathHasKey(pPath, value.propKey)) {
                                    pPdthasChoisePId = false;
                                    break;
                                }
                            }
                        }

                        if (pPdthasChoisePId)
                            tmpMap.put(pPath, skuId);
                    }
                }


                for (Map.Entry<String, String> tmpEntry : tmpMap.entrySet()) {

                    String tmpPpath = tmpEntry.getKey();

                    if(pathHasKey(tmpPpath, propData.propKey)) {

                        // getSkuIdById only finds whole paths, so with several properties it
                        // returns null, skuInfo is null and the value is enabled. Only a
                        // single-property key reaches the quantity check.
                        SkuCoreBean.SkuInfo skuInfo = resolvePriceNum(getSkuIdById(propData.propKey));
                        if (skuInfo == null) {
                            enableStatus = true;
                            break;
                        }

                        int quantityNum = 0;
                        try {
                            quantityNum = Integer.parseInt(skuInfo.quantity);
                        } catch (Exception e) {

                        }
                        if (quantityNum != 0) {
                            enableStatus = true;
                            break;
                        }
                    }
                }

                if(enableStatus) {
                    propData.enable = true;
                } else {
                    propData.enable = false;
                }
            }

            // Maps flags to statuses; a disabled value is shown DISABLE even if it is still marked
            // selected.
            for (int i = 0; i < mAllPropList.size(); i++) {
                PropData propData = mAllPropList.get(i);
                SkuItemLayout.VALUE_VIEW_STATUS status;

                if (propData.enable)
                    if (propData.selected) {
                        status = SkuItemLayout.VALUE_VIEW_STATUS.SELECTED;
                    } else {
                        status = SkuItemLayout.VALUE_VIEW_STATUS.ENABLE;
                    }
                else
                    status = SkuItemLayout.VALUE_VIEW_STATUS.DISABLE;

                skuView.updateValueViewStatus(propData.propId, propData.valueId, status);
            }

            // With every property chosen the matching SKU's stock and price are shown; otherwise
            // the view is reset to entry "0", flagged by whether sku2info is non-empty.
            if (mSelectedPropMap.size() == tbDetailResult.getSkuBase().getProps().size()) {
                String newSkuId = getSkuId();
                if (!TextUtils.isEmpty(newSkuId)) {
                    SkuCoreBean.SkuInfo skuInfo = resolvePriceNum(newSkuId);
                    //更新关于数量和价格内容
                    skuView.updateSkuKuCunAndPrice(skuInfo);
                }
            } else {
                //重置数量和 价格
                skuView.resetSkuKuCunAndPrice(resolvePriceNum("0"), (tbDetailResult.getSkuCore().getSku2info() != null && tbDetailResult.getSkuCore().getSku2info().size() > 0));
            }
        }
    }

    /**
     * Unknown pairs are ignored, and picking the already selected value returns before any
     * refresh. Replacing another value of the same property clears that value's selected flag
     * first.
     */
    public void addSelectedPropData(long propId, long valueId) {

        if (mSelectedPropMap == null) {
            mSelectedPropMap = new HashMap<Long, PropData>();
        }
        PropData propData = getPropDataFromList(propId, valueId);
        if (propData != null) {

            if(mSelectedPropMap.containsKey(propId)) {
                PropData preValue = mSelectedPropMap.get(propId);
                if(preValue == propData) {
                    return;
                }

               preValue = mSelectedPropMap.remove(propId);
                if(preValue != null){
                    preValue.selected = false;
                }
            }

            propData.selected = true;



            mSelectedPropMap.put(propId, propData);

            if (!TextUtils.isEmpty(propData.imageUrl)) {
                skuView.updateImage(propData.imageUrl);
            }

            //更新所有valueView 状态
            updatePropValueStatus();
        }
    }

    /**
     * Does nothing unless the property currently has a selection; otherwise it clears that value
     * and refreshes all statuses.
     */
    public void deleteSelectedPropData(long propId) {

        if (mSelectedPropMap != null && mSelectedPropMap.containsKey(propId)) {
            mSelectedPropMap.get(propId).selected = false;
            //主动删除
            mSelectedPropMap.remove(propId);
            //更新所有valueView 状态
            updatePropValueStatus();
        }
    }

    /**
     * Uses the resolved SKU, or "0" when the selection is incomplete. It requires sku2info to be
     * bound and to hold that key.
     */
    public String getCurrPrice() {
        String skuId = getSkuId();
        if(skuId == null) {
            skuId = "0";
        }
        return sku2info.get(skuId).priceInfo.priceText;
    }

    /**
     * Resolves a skuId only when every property has a selection, returning the first path that
     * contains all selected keys. Example: selections 10:1 and 20:3 match "10:1;20:3". Null
     * selections are skipped and missing keys are filled in.
     */
    public String getSkuId() {
        if (tbDetailResult != null && tbDetailResult.getSkuBase() != null && tbDetailResult.getSkuBase().getProps() != null && mPPathIdmap != null
                && mSelectedPropMap.size() == tbDetailResult.getSkuBase().getProps().size()) {

            for (Map.Entry<String, String> entry : mPPathIdmap.entrySet()) {
                String pPath = entry.getKey();
                String skuId = entry.getValue();

                boolean pdtHasSlectedPid = true;
                for (Map.Entry<Long, PropData> choisePath : mSelectedPropMap.entrySet()) {
                    PropData data = choisePath.getValue();
                    if (data == null) {
                        continue;
                    } else if (TextUtils.isEmpty(data.propKey)) {
                        data.propKey = getPropKey(data.propId, data.valueId);
                    }
                    if (!pathHasKey(pPath, data.propKey)) {
                        pdtHasSlectedPid = false;
                        break;
                    }
                }
                if (pdtHasSlectedPid) {
                    return skuId;
                }
            }
        }
        return null;
    }

    /**
     * Exact key lookup, so with several properties the full path string is needed; a single
     * "prop:value" key matches only for one-property items.
     */
    public String getSkuIdById(String propKey) {
        if (mPPathIdmap == null)
            return null;

        return mPPathIdmap.get(propKey);
    }

    /**
     * Lifecycle hooks from the contract are left empty; all state is built only by doDetailData.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {

    }
}
