package com.zalriria.android.ultron;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.data.SubmitModule;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;
import com.zalriria.android.ultron.datamodel.IDataContext;
import com.zalriria.android.ultron.datamodel.impl.DataEngine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps an answer's parts (data, structure, hierarchy, global, linkage) and the components parsed
 * from them, by key in the component map and in render order in the component list. The root
 * component is the one that hierarchy.root names.
 */
public class UltronDataContext implements IDataContext {

    private final boolean mDataReused;
    private final DataEngine mEngine;
    private JSONObject mData = new JSONObject();
    private JSONObject mStructure = new JSONObject();
    private JSONObject mHierarchy;
    private JSONObject mGlobal;
    private JSONObject mLinkage;
    private JSONObject mRawData;
    private JSONObject mFullProtocolData;
    private final Map<String, Component> mComponentMap = new LinkedHashMap<>();
    private List<IComponent> mComponents;
    private SubmitModule mSubmitModule;

    /**
     * @param dataReused keep the components of earlier answers when the same data comes again
     */
    public UltronDataContext(boolean dataReused) {
        mDataReused = dataReused;
        mEngine = new DataEngine(this);
    }

    public boolean isDataReused() {
        return mDataReused;
    }

    public DataEngine getEngine() {
        return mEngine;
    }

    public JSONObject getData() {
        return mData;
    }

    public void setData(JSONObject data) {
        mData = data;
    }

    public JSONObject getStructure() {
        return mStructure;
    }

    public void setStructure(JSONObject structure) {
        mStructure = structure;
    }

    public JSONObject getHierarchy() {
        return mHierarchy;
    }

    public void setHierarchy(JSONObject hierarchy) {
        mHierarchy = hierarchy;
    }

    @Override
    public JSONObject getGlobal() {
        return mGlobal;
    }

    public void setGlobal(JSONObject global) {
        mGlobal = global;
    }

    public JSONObject getLinkage() {
        return mLinkage;
    }

    public void setLinkage(JSONObject linkage) {
        mLinkage = linkage;
    }

    /**
     * The keys of the components whose data goes back with an async request (linkage.input).
     */
    public JSONArray getInput() {
        return mLinkage == null ? null : mLinkage.getJSONArray("input");
    }

    /** The answer as it came, before merging. */
    public JSONObject getRawData() {
        return mRawData;
    }

    public void setRawData(JSONObject rawData) {
        mRawData = rawData;
    }

    /** The protocol after merging the answers so far. */
    public JSONObject getFullProtocolData() {
        return mFullProtocolData;
    }

    public void setFullProtocolData(JSONObject fullProtocolData) {
        mFullProtocolData = fullProtocolData;
    }

    public Map<String, Component> getComponentMap() {
        return mComponentMap;
    }

    @Override
    public List<IComponent> getComponents() {
        return mComponents;
    }

    public void setComponents(List<IComponent> components) {
        mComponents = components;
    }

    /** Every parsed component, rendered or not, in the order they were parsed. */
    public List<IComponent> getAllComponents() {
        return new ArrayList<IComponent>(mComponentMap.values());
    }

    public IComponent getComponentByName(String key) {
        return mComponentMap.get(key);
    }

    public String getRootComponentKey() {
        return mHierarchy == null ? null : mHierarchy.getString("root");
    }

    public IComponent getRootComponent() {
        String rootKey = getRootComponentKey();
        return rootKey == null ? null : mComponentMap.get(rootKey);
    }

    public SubmitModule getSubmitModule() {
        return mSubmitModule;
    }

    public void setSubmitModule(SubmitModule submitModule) {
        mSubmitModule = submitModule;
    }
}
