/*
 * Connects the event bus to a TvVideoMidFragment. getNameList reports the five event names this
 * subscriber answers to. onEventCall then routes each incoming event by name to the fragment
 * method that handles it.
 */
package com.zalriria.tvvideofun.fragment;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TvVideoMidFragment$$OceanEvent implements EventCall {

    /**
     * Kept as Object and checked with instanceof on every call, so a target of any other type
     * receives no calls.
     */
    private Object targetObj;

    public TvVideoMidFragment$$OceanEvent(Object targetObj) {
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList() {
        // Builds a new list on each call. The names here must match the strings tested in
        // onEventCall, or an event is either never delivered or never routed.
        return new ArrayList<String>() {
            {
                add("onNeedPlayLoopVideo");
                add("channelItemClick");
                add("showInfoInCenter");
                add("goodsListRefresh");
                add("needToShowSwitchVideoTip");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent event) {
        // Each name is compared separately rather than in an else chain; since the names differ,
        // at most one branch runs per event.
        if (targetObj instanceof TvVideoMidFragment) {

            if (event.getName().equals("onNeedPlayLoopVideo")) {
                ((TvVideoMidFragment) targetObj).onNeedPlayVideo(event);
            }
            if (event.getName().equals("channelItemClick")) {
                ((TvVideoMidFragment) targetObj).autoScrollBy(event);
            }
            if (event.getName().equals("showInfoInCenter")) {
                ((TvVideoMidFragment) targetObj).showGuideInfoInCenter(event);
            }
            if (event.getName().equals("goodsListRefresh")) {
                ((TvVideoMidFragment) targetObj).onGoodsListRefresh(event);
            }
            if (event.getName().equals("needToShowSwitchVideoTip")) {
                ((TvVideoMidFragment) targetObj).needToShowSwitchVideoTip(event);
            }
        }
    }
}
