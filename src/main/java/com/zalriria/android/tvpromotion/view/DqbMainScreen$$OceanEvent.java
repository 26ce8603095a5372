/*
 * Routes bus events to a DqbMainScreen. getNameList declares the single event name this router
 * accepts, and onEventCall calls the target's onAccountStatusChange only when the target is a
 * DqbMainScreen and the event carries that exact name.
 */
package com.zalriria.android.tvpromotion.view;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class DqbMainScreen$$OceanEvent implements EventCall {
    private Object targetObj;
    public DqbMainScreen$$OceanEvent(final Object targetObj) {
        this.targetObj = targetObj;
    }
    @Override
    public List getNameList() {
        return new ArrayList<String>() {
            {
                add("onAccountStatusChange");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent oceanEvent) {
        if (targetObj instanceof DqbMainScreen) {
            if (oceanEvent.getName().equals("onAccountStatusChange")) {
                ((DqbMainScreen) targetObj).onAccountStatusChange(oceanEvent);
            }

        }

    }

}
