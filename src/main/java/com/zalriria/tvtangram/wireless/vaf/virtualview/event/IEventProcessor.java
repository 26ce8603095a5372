/*
 * Handles one event; returning true stops EventManager from passing it on.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.event;

public interface IEventProcessor {
    boolean process(EventData data);
}
