/*
 * Groups one order's parts: a list of goods components, the order, info and pay components, a
 * delivery method, two plain components for the presale address and final pay, two toggle
 * components, a rich-select card promotion, and two growing lists for promotion and display
 * components. The constructor writes type SYNTHETIC and the tag orderSynthetic into its data.
 * Everything else arrives through setters and add methods after construction.
 */
package com.zalriria.android.tvtrade_full.component;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;
import java.util.ArrayList;
import java.util.List;

/**
 * One shop order of a build-order answer gathered by OrderSplitJoinRule: its goods, order/pay/info
 * parts, delivery, presale parts, the order-level promotions and the extra lines shown under it.
 */
public class OrderSyntheticComponent extends Component {
    /**
     * Unlike the two lists below, this starts null and the setter stores it as given, so readers
     * must allow for null until it is set.
     */
    private List<GoodsSyntheticComponent> goodsSyntheticComponents;
    private OrderComponent orderComponent;
    private OrderInfoComponent orderInfoComponent;
    private OrderPayComponent orderPayComponent;
    private DeliveryMethodComponent deliveryMethodComponent;
    /**
     * This is typed only as Component, so any component can be stored here, and readers choose
     * what to cast it to.
     */
    private Component presaleAddressComponent;
    private Component finalPayComponent;
    private ToggleComponent tmallPointComponent;
    private ToggleComponent tbGoldComponent;
    private RichSelectComponent cardPromotionComponent;
    /**
     * This list is created empty at construction and is never null. getPromotionComponents hands
     * back this same list, and addPromotionComponent appends in call order with no duplicate or
     * null check.
     */
    private List<Component> promotionComponents = new ArrayList<Component>();
    /**
     * The same rules as promotionComponents apply: addDisplayComponent fills it and
     * getDisplayComponents returns it live. For example, adding X and then Y makes the getter
     * return [X, Y].
     */
    private List<Component> displayComponents = new ArrayList<Component>();

    /**
     * These two keys set it apart from the bond (orderBondSynthetic) and invalid-group
     * (invalidGroupSynthetic) components, which write the same type with their own tags.
     */
    public OrderSyntheticComponent() {
        data.put("type", ComponentType.SYNTHETIC.desc);
        data.put("tag", "orderSynthetic");
    }

    public List<GoodsSyntheticComponent> getGoodsSyntheticComponents() {
        return goodsSyntheticComponents;
    }

    /**
     * No copy is made, so later changes to the passed list show through the getter.
     */
    public void setGoodsSyntheticComponents(List<GoodsSyntheticComponent> goodsSyntheticComponents) {
        this.goodsSyntheticComponents = goodsSyntheticComponents;
    }

    public OrderComponent getOrderComponent() {
        return orderComponent;
    }

    public void setOrderComponent(OrderComponent orderComponent) {
        this.orderComponent = orderComponent;
    }

    public OrderInfoComponent getOrderInfoComponent() {
        return orderInfoComponent;
    }

    public void setOrderInfoComponent(OrderInfoComponent orderInfoComponent) {
        this.orderInfoComponent = orderInfoComponent;
    }

    public OrderPayComponent getOrderPayComponent() {
        return orderPayComponent;
    }

    public void setOrderPayComponent(OrderPayComponent orderPayComponent) {
        this.orderPayComponent = orderPayComponent;
    }

    public DeliveryMethodComponent getDeliveryMethodComponent() {
        return deliveryMethodComponent;
    }

    public void setDeliveryMethodComponent(DeliveryMethodComponent deliveryMethodComponent) {
        this.deliveryMethodComponent = deliveryMethodComponent;
    }

    public Component getPresaleAddressComponent() {
        return presaleAddressComponent;
    }

    public void setPresaleAddressComponent(Component presaleAddressComponent) {
        this.presaleAddressComponent = presaleAddressComponent;
    }

    public Component getFinalPayComponent() {
        return finalPayComponent;
    }

    public void setFinalPayComponent(Component finalPayComponent) {
        this.finalPayComponent = finalPayComponent;
    }

    public void setTmallPointComponent(ToggleComponent tmallPointComponent) {
        this.tmallPointComponent = tmallPointComponent;
    }

    public void setTbGoldComponent(ToggleComponent tbGoldComponent) {
        this.tbGoldComponent = tbGoldComponent;
    }

    public void setCardPromotionComponent(RichSelectComponent cardPromotionComponent) {
        this.cardPromotionComponent = cardPromotionComponent;
    }

    public List<Component> getPromotionComponents() {
        return promotionComponents;
    }

    public List<Component> getDisplayComponents() {
        return displayComponents;
    }

    public void addPromotionComponent(Component component) {
        promotionComponents.add(component);
    }

    public void addDisplayComponent(Component component) {
        displayComponents.add(component);
    }
}
