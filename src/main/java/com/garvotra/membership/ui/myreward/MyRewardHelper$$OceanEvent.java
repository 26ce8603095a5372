/*
 * Adapts bus events to MyRewardHelper. It names the single event it accepts, and on a call it
 * forwards that event to onAccountStatusChange only when the target is a MyRewardHelper and the
 * event's name matches.
 */
package com.garvotra.membership.ui.myreward;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes bus events to MyRewardHelper by name: the rewards page follows the account's login.
 */
class MyRewardHelper$$OceanEvent implements EventCall {
    private Object targetObj;

    public MyRewardHelper$$OceanEvent(Object targetObj) {
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList() {
        return new ArrayList() {{
            add("onAccountStatusChange");
        }};
    }

    @Override
    public void onEventCall(OceanEvent event) {
        if (targetObj instanceof MyRewardHelper) {
            if (event.getName().equals("onAccountStatusChange")) {
                ((MyRewardHelper) targetObj).onAccountStatusChange(event);
            }
        }
    }
}
