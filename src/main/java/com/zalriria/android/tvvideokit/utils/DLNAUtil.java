/*
 * Turns launch extras from a DLNA cast into a topic-based video request. handleDLNA accepts a
 * bundle that already carries video id 1000 with the topic type prefix. Otherwise it reads a topic
 * id from the URI-encoded XML in the dlna_metadata extra through parseDcTopicId, and rewrites the
 * parameter into that form when an id is found.
 */
package com.zalriria.android.tvvideokit.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvvideokit.model.TVParameter;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DLNAUtil {

    public final static String DLNA_VIDEO_TYPE_PREFIX = "TAOBAO_DLNA_TOPIC_";

    public static boolean handleDLNA(TVParameter parameter, Bundle bundle) {
        if (bundle == null) return false;
        String videoId = bundle.getString("videoId");
        String videoType = bundle.getString("videoType");
        // A bundle already in the target form returns true without touching parameter. An id of
        // 1000 with any other type falls through to metadata parsing.
        if ("1000".equalsIgnoreCase(videoId)) {
            if (videoType != null && !TextUtils.isEmpty(videoType) && videoType.startsWith(DLNA_VIDEO_TYPE_PREFIX))
                return true;
        }

        String from = bundle.getString("from");
        String topicId = handleHisense(bundle);
        try {
            // Logs every extra; an exception while building the log is swallowed so the result is
            // still returned.
            StringBuilder sb = new StringBuilder("handleDLNA from:" + from + " topicId:" + topicId);
            for (String key : bundle.keySet()) {
                sb.append("\n > ")
                        .append(key).append("=").append(bundle.get(key));
            }
            TVLog.d("DLNA", sb.toString());
        } catch (Exception e) {
        }

        // Example: metadata with topicid 42 sets video id 1000 and a type of the prefix followed
        // by 42.
        if (!TextUtils.isEmpty(topicId)) {
            parameter.setVideoId("1000");
            parameter.setVideoType(DLNA_VIDEO_TYPE_PREFIX + topicId);
            return true;
        }
        return false;
    }

    private static String handleHisense(Bundle bundle) {
        return parseDcTopicId(bundle.getString("dlna_metadata"));
    }

    public static String parseDcTopicId(String metaData) {
        String topicid = null;
        if (TextUtils.isEmpty(metaData)) {
            return topicid;
        }
        try {
            XmlPullParserFactory factory =
                    XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // Empty metadata returns null above. Any parse exception returns whatever was found so
            // far, which is null unless a topicid element was read.
            xpp.setInput(new StringReader(Uri.decode(metaData)));
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == (XmlPullParser.START_TAG)) {
                    String tag = xpp.getName();
                    xpp.getNamespace();
                    // Only the first topicid start tag counts, matched by local name ignoring
                    // case. Its text is taken and the scan stops.
                    if ("topicid".equalsIgnoreCase(tag)) {
                        topicid = xpp.nextText();
                        break;
                    }
                }
                eventType = xpp.next();
            }

        } catch (Exception e) {
        }
        return topicid;
    }
}
