// Stand-in for the UT analytics SDK's hit builders (outside code that no registry may serve here): they
// build the property map of one hit.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        protected final Map<String, String> properties = new HashMap<String, String>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) properties.put(key, value);
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> props) {
            if (props != null) properties.putAll(props);
            return this;
        }

        public String getProperty(String key) {
            return properties.get(key);
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(properties);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            properties.put("eventId", "19999");
            properties.put("arg1", eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            properties.put("page", page);
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            properties.put("arg3", String.valueOf(duration));
            return this;
        }
    }

    public static class UTPageHitBuilder extends UTHitBuilder {
        public UTPageHitBuilder(String page) {
            properties.put("eventId", "2001");
            properties.put("page", page);
        }

        public UTPageHitBuilder setReferPage(String referPage) {
            properties.put("refer", referPage);
            return this;
        }
    }
}
