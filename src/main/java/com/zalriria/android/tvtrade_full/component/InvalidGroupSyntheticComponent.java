/*
 * Pairs a group title component with a growing list of order components. The constructor writes
 * type SYNTHETIC and the tag invalidGroupSynthetic into its data.
 */
package com.zalriria.android.tvtrade_full.component;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InvalidGroupComponent;
import java.util.ArrayList;
import java.util.List;

/**
 * The orders that can't be bought, gathered by InvalidGroupSplitJoinRule under the invalid group's
 * title.
 */
public class InvalidGroupSyntheticComponent extends Component {
    private InvalidGroupComponent groupComponent;
    /**
     * This list starts empty and is never null. getInvalidItems returns this same list, so changes
     * callers make to it show here.
     */
    private List<OrderSyntheticComponent> invalidItems = new ArrayList<OrderSyntheticComponent>();

    public InvalidGroupSyntheticComponent() {
        data.put("type", ComponentType.SYNTHETIC.desc);
        data.put("tag", "invalidGroupSynthetic");
    }

    public InvalidGroupComponent getGroupComponent() {
        return groupComponent;
    }

    public void setGroupComponent(InvalidGroupComponent groupComponent) {
        this.groupComponent = groupComponent;
    }

    public List<OrderSyntheticComponent> getInvalidItems() {
        return invalidItems;
    }

    /**
     * Appends without any duplicate or null check.
     */
    public void addOrderComponent(OrderSyntheticComponent order) {
        invalidItems.add(order);
    }
}
