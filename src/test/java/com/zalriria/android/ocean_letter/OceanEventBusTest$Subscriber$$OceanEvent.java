/*
 * Gives the bus the event names OceanEventBusTest.Subscriber listens to, and forwards each event
 * handed to it on to that subscriber.
 */
package com.zalriria.android.ocean_letter;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.Collections;
import java.util.List;

/**
 * The companion that the bus loads for OceanEventBusTest.Subscriber, as generated ones are.
 */
public class OceanEventBusTest$Subscriber$$OceanEvent implements EventCall {
    private final Object target;

    public OceanEventBusTest$Subscriber$$OceanEvent(Object subscriber) {
        target = subscriber;
    }

    @Override
    public List<String> getNameList() {
        // The only name listed; in the bus test an event posted under another name, such as
        // notListened, brings no call.
        return Collections.singletonList("onAccountStatusChange");
    }

    /**
     * Does not check the event's name itself; it casts the held subscriber and hands over the
     * whole event.
     */
    @Override
    public void onEventCall(OceanEvent event) {
        ((OceanEventBusTest.Subscriber) target).onAccountStatusChange(event);
    }
}
