/*
 * Routes bus events to a TVLegoHomeView: getNameList reports the single event name handled, and
 * onEventCall forwards a matching event to the target's onAccountStatusChange.
 */
package com.zalriria.android.tvvideofun.home.dynamic.lego;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVLegoHomeView$$OceanEvent implements EventCall {

    private Object targetObj;

    public TVLegoHomeView$$OceanEvent(Object targetObj) {
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList() {
        // Double-brace initialization builds an anonymous ArrayList subclass holding that one
        // name.
        return new ArrayList<String>(){{
            add("onAccountStatusChange");
        }};
    }

    @Override
    public void onEventCall(OceanEvent event) {
        // Any other target type or event name is ignored without error.
        if(targetObj instanceof TVLegoHomeView) {
            TVLegoHomeView view = (TVLegoHomeView) targetObj;
            if(event.getName().equals("onAccountStatusChange")){
                view.onAccountStatusChange(event);
            }
        }
    }


}
