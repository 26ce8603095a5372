/*
 * Wraps a BuyEngine for the TV order screen. The constructor registers a split-join rule under
 * ComponentTag.ITEM that builds one GoodsSyntheticComponent from the ITEM_PAY, ITEM_INFO, ITEM and
 * QUANTITY components it is given and puts it just before each ITEM_INFO. fillGoodsInfoComponents
 * walks the engine's current output and copies what the screen needs into mGoodsDisplayInfo and
 * public fields, such as the address component, whether submit is enabled, item validity and the
 * item-info list. It also captures the point and coupon-card toggles, which setTotalPromotion
 * later checks and notifies. Callers read the public fields only after a fill.
 */
package com.yunos.tvbuyview.buildorder;

import android.text.TextUtils;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.SplitJoinRule;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;

import java.util.ArrayList;
import java.util.List;

public class TVBuyOrderBuider {
    private static final String TAG = "TVBuyOrderBuider";
    private BuyEngine mBuyEngine;
    private BuildorderSplitJoinRule mBuildorderSplitJoinRule;
    /**
     * The first TMALL_POINT toggle seen by any fill; it is only set while null, so later fills
     * never replace it.
     */
    private ToggleComponent mTmall_pointComponent = null;
    /**
     * The first COUPON_CARD toggle seen by any fill; like the point toggle, it is kept across
     * fills.
     */
    private ToggleComponent Card_Component = null;
    public boolean prePay = false;
    public boolean is_setPromotion = false;
    /**
     * Set to true at the start of every fill.
     */
    public boolean mVaildOrder; //是否是有效订单
    /**
     * Last ADDRESS component of the latest fill; it keeps the earlier one if a fill finds none.
     */
    public AddressComponent mAddressComponent;
    public boolean onlyOneItem;
    /**
     * Starts true, is set to false at the start of each fill, and then takes the isValid() of the
     * last ITEM component; it stays false if the output has no ITEM.
     */
    public boolean mHaveValidGoods;
    public TVBuyGoodsDisplayInfo mGoodsDisplayInfo;
    /** The ITEM_INFO components of the last fill, in output order (the half-screen shows the first's picture). */
    public List<ItemInfoComponent> itemInfoComponent = new ArrayList<ItemInfoComponent>();
    /**
     * False only when the SUBMIT_ORDER status is DISABLE; left unchanged if a fill has no
     * SUBMIT_ORDER component.
     */
    public boolean submitOrderOk;
    public boolean isHasShopPromotion;

    /**
     * Registers the rule on the given engine at once, then sets the defaults.
     */
    public TVBuyOrderBuider(BuyEngine buyEngine) {
        mBuyEngine = buyEngine;
        mBuildorderSplitJoinRule = new BuildorderSplitJoinRule();
        registerSplitJoinRule();
        initValue();
    }

    /**
     * Creates the display holder and sets onlyOneItem and mHaveValidGoods to true until a fill
     * changes them.
     */
    private void initValue() {
        mGoodsDisplayInfo = new TVBuyGoodsDisplayInfo();
        onlyOneItem = true;
        mHaveValidGoods = true;
    }

    /*使用集分宝，优惠券*/
    public void setTotalPromotion() {
        // The flag is set even when neither toggle has been captured yet.
        is_setPromotion = true;
        if (Card_Component != null) {
            Card_Component.setChecked(true);
            // The card toggle is notified with false and the point toggle last, with true.
            Card_Component.notifyLinkageDelegate(false);
        }
        if (mTmall_pointComponent != null) {
            mTmall_pointComponent.setChecked(true);
            mTmall_pointComponent.notifyLinkageDelegate(true);
        }
    }

