package com.zalriria.android.ultron.data.model;

import com.alibaba.fastjson.JSONObject;

/**
 * A container entry of the answer (container.data[i]): its type, name, version and url.
 */
public class DynamicTemplate {

    public String containerType;
    public String name;
    public String version;
    public String url;

    public DynamicTemplate(JSONObject container) {
        containerType = container.getString("containerType");
        name = container.getString("name");
        version = container.getString("version");
        url = container.getString("url");
    }
}
