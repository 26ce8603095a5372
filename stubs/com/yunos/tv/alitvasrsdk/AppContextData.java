// Stand-in for the TV voice SDK's AppContextData (outside code that no registry may serve here): the
// app's context data for the voice service, as key-value pairs.
package com.yunos.tv.alitvasrsdk;

import java.util.HashMap;
import java.util.Map;

public class AppContextData {
    private final Map<String, Object> data = new HashMap<String, Object>();

    public void putData(String key, Object value) {
        data.put(key, value);
    }

    public Map<String, Object> getData() {
        return data;
    }
}
