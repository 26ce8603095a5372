/*
 * Routes named events to a TVEquityContainer: getNameList reports the seven event names this
 * caller handles, and onEventCall compares an incoming event's name with each of them and forwards
 * the event to the matching handler method on the held target.
 */
package com.zalriria.android.tvvideokit.scene.equity;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVEquityContainer$$OceanEvent implements EventCall {

    /**
     * Stored untyped; onEventCall checks that it is a TVEquityContainer before every call, so any
     * other object turns every event into a no-op.
     */
    private Object targetObj;

    public TVEquityContainer$$OceanEvent(Object obj) {
        targetObj = obj;

    }

    @Override
    public List getNameList() {
        // Each name here has a matching branch in onEventCall; most carry a Market suffix that the
        // handler names drop, e.g. onVideoSelectedMarket is forwarded to onVideoSelected.
        return new ArrayList() {
            {
                add("onVideoSelectedMarket");
                add("onUpdateEquity");
                add("onLandscapeModeChangedMarket");
                add("onActivityDataRequestedMarket");
                add("onVideoKeyDownChangedMarket");
                add("onPKModeChangedMarket");
                add("onEquitySkeletonShowMarket");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent parms) {
        if (targetObj instanceof TVEquityContainer) {
            // The checks are separate ifs rather than else-if, but the names are all distinct, so
            // at most one branch runs per event.
            if (parms.getName().equals("onVideoSelectedMarket")) {
                ((TVEquityContainer) targetObj).onVideoSelected(parms);
            }
            if (parms.getName().equals("onUpdateEquity")) {
                ((TVEquityContainer) targetObj).onUpdateEquity(parms);
            }
            if (parms.getName().equals("onLandscapeModeChangedMarket")) {
                ((TVEquityContainer) targetObj).onLandscapeModeChanged(parms);
            }
            if (parms.getName().equals("onActivityDataRequestedMarket")) {
                ((TVEquityContainer) targetObj).onActivityDataRequested(parms);
            }
            if (parms.getName().equals("onVideoKeyDownChangedMarket")) {
                ((TVEquityContainer) targetObj).onVideoKeyDownChanged(parms);
            }
            if (parms.getName().equals("onPKModeChangedMarket")) {
                ((TVEquityContainer) targetObj).onPKModeChanged(parms);
            }
            if (parms.getName().equals("onEquitySkeletonShowMarket")) {
                ((TVEquityContainer) targetObj).onEquitySkeletonShow(parms);
            }
        }

    }
}
