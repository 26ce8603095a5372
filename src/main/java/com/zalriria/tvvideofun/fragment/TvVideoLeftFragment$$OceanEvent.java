/*
 * Routes named bus events to a TvVideoLeftFragment target. getNameList reports the six event names
 * this target listens for. onEventCall compares the incoming event's name with each of them and
 * calls the matching fragment method, passing the whole event. The target is held as a plain
 * Object and checked with instanceof on every call, so any other object receives nothing.
 */
package com.zalriria.tvvideofun.fragment;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TvVideoLeftFragment$$OceanEvent implements EventCall {
    private Object targetObj;

    public TvVideoLeftFragment$$OceanEvent(Object targetObj) {
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList() {
        return new ArrayList() {{
            add("refreshChannelVideoList");
            add("onLoginStatusChange");
            add("onFocusScoreData");
            add("onVideoItemRemove");
            add("onVideoItemSelected");
            add("onLongPressOK");
        }};
    }

    @Override
    public void onEventCall(OceanEvent mOceanEvent) {
        // Each name is tested in its own if rather than an else-if chain; because the six names
        // differ, at most one branch runs per event.
        if (targetObj instanceof TvVideoLeftFragment) {
            if (mOceanEvent.getName().equals("refreshChannelVideoList")) {
                ((TvVideoLeftFragment) targetObj).refreshChannelVideoList(mOceanEvent);
            }
            // The event name onLoginStatusChange is handled by the method onLoginStatusChanged, so
            // the string here and the one in getNameList must stay identical for the handler to be
            // reached.
            if (mOceanEvent.getName().equals("onLoginStatusChange")) {
                ((TvVideoLeftFragment) targetObj).onLoginStatusChanged(mOceanEvent);
            }
            if (mOceanEvent.getName().equals("onFocusScoreData")) {
                ((TvVideoLeftFragment) targetObj).onFocusScoreData(mOceanEvent);
            }
            if (mOceanEvent.getName().equals("onVideoItemRemove")) {
                ((TvVideoLeftFragment) targetObj).onVideoItemRemove(mOceanEvent);
            }
            if (mOceanEvent.getName().equals("onVideoItemSelected")) {
                ((TvVideoLeftFragment) targetObj).onVideoItemSelected(mOceanEvent);
            }
            if (mOceanEvent.getName().equals("onLongPressOK")) {
                ((TvVideoLeftFragment) targetObj).onLongPressOK(mOceanEvent);
            }
        }
    }

}
