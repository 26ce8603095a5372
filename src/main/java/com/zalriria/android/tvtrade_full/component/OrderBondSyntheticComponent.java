/*
 * Gathers several order components together with the bond's own bond, info and pay components, two
 * toggle components and a list of promotion components. The constructor tags its data as a
 * synthetic component with the tag orderBondSynthetic. Everything else is filled through the
 * setters and add methods after construction.
 */
package com.zalriria.android.tvtrade_full.component;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderBondComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import java.util.ArrayList;
import java.util.List;

/**
 * Several shop orders paid as one bond, gathered by OrderBondSplitJoinRule: the orders, the bond and
 * its pay/info parts, and the bond-level promotions.
 */
public class OrderBondSyntheticComponent extends Component {
    /**
     * This list starts empty, so getOrders never returns null. The getter returns this same list,
     * and addOrder appends without checking for duplicates or null.
     */
    private List<OrderSyntheticComponent> orders = new ArrayList<OrderSyntheticComponent>();
    /**
     * This is null until set, like every single-component field in this class.
     */
    private OrderBondComponent orderBondComponent;
    private OrderInfoComponent orderInfoComponent;
    private OrderPayComponent orderPayComponent;
    private ToggleComponent tmallPointComponent;
    private ToggleComponent tbGoldComponent;
    /**
     * The same rules as orders apply here: the list is never null, is returned live, and
     * addPromotionComponent appends to it in call order.
     */
    private List<Component> promotionComponents = new ArrayList<Component>();

    public OrderBondSyntheticComponent() {
        // type takes the desc of ComponentType.SYNTHETIC, the same key pair that the other
        // synthetic components write with their own tags.
        data.put("type", ComponentType.SYNTHETIC.desc);
        data.put("tag", "orderBondSynthetic");
    }

    public List<OrderSyntheticComponent> getOrders() {
        return orders;
    }

    public OrderBondComponent getOrderBondComponent() {
        return orderBondComponent;
    }

    public void setOrderBondComponent(OrderBondComponent orderBondComponent) {
        this.orderBondComponent = orderBondComponent;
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

    public void setTmallPointComponent(ToggleComponent tmallPointComponent) {
        this.tmallPointComponent = tmallPointComponent;
    }

    public void setTbGoldComponent(ToggleComponent tbGoldComponent) {
        this.tbGoldComponent = tbGoldComponent;
    }

    public List<Component> getPromotionComponents() {
        return promotionComponents;
    }

    public void addOrder(OrderSyntheticComponent order) {
        orders.add(order);
    }

    public void addPromotionComponent(Component component) {
        promotionComponents.add(component);
    }
}
