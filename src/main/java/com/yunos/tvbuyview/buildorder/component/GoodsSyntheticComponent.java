/*
 * Holds the separate trade-SDK parts of one order item (item, item info, item pay, quantity, tax
 * and a rebate part) as plain fields on one synthetic component. The constructor marks the
 * inherited data map with the synthetic type and a fixed tag, so code that reads a component's
 * type or tag can tell this node apart from the parts it gathers. The setters only store
 * references: nothing here joins, copies or checks the parts, so whoever builds the node must set
 * each part it needs.
 */
package com.yunos.tvbuyview.buildorder.component;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;

/**
 * One item of a build-order answer joined from its parts (item, item info, item pay, quantity, tax
 * and the rebate part) by the split/join rules, so an order lists one node per item.
 */
public class GoodsSyntheticComponent extends Component {
    private ItemComponent itemComponent;
    private ItemInfoComponent itemInfoComponent;
    private ItemPayComponent itemPayComponent;
    private QuantityComponent quantityComponent;
    private TaxInfoComponent taxInfoComponent;
    /**
     * Typed as the base Component, so any component kind can be stored as the rebate part.
     */
    private Component rebateComponent;

    public GoodsSyntheticComponent() {
        // Written into the inherited data map at construction, so every instance carries its type
        // and tag before any part is set.
        data.put("type", ComponentType.SYNTHETIC.desc);
        data.put("tag", "goodsSynthetic");
    }

    public ItemComponent getItemComponent() {
        return itemComponent;
    }

    public void setItemComponent(ItemComponent itemComponent) {
        this.itemComponent = itemComponent;
    }

    public ItemInfoComponent getItemInfoComponent() {
        return itemInfoComponent;
    }

    public void setItemInfoComponent(ItemInfoComponent itemInfoComponent) {
        this.itemInfoComponent = itemInfoComponent;
    }

    public ItemPayComponent getItemPayComponent() {
        return itemPayComponent;
    }

    public void setItemPayComponent(ItemPayComponent itemPayComponent) {
        this.itemPayComponent = itemPayComponent;
    }

    public void setQuantityComponent(QuantityComponent quantityComponent) {
        this.quantityComponent = quantityComponent;
    }

    public TaxInfoComponent getTaxInfoComponent() {
        return taxInfoComponent;
    }

    public void setTaxInfoComponent(TaxInfoComponent taxInfoComponent) {
        this.taxInfoComponent = taxInfoComponent;
    }

    public Component getRebateComponent() {
        return rebateComponent;
    }

    public void setRebateComponent(Component rebateComponent) {
        this.rebateComponent = rebateComponent;
    }
}