    /**
     * Adds one synthetic component that joins the item parts, leaving every input component in
     * place.
     */
    private static class BuildorderSplitJoinRule implements SplitJoinRule {
        @Override
        public List<Component> execute(List<Component> input) {
            GoodsSyntheticComponent goodsSyntheticComponent = new GoodsSyntheticComponent();

            for (Component component : input) {
                ComponentTag componentTag = ComponentTag.getComponentTagByDesc(component.getTag());
                switch (componentTag) {
                    case ITEM_PAY:
                        goodsSyntheticComponent.setItemPayComponent((ItemPayComponent)component);
                        break;
                    case ITEM_INFO:
                        goodsSyntheticComponent.setItemInfoComponent((ItemInfoComponent)component);
                        break;
                    case ITEM:
                        goodsSyntheticComponent.setItemComponent((ItemComponent)component);
                        break;
                    case QUANTITY:
                        goodsSyntheticComponent.setQuantityComponent((QuantityComponent)component);
                        break;
                }
            }

            // The second pass keeps the input order and inserts the same synthetic object before
            // every ITEM_INFO; for example, [ITEM, ITEM_INFO, ITEM_PAY, QUANTITY] becomes [ITEM,
            // synthetic, ITEM_INFO, ITEM_PAY, QUANTITY].
            List<Component> output = new ArrayList<Component>(input.size());
            for (Component component : input) {
                ComponentTag componentTag = ComponentTag.getComponentTagByDesc(component.getTag());
                switch (componentTag) {
                    case ITEM_INFO:
                        output.add(goodsSyntheticComponent);
                        output.add(component);
                        break;
                    default:
                        output.add(component);
                }
            }
            return output;
        }
    }

    public void registerSplitJoinRule() {
        AppDebug.i(TAG, "onRegisterSplitJoinRule --->");
        // Applies the rule to components tagged ITEM.
        mBuyEngine.registerSplitJoinRule(ComponentTag.ITEM, mBuildorderSplitJoinRule);
    }

    /*获取地址*/
    public String getComponentSelectedAddress() {
        // Returns null until a fill has captured an address component.
        String addr = null;
        if (mAddressComponent != null) {
            addr = mAddressComponent.getSelectedId();
        }
        return addr;
    }

