/*
 * Routes bus events to a HomeHeaderBtnsView target. getNameList reports the two event names this
 * handler accepts, and onEventCall forwards a matching event to onAccountChange or
 * onZxwjInitStatus on the wrapped target. Events with other names, and targets of any other type,
 * are ignored.
 */
package com.zalriria.android.venueprotocol.view.homeheader;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class HomeHeaderBtnsView$$OceanEvent implements EventCall {

    private Object targetObj;

    public HomeHeaderBtnsView$$OceanEvent(Object targetObj) {
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList() {
        // Builds a new list on every call, using an anonymous ArrayList subclass whose initializer
        // block adds both names.
        List<String> eventNames = new ArrayList<String>() {{
            add("onAccountStatusChange");
            add("zxwj_init_status");
        }};
        return eventNames;
    }

    @Override
    public void onEventCall(OceanEvent event) {
        if (targetObj instanceof HomeHeaderBtnsView) {
            if (event.getName().equals("onAccountStatusChange")) {
                ((HomeHeaderBtnsView) targetObj).onAccountChange(event);
            }
            if (event.getName().equals("zxwj_init_status")) {
                ((HomeHeaderBtnsView) targetObj).onZxwjInitStatus(event);
            }
        }
    }

}
