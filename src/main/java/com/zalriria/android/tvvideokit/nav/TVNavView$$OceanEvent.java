/*
 * Routes event-bus events to a TVNavView by reporting the one event name it listens for and
 * passing a matching event to that view's onNavFocus. It ignores any other target type or event
 * name.
 */
package com.zalriria.android.tvvideokit.nav;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVNavView$$OceanEvent implements EventCall {

    private Object targetObj = null;

    public TVNavView$$OceanEvent(Object targetObj) {
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList() {
        return new ArrayList() {{
            add("onNavFocusMarket");
        }};
    }

    @Override
    public void onEventCall(OceanEvent event) {
        if (targetObj instanceof TVNavView) {
            if (event.getName().equals("onNavFocusMarket")) {
                ((TVNavView) targetObj).onNavFocus(event);
            }
        }
    }
}
