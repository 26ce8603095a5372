package com.zalriria.android.ultron.datamodel.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.data.ParseModule;
import com.zalriria.android.ultron.data.SubmitModule;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.impl.Event;
import com.zalriria.android.ultron.data.model.IEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine of one data context: makes components from entries of the answer's data and the
 * async request body through the context's submit module.
 */
public class DataEngine {

    private final UltronDataContext mDataContext;
    private final ParseModule mParseModule = new ParseModule();
    private final DataFeatureParser mDataFeatureParser = new DataFeatureParser();

    public DataEngine(UltronDataContext dataContext) {
        mDataContext = dataContext;
    }

    /** The last answer as it came. */
    public JSONObject getOriginJson() {
        return mDataContext.getRawData();
    }

    /**
     * A component of the entry under key, made by the answer parser.
     */
    public Component createDMComponent(UltronDataContext dataContext, JSONObject data, String key) {
        return mParseModule.createDMComponent(dataContext, data, key);
    }

    public DataFeatureParser getDataFeatureParser() {
        return mDataFeatureParser;
    }

    /**
     * The events of an entry by area ("events": {area: [{type, fields, option}]}).
     */
    public static Map<String, List<IEvent>> parseEvents(JSONObject events) {
        if (events == null || events.isEmpty()) {
            return null;
        }
        Map<String, List<IEvent>> eventMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : events.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey()) || !(entry.getValue() instanceof JSONArray)) {
                continue;
            }
            List<IEvent> list = new ArrayList<>();
            for (Object o : (JSONArray) entry.getValue()) {
                if (o instanceof JSONObject && !((JSONObject) o).isEmpty()) {
                    JSONObject json = (JSONObject) o;
                    Event event = new Event(json.getString("type"), json.getJSONObject("fields"), null, json.getIntValue("option"));
                    event.setArea(entry.getKey());
                    list.add(event);
                }
            }
            eventMap.put(entry.getKey(), list);
        }
        return eventMap;
    }

    /**
     * The body of an async request for the component, as the context's submit module builds it;
     * null without a submit module.
     */
    public String asyncRequestData(UltronDataContext dataContext, Component component) {
        SubmitModule submitModule = dataContext.getSubmitModule();
        if (submitModule == null) {
            return null;
        }
        JSONObject data = submitModule.asyncRequestData(dataContext, component);
        return data == null ? null : data.toJSONString();
    }
}
