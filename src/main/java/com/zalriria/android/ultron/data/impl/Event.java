/*
 * Holds one event read from a component's "events" entry: type, fields, components and option are
 * fixed when built, while the area and extra values can be set afterwards. DataEngine.parseEvents
 * builds each one with no components and sets its area to the events key it was listed under.
 */
package com.zalriria.android.ultron.data.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.data.model.IComponent;
import com.zalriria.android.ultron.data.model.IEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Event implements IEvent {

    private final String mType;
    private final JSONObject mFields;
    private final List<IComponent> mComponents;
    /**
     * 0 when the entry has no "option", since the parser reads it with getIntValue.
     */
    private final int mOption;
    private String mArea;
    private final Map<String, Object> mExtraData = new HashMap<>();

    public Event(String type, JSONObject fields, List<IComponent> components, int option) {
        mType = type;
        mFields = fields;
        mComponents = components;
        mOption = option;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public JSONObject getFields() {
        return mFields;
    }

    public List<IComponent> getComponents() {
        return mComponents;
    }

    public int getOption() {
        return mOption;
    }

    @Override
    public String getArea() {
        return mArea;
    }

    @Override
    public void setArea(String area) {
        mArea = area;
    }

    @Override
    public void setExtraData(String key, Object value) {
        // A second value put under the same key replaces the first; a key never set reads back as
        // null.
        mExtraData.put(key, value);
    }

    public Object getExtraData(String key) {
        return mExtraData.get(key);
    }
}
