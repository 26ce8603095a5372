/*
 * Groups the flat list of trade components from a build-order page into synthetic wrapper
 * components, using one split-join rule per level. The item rule folds one item's components into
 * a single GoodsSyntheticComponent and returns a new list. The order rule gathers
 * GoodsSyntheticComponents and order-level parts into an OrderSyntheticComponent. The bond and
 * invalid-group rules then gather those OrderSyntheticComponents. Each rule picks components by
 * their SDK ComponentType and by a ComponentTag looked up from the tag string. The later rules
 * append their synthetic component to the list they receive rather than building a new one, so the
 * original components stay in that list.
 */
package com.zalriria.android.tvtrade_full.orderinfo;

import android.text.TextUtils;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectOption;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InvalidGroupComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderBondComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.SplitJoinRule;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvtrade_full.component.InvalidGroupSyntheticComponent;
import com.zalriria.android.tvtrade_full.component.OrderBondSyntheticComponent;
import com.zalriria.android.tvtrade_full.component.OrderSyntheticComponent;

import java.util.ArrayList;
import java.util.List;

public class BuildOrderSplitJoinRules {
    private static final String TAG = BuildOrderSplitJoinRules.class.getSimpleName();

    /**
     * True for a null or empty string and for exactly "0.00", "0.0" or "0"; any other spelling of
     * zero, such as "0.000" or " 0", returns false because only whole-string equality is tested.
     */
    private static boolean isEqualZero(String src) {
        boolean equal = TextUtils.isEmpty(src) || TextUtils.equals(src, "0.00") || TextUtils.equals(src, "0.0") || TextUtils.equals(src, "0");
        TvBuyLog.i(TAG, "isEqualZero --> src = " + src + "; equal = " + equal);
        return equal;
    }

    /**
     * Works on the components of a single item and returns a new list in which that item's pieces
     * are replaced by one GoodsSyntheticComponent; the input list is left unchanged.
     */
    public static class BuildorderSplitJoinRule implements SplitJoinRule {

        @Override
        public List<Component> execute(final List<Component> resultList) {
            /* 一单的 goods List */
            GoodsSyntheticComponent goodsSyntheticComponent = new GoodsSyntheticComponent();

            /* 先把商品的构造好 */
            for (Component component : resultList) {
                // First pass: every recognised part is handed to the same goods object, so if a
                // tag occurs twice each occurrence is passed to the setter in turn.
                ComponentTag componentTag = ComponentTag.getComponentTagByDesc(component.getTag());
                switch (componentTag) {
                    case ITEM:
                        ItemComponent itemComponent = (ItemComponent) component;
                        goodsSyntheticComponent.setItemComponent(itemComponent);
                        break;
                    case ITEM_INFO:
                        ItemInfoComponent itemInfoComponent = (ItemInfoComponent) component;
                        goodsSyntheticComponent.setItemInfoComponent(itemInfoComponent);
                        break;
                    case TAX_INFO:
                        TaxInfoComponent taxInfoComponent = (TaxInfoComponent) component;
                        goodsSyntheticComponent.setTaxInfoComponent(taxInfoComponent);
                        break;
                    case ITEM_PAY:
                        ItemPayComponent itemPayComponent = (ItemPayComponent) component;
                        goodsSyntheticComponent.setItemPayComponent(itemPayComponent);
                        break;
                    case QUANTITY:
                        QuantityComponent quantityComponent = (QuantityComponent) component;
                        goodsSyntheticComponent.setQuantityComponent(quantityComponent);
                        break;
                    default:
                        // The rebate component has no ComponentTag of its own, so it is matched
                        // here by its raw tag string.
                        if (component.getTag().equals("garvotraFanliInfo")) {
                            goodsSyntheticComponent.setRebateComponent(component);
                        }
                        break;
                }
            }

            // Second pass rebuilds the list in the original order. For example, [ITEM, ITEM_INFO,
            // TAX_INFO, QUANTITY, other] becomes [goods, TAX_INFO, other].
            List<Component> splitComponents = new ArrayList<>(resultList.size());
            for (Component component : resultList) {
                ComponentTag componentTag = ComponentTag.getComponentTagByDesc(component.getTag());
                switch (componentTag) {
                    // The item, pay and quantity components are dropped because they are reachable
                    // through the goods object.
                    case ITEM:
                    case ITEM_PAY:
                    case QUANTITY:
                        /* 以上component已经被 join, 现在不需要单个加入list */
                        break;
                    // The goods object takes the slot of ITEM_INFO. With no ITEM_INFO in the
                    // input, the goods object never reaches the output. With several, the same
                    // object is added once for each.
                    case ITEM_INFO:
                        /* 这是需要加入的, 注意本质上还是上面那个componet对象,只不过又套了一层而已 */
                        splitComponents.add(goodsSyntheticComponent);
                        break;
                    // TAX_INFO and the rebate component fall through to here, so they stay in the
                    // list as well as being held by the goods object.
                    default:
                        splitComponents.add(component);
                        break;
                }
            }

            return splitComponents;
        }
    }

