// Stand-in for the TV platform's Blitz web-app plug-in bridge (outside code that no registry may serve
// here). There is no Blitz JS engine: the callbacks bound to JS names are kept, and the answers that
// the app sends back to JS are logged, as no page is there to take them.
package com.yunos.tv.blitz;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BlitzPlugin {

    public interface JsCallback {
        void onCall(String param, long cbData);
    }

    private static final Map<String, JsCallback> bound = new HashMap<String, JsCallback>();

    public static synchronized void bindingJs(String name, JsCallback callback) {
        bound.put(name, callback);
    }

    public static void responseJs(boolean success, String result, long cbData) {
        Log.d("BlitzPlugin", "responseJs " + cbData + " " + success + " " + result);
    }
}
