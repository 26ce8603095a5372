package com.zalriria.android.ultron;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.data.SubmitModule;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;
import com.zalriria.android.ultron.data.model.DynamicTemplate;
import com.zalriria.android.ultron.datamodel.IDataContext;
import com.zalriria.android.ultron.datamodel.impl.DataEngine;
import com.zalriria.android.ultron.datamodel.impl.ExtendBlock;
import com.zalriria.android.ultron.datamodel.impl.diff.ComponentDiffInfo;

import java.util.ArrayList;
import java.util.HashMap;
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
    private JSONObject mData;
    private JSONObject mStructure;
    private JSONObject mHierarchy;
    private JSONObject mGlobal;
    private JSONObject mLinkage;
    private JSONObject mRawData;
    private JSONObject mFullProtocolData;
    private final Map<String, Component> mComponentMap = new LinkedHashMap<>();
    private List<IComponent> mComponents;
    private SubmitModule mSubmitModule;
    private JSONObject mCommon;
    private JSONObject mEndpoint;
    private String mProtocolVersion;
    private String mProtocolFeatures;
    private String mBizName;
    private final Map<String, Component> mRenderComponentMap = new LinkedHashMap<>();
    private final Map<String, ExtendBlock> mExtendBlockComponentMap = new HashMap<>();
    private final Map<String, Object> mType2containerInfoMap = new HashMap<>();
    private final List<ComponentDiffInfo> mDiffInfos = new ArrayList<>();
    private List<DynamicTemplate> mTemplateList;
    private final Map<String, IComponent> mNeedOpenFloatInfo = new LinkedHashMap<>();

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

    public void setComponentList(List<IComponent> components) {
        setComponents(components);
    }

    public JSONObject getCommon() {
        return mCommon;
    }

    public void setCommon(JSONObject common) {
        mCommon = common;
    }

    public JSONObject getEndpoint() {
        return mEndpoint;
    }

    public void setEndpoint(JSONObject endpoint) {
        mEndpoint = endpoint;
    }

    public String getProtocolVersion() {
        return mProtocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        mProtocolVersion = protocolVersion;
    }

    public boolean isUltronV2Protocol() {
        return mProtocolVersion != null && mProtocolVersion.startsWith("2");
    }

    /** endpoint.features: a decimal bit mask. */
    public String getProtocolFeatures() {
        return mProtocolFeatures;
    }

    public void setProtocolFeatures(String protocolFeatures) {
        mProtocolFeatures = protocolFeatures;
    }

    public String getBizName() {
        return mBizName;
    }

    /** No part of an answer (data, container ...) is taken from a cache: each answer is read whole. */
    public boolean isUseCache(String part) {
        return false;
    }

    /** The components rendered for the current page, by key. */
    public Map<String, Component> getRenderComponentMap() {
        return mRenderComponentMap;
    }

    public Map<String, ExtendBlock> getExtendBlockComponentMap() {
        return mExtendBlockComponentMap;
    }

    /** Component type to the container entry that lists it. */
    public Map<String, Object> getType2containerInfoMap() {
        return mType2containerInfoMap;
    }

    public List<ComponentDiffInfo> getDiffInfos() {
        return mDiffInfos;
    }

    public List<DynamicTemplate> getDynamicTemplateList() {
        return mTemplateList;
    }

    public void setTemplateList(List<DynamicTemplate> templateList) {
        mTemplateList = templateList;
    }

    /** Popups whose state is "open", by code, to be shown once. */
    public void addNeedOpenFloatInfo(String code, IComponent component) {
        mNeedOpenFloatInfo.put(code, component);
    }

    public Map<String, IComponent> getNeedOpenFloatInfo() {
        return mNeedOpenFloatInfo;
    }

    /** The keys of the components whose changes go to the server (linkage.request). */
    public JSONArray getRequest() {
        return mLinkage == null ? null : mLinkage.getJSONArray("request");
    }

    /** The opType of the hierarchy.delta operation that targets key, if any. */
    public String getOpTypeOfComponent(String key) {
        JSONArray delta = mHierarchy == null ? null : mHierarchy.getJSONArray("delta");
        if (delta != null) {
            for (int i = 0; i < delta.size(); i++) {
                JSONObject op = delta.getJSONObject(i);
                if (op != null && key != null && key.equals(op.getString("target"))) {
                    return op.getString("opType");
                }
            }
        }
        return null;
    }

    public void clearComponentDeltaOpType() {
        for (Component component : mComponentMap.values()) {
            component.setDeltaOpType(null);
        }
    }

    public void reset() {
        mData = null;
        mStructure = null;
        mHierarchy = null;
        mGlobal = null;
        mLinkage = null;
        mCommon = null;
        mEndpoint = null;
        mComponents = null;
        mComponentMap.clear();
        mRenderComponentMap.clear();
        mExtendBlockComponentMap.clear();
        mDiffInfos.clear();
    }

    /** The new entries are put over the old ones; old keys that the answer leaves out stay. */
    private static JSONObject merge(JSONObject old, JSONObject update) {
        if (old == null) {
            return update;
        }
        if (update != null) {
            old.putAll(update);
        }
        return old;
    }

    public void mergeData(JSONObject data) {
        mData = merge(mData, data);
    }

    public JSONObject mergeStructure(JSONObject structure) {
        mStructure = merge(mStructure, structure);
        return mStructure;
    }

    public void mergeDeltaStructure(JSONObject structure) {
        mergeStructure(structure);
    }

    public void mergeHierarchy(JSONObject hierarchy) {
        mHierarchy = merge(mHierarchy, hierarchy);
    }

    public JSONObject mergeGlobal(JSONObject global) {
        mGlobal = merge(mGlobal, global);
        return mGlobal;
    }

    public JSONObject mergeLinkage(JSONObject linkage) {
        mLinkage = merge(mLinkage, linkage);
        return mLinkage;
    }

    public JSONObject mergeEndpoint(JSONObject endpoint) {
        mEndpoint = merge(mEndpoint, endpoint);
        return mEndpoint;
    }

    /** Drops key from data and structure, and from its parent's list of children. */
    public void removeComponentFromDataAndStructure(String key, String parentKey) {
        if (mData != null) {
            mData.remove(key);
        }
        if (mStructure != null) {
            mStructure.remove(key);
            JSONArray siblings = mStructure.getJSONArray(parentKey);
            if (siblings != null) {
                siblings.remove(key);
            }
        }
    }
}
