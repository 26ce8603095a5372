/*
 * Routes named bus events to the matching handler methods on a TVLiveGiftRightFragment that is
 * held as a plain Object. getNameList reports the eight event names this router handles.
 * onEventCall compares an incoming event's name against the same eight strings, casts the target
 * and calls the handler with that name, passing the whole event through. Both methods have to be
 * changed together when a handler is added or renamed.
 */
package com.zalriria.tvvideofun.livegift;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVLiveGiftRightFragment$$OceanEvent implements EventCall {
    /**
     * Typed as Object so the router can be built from any target; onEventCall checks the type
     * before dispatching, so a target of another type turns every event into a no-op.
     */
    private Object targetObj;

    public TVLiveGiftRightFragment$$OceanEvent(Object target) {
        targetObj = target;
    }

    @Override
    public List getNameList() {
        // A new anonymous list is built on every call, so a caller that changes it does not affect
        // later calls.
        return new ArrayList() {{
            add("onOwnedScoreChanged");
            add("showExchangeList");
            add("onVideoSelectStart");
            add("onVideoSelected");
            add("onVideoKeyDownChanged");
            add("onShow3DVideoShowChanged");
            add("onShowAutoPayFinished");
            add("onRefreshVIPStateChanged");
        }};
    }

    @Override
    public void onEventCall(OceanEvent event) {
        // The checks are separate ifs rather than else-ifs, but the eight names all differ, so at
        // most one handler runs per event and an unknown name runs none.
        if (targetObj instanceof com.zalriria.tvvideofun.livegift.TVLiveGiftRightFragment) {
            if (event.getName().equals("onOwnedScoreChanged")) {
                ((com.zalriria.tvvideofun.livegift.TVLiveGiftRightFragment) targetObj).onOwnedScoreChanged(event);
            }
            if (event.getName().equals("showExchangeList")) {
                ((com.zalriria.tvvideofun.livegift.TVLiveGiftRightFragment) targetObj).showExchangeList(event);
            }
            if (event.getName().equals("onVideoSelectStart")) {
                ((com.zalriria.tvvideofun.livegift.TVLiveGiftRightFragment) targetObj).onVideoSelectStart(event);
            }
            if (event.getName().equals("onVideoSelected")) {
                ((com.zalriria.tvvideofun.livegift.TVLiveGiftRightFragment) targetObj).onVideoSelected(event);
            }
            if (event.getName().equals("onVideoKeyDownChanged")) {
                ((com.zalriria.tvvideofun.livegift.TVLiveGiftRightFragment) targetObj).onVideoKeyDownChanged(event);
            }
            if (event.getName().equals("onShow3DVideoShowChanged")) {
                ((com.zalriria.tvvideofun.livegift.TVLiveGiftRightFragment) targetObj).onShow3DVideoShowChanged(event);
            }
            if (event.getName().equals("onShowAutoPayFinished")) {
                ((com.zalriria.tvvideofun.livegift.TVLiveGiftRightFragment) targetObj).onShowAutoPayFinished(event);
            }
            if (event.getName().equals("onRefreshVIPStateChanged")) {
                ((com.zalriria.tvvideofun.livegift.TVLiveGiftRightFragment) targetObj).onRefreshVIPStateChanged(event);
            }
        }
    }
}
