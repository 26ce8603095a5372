// Stand-in for the remote business SDK's header helper (outside code that no registry may serve here):
// a copy of the header map without the null status-line key.
package com.taobao.tao.remotebusiness;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class b {
    public static Map<String, List<String>> a(Map<String, List<String>> headers) {
        Map<String, List<String>> out = new HashMap<String, List<String>>();
        if (headers != null) for (Map.Entry<String, List<String>> e : headers.entrySet())
            if (e.getKey() != null) out.put(e.getKey(), e.getValue());
        return out;
    }
}
