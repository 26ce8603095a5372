/*
 * Routes event-bus events to a TVEquityDetailsSceneView. getNameList supplies the four event names
 * this dispatcher answers to, and onEventCall compares the incoming event's name with each one and
 * calls the matching handler on the stored target. Nothing is called when the target is not that
 * view type.
 */
package com.zalriria.android.tvvideokit.scene.equity.details;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVEquityDetailsSceneView$$OceanEvent implements EventCall {
    private Object targetObj;

    public TVEquityDetailsSceneView$$OceanEvent(Object target) {
        this.targetObj = target;
    }

    @Override
    public List getNameList() {

        // Each name here must match one of the string checks in onEventCall, or its events reach
        // no handler.
        return new ArrayList<String>() {
            {
                add("onAfterShowHeader");
                add("onVideoSelectedMarket");
                add("onJumpToHome");
                add("onToastShow");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent oEvent) {
        if (targetObj instanceof TVEquityDetailsSceneView) {
            if (oEvent.getName().equals("onAfterShowHeader")) {
                ((TVEquityDetailsSceneView) targetObj).onAfterShowHeader(oEvent);
            }
            // The event named onVideoSelectedMarket goes to onVideoSelected, not to a method of
            // the same name.
            if (oEvent.getName().equals("onVideoSelectedMarket")) {
                ((TVEquityDetailsSceneView) targetObj).onVideoSelected(oEvent);
            }
            if (oEvent.getName().equals("onJumpToHome")) {
                ((TVEquityDetailsSceneView) targetObj).onJumpToHome(oEvent);
            }
            if (oEvent.getName().equals("onToastShow")) {
                ((TVEquityDetailsSceneView) targetObj).onToastShow(oEvent);
            }

        }
    }

}
