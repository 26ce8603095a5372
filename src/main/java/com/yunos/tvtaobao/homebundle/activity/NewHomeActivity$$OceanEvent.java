/*
 * Routes event-bus events to a home activity. getNameList reports the two event names it accepts,
 * and onEventCall calls the matching handler on the held object when that object is a
 * NewHomeActivity.
 */
package com.yunos.tvtaobao.homebundle.activity;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class NewHomeActivity$$OceanEvent implements EventCall {
    private Object targetObj;

    public NewHomeActivity$$OceanEvent(Object obj) {
        targetObj = obj;
    }

    @Override
    public List getNameList() {
        return new ArrayList() {
            {
                add("navigation_bar_item_visible");
                add("onLoginStatusChange");

            }
        };
    }

    @Override
    public void onEventCall(OceanEvent oceanEvent) {
        // Any other target type or event name is ignored. Names are compared exactly, so these
        // strings must match the ones returned by getNameList.
        if (targetObj instanceof NewHomeActivity) {

            if (oceanEvent.getName().equals("navigation_bar_item_visible")) {
                ((NewHomeActivity) targetObj).onNavigationBarItemVisible(oceanEvent);
            }

            if (oceanEvent.getName().equals("onLoginStatusChange")) {
                ((NewHomeActivity) targetObj).onLoginStatusChanged(oceanEvent);
            }

        }
    }

}
