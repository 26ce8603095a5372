/*
 * Registers two subscribers on the shared bus, posts under a listened and an unlistened name, then
 * tries the post variants that take a boolean or a target subscriber, checking the order of calls
 * recorded in one list. Unregistering in finally keeps the test's subscribers off the static bus,
 * which the last post confirms.
 */
package com.zalriria.android.ocean_letter;

import static org.junit.Assert.assertEquals;

import com.zalriria.android.ocean_anno.OceanEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * OceanEventBus: handlers found through each subscriber's X$$OceanEvent companion, by event name.
 */
public class OceanEventBusTest {

    @Test
    public void postReachesRegisteredSubscribersByNameNewestFirst() {
        List<String> calls = new ArrayList<>();
        Subscriber first = new Subscriber("first", calls);
        Subscriber second = new Subscriber("second", calls);
        OceanEventBus.get().register(first);
        OceanEventBus.get().register(second);
        try {
            OceanEventBus.get().post(new OceanEvent<>("onAccountStatusChange", "data"));
            OceanEventBus.get().post(new OceanEvent<>("notListened", "x"));
            // second was registered after first yet is called first, and notListened reaches no
            // one.
            assertEquals("[second:data, first:data]", calls.toString());

            calls.clear();
            // With true as the first argument, only the newest subscriber, second, is called.
            OceanEventBus.get().post(true, new OceanEvent<>("onAccountStatusChange", "once"));
            assertEquals("[second:once]", calls.toString());

            calls.clear();
            // Posting with a subscriber as target reaches that subscriber only.
            OceanEventBus.get().post(first, new OceanEvent<>("onAccountStatusChange", "direct"));
            assertEquals("[first:direct]", calls.toString());
        } finally {
            OceanEventBus.get().unRegister(first);
            OceanEventBus.get().unRegister(second);
        }
        OceanEventBus.get().post(new OceanEvent<>("onAccountStatusChange", "after"));
        // After both unregisters the post adds nothing, so the list still holds only the earlier
        // call.
        assertEquals("[first:direct]", calls.toString());
    }

    public static class Subscriber {
        private final String name;
        private final List<String> calls;

        Subscriber(String name, List<String> calls) {
            this.name = name;
            this.calls = calls;
        }

        public void onAccountStatusChange(OceanEvent<String> event) {
            calls.add(name + ":" + event.getData());
        }
    }
}
