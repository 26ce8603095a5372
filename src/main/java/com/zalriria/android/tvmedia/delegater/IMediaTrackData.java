/*
 * Tracking sink that receives an event name, such as the TYPE_ constants below, with a map of
 * serializable values.
 */
package com.zalriria.android.tvmedia.delegater;

import java.io.Serializable;
import java.util.Map;

public interface IMediaTrackData {

    String TYPE_PLAY_START = "play_start";
    String TYPE_PLAY_END = "play_end";
    String TYPE_PLAY_ERROR = "play_error";
    String TYPE_PLAY_FREQUENCY = "play_frequency";

    void onTrackData(String event, Map<String, Serializable> values);

}
