/*
 * Routes bus events to handler methods on a market container. The bus can read the event names
 * this object handles from getNameList, and onEventCall delivers each event. The target is held
 * from construction and is checked for type on every call. The event name is compared against all
 * eleven names in turn and the matching handler is called. Several names end in "Market" while the
 * method they reach does not, so a new entry needs both a list item and a branch.
 */
package com.zalriria.android.tvvideokit.scene;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVBaseMarketContainer$$OceanEvent implements EventCall {
    private Object targetObj;

    public TVBaseMarketContainer$$OceanEvent(Object object) {
        this.targetObj = object;
    }

    @Override
    public List getNameList() {
        // Builds a new anonymous ArrayList subclass on each call and fills it in its instance
        // initializer, so callers never share one list.
        return new ArrayList() {
            {
                add("onShowBGWhenADCRecommend");
                add("onFirstVideoDataFailed");
                add("onFocusNeedLostMarket");
                add("onVideoListResponseData");
                add("onVideoSelectedMarket");
                add("onFocusVideoChangedMarket");
                add("onLandscapeModeChangedMarket");
                add("onPKModeChangedMarket");
                add("onActivityDataRequestedMarket");
                add("onPlayError");
                add("onShowDuckAnimation");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent event) {
        Object obj = targetObj;
        // A null target or any other type fails the instanceof test, so the event is dropped
        // silently.
        if (targetObj instanceof TVBaseMarketContainer) {
            // Each branch is a separate if rather than else-if, so every comparison runs. The
            // names are distinct, so at most one handler fires per event.
            if (event.getName().equals("onShowBGWhenADCRecommend")) {
                ((TVBaseMarketContainer) obj).onShowBGWhenADCRecommend(event);
            }
            if (event.getName().equals("onFirstVideoDataFailed")) {
                ((TVBaseMarketContainer) obj).onFirstVideoDataFailed(event);
            }
            // Here the listed name "onFocusNeedLostMarket" reaches onFocusNeedLost. The next four
            // branches drop the suffix in the same way.
            if (event.getName().equals("onFocusNeedLostMarket")) {
                ((TVBaseMarketContainer) obj).onFocusNeedLost(event);
            }
            if (event.getName().equals("onVideoListResponseData")) {
                ((TVBaseMarketContainer) obj).onVideoListResponseData(event);
            }
            if (event.getName().equals("onVideoSelectedMarket")) {
                ((TVBaseMarketContainer) obj).onVideoSelected(event);
            }
            if (event.getName().equals("onFocusVideoChangedMarket")) {
                ((TVBaseMarketContainer) obj).onFocusVideoChanged(event);
            }
            if (event.getName().equals("onLandscapeModeChangedMarket")) {
                ((TVBaseMarketContainer) obj).onLandscapeModeChanged(event);
            }
            if (event.getName().equals("onPKModeChangedMarket")) {
                ((TVBaseMarketContainer) obj).onPKModeChanged(event);
            }
            if (event.getName().equals("onActivityDataRequestedMarket")) {
                ((TVBaseMarketContainer) obj).onActivityDataRequested(event);
            }
            if (event.getName().equals("onPlayError")) {
                ((TVBaseMarketContainer) obj).onPlayError(event);
            }
            if (event.getName().equals("onShowDuckAnimation")) {
                ((TVBaseMarketContainer) obj).onShowDuckAnimation(event);
            }
        }
    }
}
