/*
 * Routes named bus events to handler methods on a TVHomeVideoView. getNameList reports the event
 * names this adapter handles. onEventCall compares an incoming event's name against those same
 * strings and calls the matching method on the held target. The two lists must stay in step: a
 * name added to only one side is either never delivered or never dispatched.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVHomeVideoView$$OceanEvent implements EventCall {
    /**
     * Held as Object, so onEventCall checks the type before casting and calling into the view.
     */
    private Object targetObj;

    public TVHomeVideoView$$OceanEvent(Object object) {
        this.targetObj = object;
    }

    @Override
    public List getNameList() {
        // Builds a new list on each call, using an anonymous subclass with an instance
        // initializer; each entry here needs a matching check in onEventCall.
        return new ArrayList<String>() {
            {
                this.add("onFocusNeedLostMarket");
                this.add("onFocusVideoChangedMarket");
                this.add("onLandscapeModeChangedMarket");
                this.add("showQRCodeTip");
                this.add("onPKModeChangedMarket");
                this.add("onShow3DVideoMarket");
                this.add("onPlayError");
                this.add("onShowDuckAnimation");
                this.add("onShowBottomTipMarket");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent oceanEvent) {
        // A target that is not a TVHomeVideoView, including null, makes every event a silent
        // no-op.
        if (!(this.targetObj instanceof TVHomeVideoView)) return;
        // The checks are separate ifs rather than else-if, but the names are distinct, so at most
        // one handler runs per event. Event names need not match method names:
        // "onShow3DVideoMarket" goes to showFake3DVideo and "onShowBottomTipMarket" goes to
        // showBottomTip.
        if (oceanEvent.getName().equals("onFocusNeedLostMarket")) {
            ((TVHomeVideoView) this.targetObj).onFocusNeedLost(oceanEvent);
        }
        if (oceanEvent.getName().equals("onFocusVideoChangedMarket")) {
            ((TVHomeVideoView) this.targetObj).onFocusVideoChanged(oceanEvent);
        }
        if (oceanEvent.getName().equals("onLandscapeModeChangedMarket")) {
            ((TVHomeVideoView) this.targetObj).onLandscapeModeChanged(oceanEvent);
        }
        if (oceanEvent.getName().equals("showQRCodeTip")) {
            ((TVHomeVideoView) this.targetObj).showQRCodeTip(oceanEvent);
        }
        if (oceanEvent.getName().equals("onPKModeChangedMarket")) {
            ((TVHomeVideoView) this.targetObj).onPKModeChanged(oceanEvent);
        }
        if (oceanEvent.getName().equals("onShow3DVideoMarket")) {
            ((TVHomeVideoView) this.targetObj).showFake3DVideo(oceanEvent);
        }
        if (oceanEvent.getName().equals("onPlayError")) {
            ((TVHomeVideoView) this.targetObj).onPlayError(oceanEvent);
        }
        if (oceanEvent.getName().equals("onShowDuckAnimation")) {
            ((TVHomeVideoView) this.targetObj).onShowDuckAnimation(oceanEvent);
        }
        if (oceanEvent.getName().equals("onShowBottomTipMarket")) {
            ((TVHomeVideoView) this.targetObj).showBottomTip(oceanEvent);
        }
    }
}
