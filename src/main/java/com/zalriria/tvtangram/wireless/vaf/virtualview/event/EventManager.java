/*
 * Keeps one processor list per event type, created on the first register for that type. emitEvent
 * walks a copy of that list and returns whether any processor claimed the event, or false when the
 * type has no list.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Processors by event type (0 click, 1 exposure, 2 long click); an event goes to each processor of
 * its type in order until one returns true.
 */
public class EventManager {
    public static final int TYPE_Click = 0;
    public static final int TYPE_Exposure = 1;
    public static final int TYPE_LongCLick = 2;

    private final Map<Integer, List<IEventProcessor>> mProcessors = new HashMap<>();

    public void register(int type, IEventProcessor processor) {
        // A null processor is dropped here, so emitEvent never calls one.
        if (processor == null) {
            return;
        }
        List<IEventProcessor> list = mProcessors.get(type);
        if (list == null) {
            list = new ArrayList<>();
            mProcessors.put(type, list);
        }
        list.add(processor);
    }

    public void unregister(int type, IEventProcessor processor) {
        List<IEventProcessor> list = mProcessors.get(type);
        if (list != null) {
            // remove drops only the first equal entry, so a processor registered twice still runs
            // once.
            list.remove(processor);
        }
    }

    public boolean emitEvent(int type, EventData data) {
        List<IEventProcessor> list = mProcessors.get(type);
        if (list == null) {
            return false;
        }
        // Walking a copy lets a processor register or unregister during process() without breaking
        // the loop.
        for (IEventProcessor processor : new ArrayList<>(list)) {
            if (processor.process(data)) {
                return true;
            }
        }
        return false;
    }
}
