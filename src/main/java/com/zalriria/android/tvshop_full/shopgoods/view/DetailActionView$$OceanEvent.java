/*
 * Routes named events from the event bus to a DetailActionView. getNameList reports the one event
 * name it handles. onEventCall checks that the held target is a DetailActionView and that the name
 * matches, then calls that view's login-status handler.
 */
package com.zalriria.android.tvshop_full.shopgoods.view;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class DetailActionView$$OceanEvent implements EventCall {

    private Object targetObj;
    public DetailActionView$$OceanEvent(Object obj) {
        this.targetObj = obj;
    }

    @Override
    public List getNameList() {
        return new ArrayList() {
            {
                add("onLoginStatusChange");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent event) {
        if (targetObj instanceof DetailActionView) {
            String name = event.getName();

            if (name.equals("onLoginStatusChange")) {
                ((DetailActionView) targetObj).onShopVideoLoginStatusChange(event);
            }
        }

    }
}
