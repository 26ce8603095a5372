/*
 * Dispatches OceanEvent objects to the target object wrapped at construction. getNameList declares
 * the two event names handled here. onEventCall compares each event's name with them and calls the
 * matching TVMineView handler. Nothing happens when the target is not a TVMineView or the name
 * matches neither.
 */
package com.zalriria.android.tvmine;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVMineView$$OceanEvent implements EventCall {

    private Object targetObj;

    public TVMineView$$OceanEvent(Object targetObj) {
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList() {

        return new ArrayList() {
            {
                add("zxwj_init_status");
                add("onFocusNeedLostMarket");
            }
        };

    }

    @Override
    public void onEventCall(OceanEvent event) {

        if (targetObj instanceof TVMineView) {
            if (event.getName().equals("zxwj_init_status")) {
                ((TVMineView) targetObj).onZxwjInitStatusChanged(event);
            }
            if (event.getName().equals("onFocusNeedLostMarket")) {
                ((TVMineView) targetObj).onFocusNeedLost(event);
            }

        }

    }
}