    /**
     * Builds one OrderSyntheticComponent from a list that already holds the
     * GoodsSyntheticComponents produced by the item rule, plus the order-level components.
     * Components that no branch matches are skipped but stay in the list.
     */
    public static class OrderSplitJoinRule implements SplitJoinRule {

        @Override
        public List<Component> execute(final List<Component> components) {
            final OrderSyntheticComponent orderSyntheticComponent = new OrderSyntheticComponent();

            for (Component component : components) {
                TvBuyLog.d(TAG, "Join Component " + component + ", tag: " + component.getTag() + " type: " + component.getType());
                if (component instanceof GoodsSyntheticComponent) {
                    // The goods list is created lazily, so an order with no goods leaves it null
                    // rather than empty.
                    if (orderSyntheticComponent.getGoodsSyntheticComponents() == null) {
                        orderSyntheticComponent.setGoodsSyntheticComponents(new ArrayList<GoodsSyntheticComponent>());
                    }
                    orderSyntheticComponent.getGoodsSyntheticComponents().add((GoodsSyntheticComponent) component);
                    continue;
                }

                // Checked before the type switch so that this tag joins the promotions whether or
                // not the SELECT branch below would accept it.
                if ("mnj1Promotion".equals(component.getTag()) && component instanceof SelectComponent) {//满就省(支付宝专享满就省)
                    orderSyntheticComponent.addPromotionComponent(component);
                    continue;
                }

                ComponentType componentType = component.getType();
                ComponentTag componentTag = ComponentTag.getComponentTagByDesc(component.getTag());
                switch (componentType) {
                    case TABLE:
                        // Of the TABLE components, only the "stepPay" one is kept, and its tag is
                        // matched without regard to case.
                        if ("stepPay".equalsIgnoreCase(component.getTag())) {
                            orderSyntheticComponent.addDisplayComponent(component);
                        }
                        break;
                    case BIZ:

                        switch (componentTag) {
                            case ORDER_PAY:
                                OrderPayComponent orderPayComponent = (OrderPayComponent) component;
                                TvBuyLog.d(TAG, "OrderPayComponent quantity:" + orderPayComponent.getQuantity());
                                orderSyntheticComponent.setOrderPayComponent(orderPayComponent);
                                break;
                            case ORDER_INFO:
                                OrderInfoComponent orderInfoComponent = (OrderInfoComponent) component;
                                TvBuyLog.d(TAG, "OrderInfoComponent title:" + orderInfoComponent.getTitle());
                                orderSyntheticComponent.setOrderInfoComponent(orderInfoComponent);
                                break;
                            case ORDER:
                                OrderComponent orderComponent = (OrderComponent) component;
                                TvBuyLog.d(TAG, "OrderComponent id: " + orderComponent.getId());
                                // The synthetic component takes the parent of the ORDER component,
                                // so it hangs at the same place in the component tree as the order
                                // it wraps.
                                orderSyntheticComponent.setParent(component.getParent());
                                orderSyntheticComponent.setOrderComponent(orderComponent);
                                break;
                            case DELIVERY_METHOD:
                                orderSyntheticComponent.setDeliveryMethodComponent((DeliveryMethodComponent) component);
                                break;
                        }
                        break;
                    case LABEL:
                        switch (componentTag) {
                            case PROMOTION:
                                orderSyntheticComponent.addPromotionComponent((LabelComponent) component);
                                break;
                            default:
                                // Both display labels are matched case-insensitively, while the
                                // two presale tags below must match exactly.
                                if ("tmallGroupLijian".equalsIgnoreCase(component.getTag())) {
                                    orderSyntheticComponent.addDisplayComponent(component);
                                } else if ("presellDesc".equalsIgnoreCase(component.getTag())) {
                                    orderSyntheticComponent.addDisplayComponent(component);
                                } else if ("preSellAddress".equals(component.getTag())) {//预售收货地址
                                    orderSyntheticComponent.setPresaleAddressComponent(component);
                                } else if ("finalPay".equals(component.getTag())) {//预售支付尾款
                                    orderSyntheticComponent.setFinalPayComponent(component);
                                }
                                break;
                        }
                        break;
                    case TOGGLE:
                        switch (componentTag) {
                            case TMALL_POINT: /* 天喵积分开关 */
                                orderSyntheticComponent.setTmallPointComponent((ToggleComponent) component);
                                break;
                            case TBGOLD: /* 淘金币 */
                                orderSyntheticComponent.setTbGoldComponent((ToggleComponent) component);
                                break;
                        }
                        break;
                    case RICHSELECT:
                        // The card promotion is attached only when "88VIP" occurs somewhere in it.
                        // Title and value are read without a null check, so both must be non-null.
                        // Options are checked name first, then value, and the loop stops at the
                        // first hit.
                        if ("cardPromotion".equals(component.getTag())) {//88卡
                            RichSelectComponent selectComponent = (RichSelectComponent) component;
                            boolean isPromotion = false;
                            // For example, a title of "Save with 88VIP" matches at once and the
                            // options are not read.
                            if (selectComponent.getTitle().contains("88VIP") || selectComponent.getValue().contains("88VIP")) {
                                isPromotion = true;
                            } else {
                                for (RichSelectOption option : selectComponent.getOptions()) {
                                    if (option.getName() != null && option.getName().contains("88VIP")) {
                                        isPromotion = true;
                                        break;
                                    } else if (option.getValue() != null && option.getValue().contains("88VIP")) {
                                        isPromotion = true;
                                        break;
                                    }
                                }
                            }
                            if (isPromotion) {
                                orderSyntheticComponent.setCardPromotionComponent(selectComponent);
                            }
                        }
                        break;
                    case SELECT:
                        if (TextUtils.equals(component.getTag(), "promotion")) {
                            SelectComponent selectComponent = (SelectComponent) component;
                            // Promotions whose parent is an ItemComponent are left out here, so
                            // only promotions above item level join the order.
                            if (selectComponent != null && !(selectComponent.getParent() instanceof ItemComponent)) {
                                orderSyntheticComponent.addPromotionComponent(selectComponent);
                            }
                        }
                        break;
                }
            }

            // The synthetic is appended only after the loop ends; adding it during the for-each
            // would break the iteration. The caller therefore gets back the same list, with every
            // original component still in it.
            components.add(orderSyntheticComponent);
            return components;
        }
    }

