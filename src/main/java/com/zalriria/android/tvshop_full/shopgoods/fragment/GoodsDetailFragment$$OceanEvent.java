/*
 * Routes named bus events to a GoodsDetailFragment. getNameList reports the two names it handles,
 * and onEventCall compares the event name and calls the matching handler on the target. A target
 * of any other type is ignored.
 */
package com.zalriria.android.tvshop_full.shopgoods.fragment;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class GoodsDetailFragment$$OceanEvent implements EventCall{
    private Object targetObj;

    public GoodsDetailFragment$$OceanEvent(Object targetObj) {
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList() {
        // A new list, built as an anonymous ArrayList subclass, is returned on each call.
        return new ArrayList<String>(){
            {
                add("onLoginStatusChange");
                add("itemNeedsRefresh");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent event) {
        // The target is held as Object, so this check guards both casts below.
        if(targetObj instanceof GoodsDetailFragment){
            if(event.getName().equals("onLoginStatusChange")) {
                ((GoodsDetailFragment) targetObj).onLoginStatusChanged(event);
            }
            if(event.getName().equals("itemNeedsRefresh")) {
                ((GoodsDetailFragment) targetObj).onItemNeedsRefresh(event);
            }
        }
    }
}