    public void fillGoodsInfoComponents() {
        // 填充值之前，必须置空
        mGoodsDisplayInfo.setDelivery("");
        mGoodsDisplayInfo.mPay = 0;

        List<Component> outComponent = mBuyEngine.getContext().getOutput();
        AppDebug.i(TAG, "fillGoodsInfoComponents -s-> outComponent = " + outComponent);

        StringBuilder itemIdsBuilder = new StringBuilder();
        itemIdsBuilder.setLength(0);

        mHaveValidGoods = false;
        mVaildOrder = true;
        itemInfoComponent.clear();
        prePay = false;
        // Each component is routed first by type and then by tag; tags not listed under a type are
        // ignored.
        for (Component component : outComponent) {
            // Null entries in the engine output are skipped.
            if (component == null) {
                continue;
            }
            ComponentType type = component.getType();
            ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
            AppDebug.i(TAG, "fillGoodsInfoComponents --> tag = " + tag + "; type = " + type + "; onlyOneItem = " + onlyOneItem);
            switch (type) {
                case BIZ:
                    switch (tag) {
                        case ADDRESS:
                            mAddressComponent = (AddressComponent)component;
                            break;
                        case DELIVERY_METHOD:
                            DeliveryMethodComponent deliveryMethodComponent = (DeliveryMethodComponent)component;
                            String selectedId = deliveryMethodComponent.getSelectedId();
                            // With no selected option, the delivery line stays empty.
                            if (!TextUtils.isEmpty(selectedId)) {
                                String value = deliveryMethodComponent.getOptionById(selectedId).getPrice();
                                String peisong = deliveryMethodComponent.getTitle();
                                String peisongfangshi = "配送方式";
                                int pos = peisong.indexOf(peisongfangshi);
                                // If the title contains "配送方式", it is replaced by a fixed fee
                                // label; otherwise the title is kept, so the title "快递" with price
                                // "10.00" becomes "快递：¥10.00".
                                if (pos >= 0) {
                                    String yunfei = "运费: ¥" + value;
                                    mGoodsDisplayInfo.setDelivery(yunfei);
                                } else {
                                    peisong = peisong + "：¥" + value;
                                    mGoodsDisplayInfo.setDelivery(peisong);
                                }
                            }
                            break;
                        case SUBMIT_ORDER:
                            SubmitOrderComponent submitOrderComponent = (SubmitOrderComponent)component;
                            ComponentStatus status = submitOrderComponent.getStatus();
                            if (status == ComponentStatus.DISABLE) {
                                submitOrderOk = false;
                            } else {
                                submitOrderOk = true;
                            }
                            break;
                        case ITEM_PAY:
                            ItemPayComponent itemPayComponent = (ItemPayComponent)component;
                            String price = itemPayComponent.getAfterPromotionPrice();
                            // The display price is overwritten by each ITEM_PAY while mPay adds
                            // them all; prices "12.50" and "7.5" give mPay 20.0 and price "7.5".
                            mGoodsDisplayInfo.setPrice(price);
                            try {
                                mGoodsDisplayInfo.mPay += Double.parseDouble(price);
                            } catch (Exception e) {
                                AppDebug.w(TAG, "ITEM_PAY price is no number: " + price);
                            }
                            break;
                        case TAX_INFO:
                            TaxInfoComponent taxInfoComponent = (TaxInfoComponent)component;
                            String value = taxInfoComponent.getValue();
                            value = value.replaceAll("[\u4e00-\u9fa5]+", "");
                            mGoodsDisplayInfo.setTaxInfo(value);
                            break;
                        case REAL_PAY:
                            RealPayComponent realPayComponent = (RealPayComponent)component;
                            mGoodsDisplayInfo.setTotalPrice(realPayComponent.getPrice());
                            mGoodsDisplayInfo.setQuantity(String.valueOf(realPayComponent.getQuantity()));
                            break;
                        case ITEM_INFO:
                            ItemInfoComponent itemInfoComponent = (ItemInfoComponent)component;
                            // Each ITEM_INFO overwrites the title, so the last one wins, while all
                            // of them are appended to the list.
                            mGoodsDisplayInfo.setTitle(itemInfoComponent.getTitle());
                            this.itemInfoComponent.add(itemInfoComponent);
                            break;
                        case ORDER_PAY:
                            mGoodsDisplayInfo.setOrderPayPrice(((OrderPayComponent)component).getPrice());
                            break;
                        case ITEM:
                            ItemComponent itemComponent = (ItemComponent)component;
                            // With several ITEM components, the validity of the last one wins.
                            mHaveValidGoods = itemComponent.isValid();
                            break;
                    }
                    break;
                case SELECT:
                    SelectComponent selectComponent;
                    String selectedId;
                    switch (tag) {
                        case PROMOTION:
                            selectComponent = (SelectComponent)component;
                            selectedId = selectComponent.getSelectedId();
                            // With no selected option, the previous promotion text stays.
                            if (!TextUtils.isEmpty(selectedId)) {
                                String name = selectComponent.getOptionById(selectedId).getName();
                                mGoodsDisplayInfo.setPromotion(name);
                            }
                            break;
                    }
                    break;
                case LABEL:
                    switch (tag) {
                        case TAX_INFO:
                            TaxInfoComponent taxInfoComponent = (TaxInfoComponent)component;
                            String value = taxInfoComponent.getValue();
                            mGoodsDisplayInfo.setTaxInfo(value);
                            break;
                    }
                    break;
                    // The toggles are only stored here; setTotalPromotion is what checks them.
                    case TOGGLE:
                        switch (tag) {
                            case TMALL_POINT:
                                if (mTmall_pointComponent == null) mTmall_pointComponent = (ToggleComponent)component;
                                break;
                            case COUPON_CARD:
                                if (Card_Component == null) Card_Component = (ToggleComponent)component;
                                break;
                        }
            }
        }
        AppDebug.i(TAG, "fillGoodsInfoComponents --> mGoodsDisplayInfo = " + mGoodsDisplayInfo.toString());
    }
}
