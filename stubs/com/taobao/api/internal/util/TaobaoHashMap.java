// Stand-in for the TOP SDK's TaobaoHashMap (outside code that no registry may serve here): text
// parameters; a null or empty value is not put.
package com.taobao.api.internal.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TaobaoHashMap extends HashMap<String, String> {

    public TaobaoHashMap() {
    }

    public TaobaoHashMap(Map<? extends String, ? extends String> m) {
        super();
        if (m != null) putAll(m);
    }

    public String put(String key, Object value) {
        String s;
        if (value == null) return null;
        if (value instanceof String) s = (String) value;
        else if (value instanceof Date) s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        else s = value.toString();
        return put(key, s);
    }

    @Override
    public String put(String key, String value) {
        if (key != null && key.length() > 0 && value != null && value.length() > 0) return super.put(key, value);
        return null;
    }
}
