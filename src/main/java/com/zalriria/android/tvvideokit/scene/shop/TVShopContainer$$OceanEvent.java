/*
 * Routes bus events to a TVShopContainer target. getNameList gives the five event names to
 * subscribe to, and onEventCall matches an event by name and calls the matching container handler
 * with it. A target of any other type gets no calls.
 */
package com.zalriria.android.tvvideokit.scene.shop;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVShopContainer$$OceanEvent implements EventCall {

    private Object targetObj;

    public TVShopContainer$$OceanEvent(Object targetObj) {
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList() {
        // A new list is built on every call.
        return new ArrayList<String>() {
            {
                add("onVideoSelectStartMarket");
                add("onVideoSelectedMarket");
                add("onShowDuckImage");
                add("onVideoKeyDownChangedMarket");
                add("onShopGoodSkeletonShowMarket");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent event) {
        // The checks are separate ifs, but the names all differ, so each event reaches at most one
        // handler.
        if (targetObj instanceof TVShopContainer) {
            if (event.getName().equals("onVideoSelectStartMarket")) {
                ((TVShopContainer)targetObj).onVideoSelectStart(event);
            }
            if (event.getName().equals("onVideoSelectedMarket")) {
                ((TVShopContainer)targetObj).onVideoSelected(event);
            }
            if (event.getName().equals("onShowDuckImage")) {
                ((TVShopContainer)targetObj).onShowDuckImage(event);
            }
            if (event.getName().equals("onVideoKeyDownChangedMarket")) {
                ((TVShopContainer)targetObj).onVideoKeyDownChanged(event);
            }
            if (event.getName().equals("onShopGoodSkeletonShowMarket")) {
                ((TVShopContainer)targetObj).onShopGoodSkeletonShow(event);
            }
        }
    }
}
