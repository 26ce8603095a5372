// Stand-in for the mtop SDK's XState (outside code that no registry may serve here): shared key-value
// state of this run.
package mtopsdk.xstate;

import java.util.concurrent.ConcurrentHashMap;

public class XState {

    private static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();

    public static String getValue(String key) {
        return key == null ? null : values.get(key);
    }

    public static void setValue(String key, String value) {
        if (key == null) return;
        if (value == null) values.remove(key);
        else values.put(key, value);
    }

    public static String removeKey(String key) {
        return key == null ? null : values.remove(key);
    }
}
