/*
 * Passes bus events to a ShopCartListFragment. getNameList returns the three event names it
 * handles, building a new list on each call. onEventCall matches the incoming name and calls the
 * fragment method for that name, so "EditCart" goes to onCartUpdateResult. Targets of any other
 * type get no calls.
 */
package com.zalriria.android.cart.ui.fragment;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class ShopCartListFragment$$OceanEvent implements EventCall {
    private Object targetObj;

    public ShopCartListFragment$$OceanEvent(Object obj) {
        this.targetObj = obj;
    }

    @Override
    public List getNameList() {
        return new ArrayList() {
            {
                add("onLoginStatusChange");
                add("onCartChange");
                add("EditCart");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent oceanEvent) {
        if (this.targetObj instanceof ShopCartListFragment) {
            if (oceanEvent.getName().equals("onLoginStatusChange")) {
                ((ShopCartListFragment) (this.targetObj)).onLoginStatusChange(oceanEvent);
            }

            if (oceanEvent.getName().equals("onCartChange")) {
                ((ShopCartListFragment) (this.targetObj)).onCartChange(oceanEvent);
            }

            if (oceanEvent.getName().equals("EditCart")) {
                ((ShopCartListFragment) (this.targetObj)).onCartUpdateResult(oceanEvent);
            }
        }

    }
}
