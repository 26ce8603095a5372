/*
 * Checks how TVParameter.getFromIntent treats launch extras that carry DLNA metadata. A
 * URI-encoded DIDL-Lite item with a dc:TopicId replaces the link's videoId and videoType. Metadata
 * that cannot be parsed leaves the link's own id and type in place.
 */
package com.zalriria.android.tvvideokit.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.zalriria.android.tvvideokit.model.TVParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A DLNA cast reaches the video page as launch extras; the page's parameter plays the cast topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DLNAUtilTest {

    @Test
    public void castTopicReplacesTheLinkVideo() {
        Bundle extras = new Bundle();
        extras.putString("videoId", "11");
        extras.putString("videoType", "live");
        // The metadata is URI-encoded, so getFromIntent has to decode it before parsing; topic
        // 4242 reappears as the suffix of the expected video type.
        extras.putString("dlna_metadata", Uri.encode(
                "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><item><dc:title>t</dc:title>"
                        + "<dc:TopicId>4242</dc:TopicId></item></DIDL-Lite>"));

        TVParameter parameter = TVParameter.getFromIntent(extras);

        assertEquals("1000", parameter.getVideoId());
        assertEquals("TAOBAO_DLNA_TOPIC_4242", parameter.getVideoType());
    }

    @Test
    public void withoutTopicTheLinkVideoStays() {
        Bundle extras = new Bundle();
        extras.putString("videoId", "11");
        extras.putString("videoType", "live");
        // Unterminated XML: the expected result is the link's own values, not an exception.
        extras.putString("dlna_metadata", "<broken");

        TVParameter parameter = TVParameter.getFromIntent(extras);

        assertEquals("11", parameter.getVideoId());
        assertEquals("live", parameter.getVideoType());
    }
}
