/*
 * Event processor that returns false for every event, including null, without reading the event
 * data.
 */
package com.zalriria.android.venueprotocol.eventImpl;

import com.zalriria.tvtangram.wireless.vaf.virtualview.event.EventData;
import com.zalriria.tvtangram.wireless.vaf.virtualview.event.IEventProcessor;

public class ExposureProcessorImpl implements IEventProcessor {
    @Override
    public boolean process(EventData eventData) {
        return false;
    }
}
