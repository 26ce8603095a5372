/*
 * Routes named events to a ZxwjToolBarView. getNameList declares the single event name
 * "zxwj_init_status", and onEventCall forwards a matching event to the target's
 * onZxwjInitStatusChanged. It does so only when the target really is a ZxwjToolBarView. Any other
 * name or target is ignored.
 */
package com.zalriria.android.tvngame.recaccount.view;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class ZxwjToolBarView$$OceanEvent implements EventCall {
    private Object targetObj;

    public ZxwjToolBarView$$OceanEvent(Object targetObj) {
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList() {
        return new ArrayList<String>() {
            {
                add("zxwj_init_status");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent oceanEvent) {
        if (targetObj instanceof ZxwjToolBarView) {
            if (oceanEvent.getName().equals("zxwj_init_status")) {
                ((ZxwjToolBarView) targetObj).onZxwjInitStatusChanged(oceanEvent);
            }
        }
    }
}
