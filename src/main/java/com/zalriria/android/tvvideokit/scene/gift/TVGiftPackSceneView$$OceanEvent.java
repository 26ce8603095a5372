/*
 * Routes bus events to a TVGiftPackSceneView. getNameList reports the single event name this
 * dispatcher accepts. onEventCall forwards a matching event to onLoginStateChange, but only when
 * the held target is that view type. Any other target or name is ignored.
 */
package com.zalriria.android.tvvideokit.scene.gift;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVGiftPackSceneView$$OceanEvent implements EventCall {
    private Object targetObj;

    public TVGiftPackSceneView$$OceanEvent(Object targetObj) {
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList() {
        return new ArrayList<String>() {
            {
                add("onMarketsLoginStatusChangedMarket");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent event) {
        if (targetObj instanceof TVGiftPackSceneView) {
            if (event.getName().equals("onMarketsLoginStatusChangedMarket")) {
                ((TVGiftPackSceneView) targetObj).onLoginStateChange((OceanEvent<Boolean>) event);
            }
        }
    }
}
