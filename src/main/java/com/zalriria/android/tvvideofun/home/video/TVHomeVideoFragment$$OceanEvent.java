/*
 * Connects the event bus to a TVHomeVideoFragment. It reports the event names the target listens
 * for, and when an event arrives it routes that event to the matching handler method on the
 * fragment. The fragment registers itself under its class in onPageCreated and unregisters in
 * onPageDestroy, so events with these names reach it only between those calls.
 */
package com.zalriria.android.tvvideofun.home.video;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVHomeVideoFragment$$OceanEvent implements EventCall {
    /**
     * The subscriber passed in. Dispatch happens only when it is a TVHomeVideoFragment; for any
     * other object every event is dropped.
     */
    private Object targetObj;

    public TVHomeVideoFragment$$OceanEvent(Object obSub) {
        this.targetObj = obSub;
    }

    @Override
    public List getNameList() {
        // Each of the ten names here has a matching string test in onEventCall, so a new event
        // needs an entry in both places.
        return new ArrayList<String>(){
            {
                add("onShopGoodSkeletonShowMarket");
                add("onFocusNeedLostMarket");
                add("onVideoSelectStartMarket");
                add("onVideoQueryOpen");
                add("onVideoSelectedMarket");
                add("onVideoKeyDownChangedMarket");
                add("onFocusVideoChangedMarket");
                add("onPKModeChangedMarket");
                add("onShow3DVideoMarket");
                add("onShowBottomTipMarket");
            }
        };
    }

  @Override
  public void onEventCall(OceanEvent event) {
    // The tests run one after another without else, but the names are distinct, so each event
    // reaches at most one handler. Names not listed fall through with no call.
    if(targetObj instanceof TVHomeVideoFragment){
        if (event.getName().equals("onShopGoodSkeletonShowMarket")) {
            ((TVHomeVideoFragment) targetObj).onShopGoodSkeletonShow(event);
        }
        if (event.getName().equals("onFocusNeedLostMarket")) {
            ((TVHomeVideoFragment) targetObj).onFocusNeedLost(event);
        }
        if (event.getName().equals("onVideoSelectStartMarket")) {
            ((TVHomeVideoFragment) targetObj).onVideoSelectStart(event);
        }
        if (event.getName().equals("onVideoQueryOpen")) {
            ((TVHomeVideoFragment) targetObj).onVideoQueryOpen(event);
        }
        if (event.getName().equals("onVideoSelectedMarket")) {
            ((TVHomeVideoFragment) targetObj).onVideoSelected(event);
        }
        if (event.getName().equals("onVideoKeyDownChangedMarket")) {
            ((TVHomeVideoFragment) targetObj).onVideoKeyDownChanged(event);
        }
        if (event.getName().equals("onFocusVideoChangedMarket")) {
            ((TVHomeVideoFragment) targetObj).onFocusVideoChanged(event);
        }
        if (event.getName().equals("onPKModeChangedMarket")) {
            ((TVHomeVideoFragment) targetObj).onPKModeChanged(event);
        }
        // The handler names do not always follow the event names: onShow3DVideoMarket goes to
        // showFake3DVideo and onShowBottomTipMarket goes to showBottomTip.
        if (event.getName().equals("onShow3DVideoMarket")) {
            ((TVHomeVideoFragment) targetObj).showFake3DVideo(event);
        }
        if (event.getName().equals("onShowBottomTipMarket")) {
            ((TVHomeVideoFragment) targetObj).showBottomTip(event);
        }
    }
  }
}
