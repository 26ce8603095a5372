/*
 * Routes named events from the Ocean event bus to methods of a TVEquitySceneView. getNameList
 * reports the thirteen event names this dispatcher handles, and onEventCall compares an incoming
 * event's name against each of them and calls the matching handler on the wrapped object. Several
 * bus names differ from the handler they reach: most "…Market" names drop the suffix, and
 * "onPlayDarenVideo" reaches onPlayDaRenDetail.
 */
package com.zalriria.android.tvvideokit.scene.equity;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVEquitySceneView$$OceanEvent implements EventCall {
    /**
     * Object passed in at construction; it is only cast and called when it is a TVEquitySceneView,
     * otherwise every event is ignored.
     */
    private Object targetObj;

    public TVEquitySceneView$$OceanEvent(Object obj) {
        this.targetObj = obj;
    }

    @Override
    public List getNameList() {
        // Builds a new anonymous ArrayList subclass filled by an instance initializer on every
        // call, so each caller gets its own list. Any name added here also needs a matching branch
        // in onEventCall.
        return new ArrayList() {
            {
                add("onActionBackMarket");
                add("onVideoSelectStartMarket");
                add("onGoodUpdateMarket");
                add("onVideoSelectedMarket");
                add("onUpdateBenefit");
                add("onVideoKeyDownChangedMarket");
                add("onFocusVideoChangedMarket");
                add("onFocusNeedLostMarket");
                add("onToastShow");
                add("onPlaybackPlay");
                add("onPlayDarenVideo");
                add("onShortPlayClick");
                add("onShorPlayUpdateRight");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent event) {
        // Non-matching target types fall through silently without any handler call.
        if (targetObj instanceof TVEquitySceneView) {
            // The checks are not chained with else, but the names are distinct, so at most one
            // handler runs per event. getName() must not be null, because equals is called on it.
            if (event.getName().equals("onActionBackMarket")) {
                ((TVEquitySceneView)targetObj).onActionBack(event);
            }
            if (event.getName().equals("onVideoSelectStartMarket")) {
                ((TVEquitySceneView)targetObj).onVideoSelectStart(event);
            }
            if (event.getName().equals("onGoodUpdateMarket")) {
                ((TVEquitySceneView)targetObj).onGoodUpdate(event);
            }
            if (event.getName().equals("onVideoSelectedMarket")) {
                ((TVEquitySceneView)targetObj).onVideoSelected(event);
            }
            if (event.getName().equals("onUpdateBenefit")) {
                ((TVEquitySceneView)targetObj).onUpdateBenefit(event);
            }
            if (event.getName().equals("onVideoKeyDownChangedMarket")) {
                ((TVEquitySceneView)targetObj).onVideoKeyDownChanged(event);
            }
            if (event.getName().equals("onFocusVideoChangedMarket")) {
                ((TVEquitySceneView)targetObj).onFocusVideoChanged(event);
            }
            if (event.getName().equals("onFocusNeedLostMarket")) {
                ((TVEquitySceneView)targetObj).onFocusNeedLost(event);
            }
            if (event.getName().equals("onToastShow")) {
                ((TVEquitySceneView)targetObj).onToastShow(event);
            }
            if (event.getName().equals("onPlaybackPlay")) {
                ((TVEquitySceneView)targetObj).onPlaybackPlay(event);
            }
            // The bus name and the handler name differ here.
            if (event.getName().equals("onPlayDarenVideo")) {
                ((TVEquitySceneView)targetObj).onPlayDaRenDetail(event);
            }
            if (event.getName().equals("onShortPlayClick")) {
                ((TVEquitySceneView)targetObj).onShortPlayClick(event);
            }
            if (event.getName().equals("onShorPlayUpdateRight")) {
                ((TVEquitySceneView)targetObj).onShorPlayUpdateRight(event);
            }
        }
    }
}
