package com.zalriria.android.ultron.data.model;

import com.alibaba.fastjson.JSONObject;

/**
 * An event of a component: its type, its fields and the area (the key of the component's
 * "events" it was listed under).
 */
public interface IEvent {

    String getType();

    JSONObject getFields();

    String getArea();

    void setArea(String area);

    void setExtraData(String key, Object value);
}
