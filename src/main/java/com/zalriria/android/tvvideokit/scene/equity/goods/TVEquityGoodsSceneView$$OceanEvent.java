/*
 * Routes bus events by name to a TVEquityGoodsSceneView target. getNameList returns the five
 * accepted names. onEventCall calls the scene method whose name is the event name without its
 * "Market" suffix, and passes it the whole event. A target of any other type is ignored.
 */
package com.zalriria.android.tvvideokit.scene.equity.goods;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVEquityGoodsSceneView$$OceanEvent implements EventCall {
    private Object targetObj;

    public TVEquityGoodsSceneView$$OceanEvent(Object obj) {
        this.targetObj = obj;
    }

    public List getNameList() {
        // Each call builds and returns a new list.
        return new ArrayList<String>() {
            {
                add("onActionBackMarket");
                add("onLandscapeModeChangedMarket");
                add("onPKModeChangedMarket");
                add("onFocusVideoChangedMarket");
                add("onFocusNeedLostMarket");
            }
        };
    }

    public void onEventCall(OceanEvent oceanEvent) {
        // The names are checked in separate ifs, but they are distinct, so at most one branch
        // runs; an unknown name does nothing.
        if (this.targetObj instanceof TVEquityGoodsSceneView) {
            if (oceanEvent.getName().equals("onActionBackMarket")) {
                ((TVEquityGoodsSceneView) this.targetObj).onActionBack(oceanEvent);
            }
            if (oceanEvent.getName().equals("onLandscapeModeChangedMarket")) {
                ((TVEquityGoodsSceneView) this.targetObj).onLandscapeModeChanged(oceanEvent);
            }
            if (oceanEvent.getName().equals("onPKModeChangedMarket")) {
                ((TVEquityGoodsSceneView) this.targetObj).onPKModeChanged(oceanEvent);
            }
            if (oceanEvent.getName().equals("onFocusVideoChangedMarket")) {
                ((TVEquityGoodsSceneView) this.targetObj).onFocusVideoChanged(oceanEvent);
            }
            if (oceanEvent.getName().equals("onFocusNeedLostMarket")) {
                ((TVEquityGoodsSceneView) this.targetObj).onFocusNeedLost(oceanEvent);
            }
        }
    }
}