    /**
     * Gathers the OrderSyntheticComponents made by the order rule under one
     * OrderBondSyntheticComponent, together with the shared info, pay, point, coin and promotion
     * components.
     */
    public static class OrderBondSplitJoinRule implements SplitJoinRule {

        @Override
        public List<Component> execute(final List<Component> components) {
            final OrderBondSyntheticComponent syntheticComponent = new OrderBondSyntheticComponent();

            for (Component component : components) {
                TvBuyLog.d(TAG, "Join Component " + component + ", tag: " + component.getTag() + " type: " + component.getType());

                // Any OrderInfoComponent is taken here, whatever its type or tag, before the type
                // switch is reached.
                if (component instanceof OrderInfoComponent) {
                    syntheticComponent.setOrderInfoComponent((OrderInfoComponent) component);
                    continue;
                }

                ComponentType componentType = component.getType();
                ComponentTag componentTag = ComponentTag.getComponentTagByDesc(component.getTag());

                // Like the order rule, this tag is routed to promotions ahead of the SELECT
                // handling.
                if ("mnj1Promotion".equals(component.getTag()) && component instanceof SelectComponent) {//满就省(支付宝专享满就省)
                    syntheticComponent.addPromotionComponent(component);
                    continue;
                }
                switch (componentType) {
                    case SYNTHETIC:
                        // Only OrderSyntheticComponents are collected from the synthetic
                        // components; other synthetic components, such as goods wrappers, are
                        // ignored.
                        if (component instanceof OrderSyntheticComponent) {
                            syntheticComponent.addOrder((OrderSyntheticComponent) component);
                        }
                        break;
                    // Unlike the order rule, no TABLE component is kept at this level.
                    case TABLE:
                        break;
                    case BIZ:
                        switch (componentTag) {
                            case ORDER_INFO:
                                OrderInfoComponent orderInfoComponent = (OrderInfoComponent) component;
                                TvBuyLog.d(TAG, "OrderInfoComponent title:" + orderInfoComponent.getTitle());
                                syntheticComponent.setOrderInfoComponent(orderInfoComponent);
                                break;
                            case ORDER_PAY:
                                OrderPayComponent orderPayComponent = (OrderPayComponent) component;
                                TvBuyLog.d(TAG, "OrderPayComponent quantity:" + orderPayComponent.getQuantity());
                                syntheticComponent.setOrderPayComponent(orderPayComponent);
                                break;
                            case ORDER_BOND:
                                // The parent comes from the ORDER_BOND component, so the bond
                                // wrapper sits where that component sat in the tree.
                                syntheticComponent.setParent(component.getParent());
                                OrderBondComponent bondComponent = (OrderBondComponent) component;
                                TvBuyLog.d(TAG, "OrderBondComponent:" + component);
                                syntheticComponent.setOrderBondComponent(bondComponent);
                                break;
                        }
                        break;
                    case LABEL:
                        switch (componentTag) {
                            case PROMOTION:
                                LabelComponent labelComponent = ((LabelComponent) component);
                                // A promotion label with a null or empty value is skipped, so
                                // blank labels never reach the bond's promotion list.
                                if (!TextUtils.isEmpty(labelComponent.getValue())) {
                                    syntheticComponent.addPromotionComponent(labelComponent);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case TOGGLE:
                        switch (componentTag) {
                            case TMALL_POINT: /* 天喵积分开关 */
                                syntheticComponent.setTmallPointComponent((ToggleComponent) component);
                                break;
                            case TBGOLD: /* 淘金币 */
                                syntheticComponent.setTbGoldComponent((ToggleComponent) component);
                                break;
                        }
                        break;
                    case SELECT:
                        if (TextUtils.equals(component.getTag(), "promotion")) {
                            SelectComponent selectComponent = ((SelectComponent) component);
                            // Item-level promotions, those whose parent is an ItemComponent, are
                            // excluded here in the same way as in the order rule.
                            if (selectComponent != null && !(selectComponent.getParent() instanceof ItemComponent)) {
                                syntheticComponent.addPromotionComponent(selectComponent);
                            }
                        }
                        break;
                }
            }

            // As in the order rule, the wrapper is appended after iteration and the input list
            // itself is returned.
            components.add(syntheticComponent);
            return components;
        }
    }

    /**
     * Wraps the OrderSyntheticComponents of an invalid group together with the group's own
     * InvalidGroupComponent.
     */
    public static class InvalidGroupSplitJoinRule implements SplitJoinRule {

        @Override
        public List<Component> execute(final List<Component> components) {
            final InvalidGroupSyntheticComponent syntheticComponent = new InvalidGroupSyntheticComponent();

            for (Component component : components) {
                TvBuyLog.d(TAG, "Join Component " + component + ", tag: " + component.getTag() + " type: " + component.getType());

                // Every order synthetic is added in list order. Every InvalidGroupComponent is
                // passed to the setter in turn, so the setter sees them in list order too.
                if (component instanceof OrderSyntheticComponent) {
                    syntheticComponent.addOrderComponent((OrderSyntheticComponent) component);
                } else if (component instanceof InvalidGroupComponent) {
                    syntheticComponent.setGroupComponent((InvalidGroupComponent) component);
                }
            }

            // Appended once the loop has finished, so the wrapper joins the same list that holds
            // the orders it wraps.
            components.add(syntheticComponent);
            return components;
        }
    }

}
