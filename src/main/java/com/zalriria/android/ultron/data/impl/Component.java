package com.zalriria.android.ultron.data.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.data.model.IComponent;
import com.zalriria.android.ultron.data.model.IEvent;
import com.zalriria.android.ultron.data.model.LinkageType;
import com.zalriria.android.ultron.datamodel.impl.DataEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A component built from its entry under the answer's "data": tag, type, id and fields are read
 * from that entry, the events come parsed by area.
 */
public class Component implements IComponent {

    private JSONObject mData;
    private String mContainerType;
    private JSONObject mContainerInfo;
    private Map<String, List<IEvent>> mEvents;
    private String mComponentKey;
    private IComponent mParent;
    private final List<IComponent> mChildren = new ArrayList<>();
    private final Map<String, Object> mExtMap = new HashMap<>();
    private final Map<String, IComponent> mCodePopupWindows = new HashMap<>();
    private String mDeltaOpType;
    private LinkageType mLinkageType;
    private JSONObject mRecordedData;

    public Component(JSONObject data, String containerType, JSONObject containerInfo, Map<String, List<IEvent>> events) {
        mData = data;
        mContainerType = containerType;
        mContainerInfo = containerInfo;
        mEvents = events;
    }

    public Component(JSONObject data, String containerType, JSONObject containerInfo) {
        this(data, containerType, containerInfo, null);
    }

    /**
     * The key under which the component stands in "data"; without one it is "tag_id", the form
     * that the parser splits again at the first underscore.
     */
    @Override
    public String getKey() {
        if (!TextUtils.isEmpty(mComponentKey)) {
            return mComponentKey;
        }
        return getTag() + "_" + (mData == null ? null : mData.getString("id"));
    }

    public void setComponentKey(String key) {
        mComponentKey = key;
    }

    @Override
    public String getTag() {
        return mData == null ? null : mData.getString("tag");
    }

    @Override
    public String getType() {
        return mData == null ? null : mData.getString("type");
    }

    @Override
    public JSONObject getData() {
        return mData;
    }

    @Override
    public JSONObject getFields() {
        return mData == null ? null : mData.getJSONObject("fields");
    }

    public String getContainerType() {
        return mContainerType;
    }

    public JSONObject getContainerInfo() {
        return mContainerInfo;
    }

    public Map<String, List<IEvent>> getEvents() {
        return mEvents;
    }

    @Override
    public IComponent getParent() {
        return mParent;
    }

    public void setParent(IComponent parent) {
        mParent = parent;
    }

    @Override
    public List<IComponent> getChildren() {
        return mChildren;
    }

    public void addChild(IComponent child) {
        mChildren.add(child);
    }

    @Override
    public Map<String, Object> getExtMap() {
        return mExtMap;
    }

    /**
     * The first event of that type, looking through the areas.
     */
    @Override
    public IEvent getEventByType(String type) {
        if (mEvents == null) {
            return null;
        }
        for (List<IEvent> events : mEvents.values()) {
            IEvent event = findByType(events, type);
            if (event != null) {
                return event;
            }
        }
        return null;
    }

    @Override
    public IEvent getEventByAreaAndType(String area, String type) {
        return mEvents == null ? null : findByType(mEvents.get(area), type);
    }

    private static IEvent findByType(List<IEvent> events, String type) {
        if (events == null) {
            return null;
        }
        for (IEvent event : events) {
            if (event != null && TextUtils.equals(type, event.getType())) {
                return event;
            }
        }
        return null;
    }

    /** 0 hides the component; an entry without "status" is shown. */
    @Override
    public int getStatus() {
        return mData == null || !mData.containsKey("status") ? 1 : mData.getIntValue("status");
    }

    /** "true" when the component starts a card group of its own. */
    @Override
    public String getCardGroup() {
        return getFields() == null ? null : getFields().getString("cardGroup");
    }

    @Override
    public String getPosition() {
        return getFields() == null ? null : getFields().getString("position");
    }

    public boolean isExtendBlock() {
        return mData != null && mData.getBooleanValue("extendBlock");
    }

    /** A popup (by its code) that this component opens. */
    public void addCodePopupWindow(String code, IComponent popup) {
        mCodePopupWindows.put(code, popup);
    }

    public IComponent getCodePopupWindow(String code) {
        return mCodePopupWindows.get(code);
    }

    /** Keeps a copy of the data as it is now, the state to go back to if a change is refused. */
    public void record() {
        mRecordedData = mData == null ? null : JSONObject.parseObject(mData.toJSONString());
    }

    public void onReload(UltronDataContext dataContext, JSONObject data) {
        mData = data;
    }

    public void onReloadEvent(Map<String, List<IEvent>> events) {
        mEvents = events;
    }

    public void setEvents(JSONObject events) {
        if (mData != null) {
            mData.put("events", events);
        }
    }

    /**
     * Takes the edited data; its events are parsed again unless keepEvents.
     */
    public void writeBackDataAndReloadEvent(JSONObject data, boolean keepEvents) {
        mData = data;
        if (!keepEvents) {
            mEvents = DataEngine.parseEvents(data.getJSONObject("events"));
        }
    }

    public void setContainerType(String containerType) {
        mContainerType = containerType;
    }

    public void setContainerInfo(JSONObject containerInfo) {
        mContainerInfo = containerInfo;
    }

    /** The delta operation ("replace", "insert" ...) that last touched the component. */
    public String getDeltaOpType() {
        return mDeltaOpType;
    }

    public void setDeltaOpType(String deltaOpType) {
        mDeltaOpType = deltaOpType;
    }

    public LinkageType getLinkageType() {
        return mLinkageType;
    }

    public void setLinkageType(LinkageType linkageType) {
        mLinkageType = linkageType;
    }
}
