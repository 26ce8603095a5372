/*
 * Routes named event-bus events to handler methods of a TVLiveGiftFragment that is held as an
 * untyped target. getNameList reports the eleven event names this adapter handles. onEventCall
 * compares an incoming event's name with each of those names and calls the TVLiveGiftFragment
 * method of the same name, passing the whole event. Names outside the list, and targets that are
 * not a TVLiveGiftFragment, produce no call.
 */
package com.zalriria.tvvideofun.livegift;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVLiveGiftFragment$$OceanEvent implements EventCall {
    /**
     * Receiver of every dispatched call. It is kept as Object, so the instanceof check in
     * onEventCall decides whether anything is delivered at all.
     */
    private Object targetObj;

    public TVLiveGiftFragment$$OceanEvent(Object targetObj) {
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList() {
        // Double-brace initialisation builds a new anonymous ArrayList subclass on each call, so
        // each caller gets its own list. These names must stay identical to the strings tested in
        // onEventCall.
        return new ArrayList<String>() {
            {
                add("onShowScoreTip");
                add("onVideoSelectStart");
                add("onVideoSelected");
                add("onVideoKeyDownChanged");
                add("onOwnedScoreChanged");
                add("onAccountStatusChange");
                add("onFocusVideoChanged");
                add("onLongPressOK");
                add("showChannel");
                add("onPlayTimesUpdate");
                add("onBlindBoxShowChanged");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent event) {
        // The checks are separate ifs rather than else-if, but the names are distinct, so at most
        // one handler runs. event.getName() must be non-null, or the first equals call throws.
        if (targetObj instanceof TVLiveGiftFragment) {
            if (event.getName().equals("onShowScoreTip")) {
                ((TVLiveGiftFragment) targetObj).onShowScoreTip(event);
            }
            if (event.getName().equals("onVideoSelectStart")) {
                ((TVLiveGiftFragment) targetObj).onVideoSelectStart(event);
            }
            if (event.getName().equals("onVideoSelected")) {
                ((TVLiveGiftFragment) targetObj).onVideoSelected(event);
            }
            if (event.getName().equals("onVideoKeyDownChanged")) {
                ((TVLiveGiftFragment) targetObj).onVideoKeyDownChanged(event);
            }
            if (event.getName().equals("onOwnedScoreChanged")) {
                ((TVLiveGiftFragment) targetObj).onOwnedScoreChanged(event);
            }
            if (event.getName().equals("onAccountStatusChange")) {
                ((TVLiveGiftFragment) targetObj).onAccountStatusChange(event);
            }
            if (event.getName().equals("onFocusVideoChanged")) {
                ((TVLiveGiftFragment) targetObj).onFocusVideoChanged(event);
            }
            if (event.getName().equals("onLongPressOK")) {
                ((TVLiveGiftFragment) targetObj).onLongPressOK(event);
            }
            if (event.getName().equals("showChannel")) {
                ((TVLiveGiftFragment) targetObj).showChannel(event);
            }
            if (event.getName().equals("onPlayTimesUpdate")) {
                ((TVLiveGiftFragment) targetObj).onPlayTimesUpdate(event);
            }
            if (event.getName().equals("onBlindBoxShowChanged")) {
                ((TVLiveGiftFragment) targetObj).onBlindBoxShowChanged(event);
            }
        }
    }
}
