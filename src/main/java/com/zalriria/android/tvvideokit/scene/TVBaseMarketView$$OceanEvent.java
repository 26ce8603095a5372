/*
 * Routes named event-bus events to the matching handler methods of a TVBaseMarketView held as an
 * untyped target. getNameList reports which event names this adapter answers to, and onEventCall
 * compares the incoming event's name against the same strings and calls the one handler whose name
 * matches. A target of any other type receives nothing.
 */
package com.zalriria.android.tvvideokit.scene;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the target from construction onward; the instanceof check in onEventCall is the only type
 * check on it.
 */
class TVBaseMarketView$$OceanEvent implements EventCall {
    private Object targetObj;

    public TVBaseMarketView$$OceanEvent(Object target) {
        this.targetObj = target;
    }

    /**
     * Each call builds a fresh list through an anonymous ArrayList subclass with an instance
     * initializer, so callers never share one list; the nine names are the exact strings
     * onEventCall tests.
     */
    public List getNameList() {
        return new ArrayList() {
            {
                add("onFocusNeedLostMarket");
                add("onVideoSelectStartMarket");
                add("onShopGoodSkeletonShowMarket");
                add("onVideoListResponseData");
                add("onVideoSelectedMarket");
                add("onVideoKeyDownChangedMarket");
                add("onFocusVideoChangedMarket");
                add("onPKModeChangedMarket");
                add("onActivityDataRequestedMarket");
            }
        };
    }

    /**
     * The checks are separate ifs rather than else-ifs, but since all nine names differ, at most
     * one handler runs per event; an unlisted name falls through all of them and is ignored.
     */
    public void onEventCall(OceanEvent event) {
        if (targetObj instanceof TVBaseMarketView) {
            if (event.getName().equals("onFocusNeedLostMarket")) {
                ((TVBaseMarketView) targetObj).onFocusNeedLost(event);
            }

            if (event.getName().equals("onVideoSelectStartMarket")) {
                ((TVBaseMarketView) targetObj).onVideoSelectStart(event);
            }

            if (event.getName().equals("onShopGoodSkeletonShowMarket")) {
                ((TVBaseMarketView) targetObj).onShopGoodSkeletonShow(event);
            }

            // Unlike the other eight names, this one carries no "Market" suffix and matches the
            // handler's own name.
            if (event.getName().equals("onVideoListResponseData")) {
                ((TVBaseMarketView) targetObj).onVideoListResponseData(event);
            }

            if (event.getName().equals("onVideoSelectedMarket")) {
                ((TVBaseMarketView) targetObj).onVideoSelected(event);
            }

            if (event.getName().equals("onVideoKeyDownChangedMarket")) {
                ((TVBaseMarketView) targetObj).onVideoKeyDownChanged(event);
            }

            if (event.getName().equals("onFocusVideoChangedMarket")) {
                ((TVBaseMarketView) targetObj).onFocusVideoChanged(event);
            }

            if (event.getName().equals("onPKModeChangedMarket")) {
                ((TVBaseMarketView) targetObj).onPKModeChanged(event);
            }

            if (event.getName().equals("onActivityDataRequestedMarket")) {
                ((TVBaseMarketView) targetObj).onActivityDataRequested(event);
            }

        }
    }
}
