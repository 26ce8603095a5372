package com.zalriria.android.ultron.datamodel.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A component whose children come page by page ("extendBlock": true): the rendered components of
 * each child are kept by child key, so a later answer adds to them. Its "extendType" tells how a
 * new answer treats what is kept: "prepend" and "reset" start again from the new children.
 */
public class ExtendBlock {

    private Component mComponent;
    private final Map<String, List<IComponent>> mBlocks = new LinkedHashMap<>();
    private final JSONObject mHierarchy = new JSONObject();

    public ExtendBlock(Component component) {
        mComponent = component;
    }

    public void updateExtendBlock(Component component) {
        mComponent = component;
    }

    private String getExtendType() {
        return mComponent.getData() == null ? null : mComponent.getData().getString("extendType");
    }

    public boolean isExtendTypePrepend() {
        return "prepend".equals(getExtendType());
    }

    public boolean isExtendTypeReset() {
        return "reset".equals(getExtendType());
    }

    public void clearBlockComponents() {
        mBlocks.clear();
    }

    public void addBlock(String key, List<IComponent> components) {
        if (components != null) {
            mBlocks.put(key, components);
        }
    }

    /** Keeps the child's own structure entry. */
    public void addHierarchy(String key, UltronDataContext dataContext) {
        if (dataContext.getStructure() != null && dataContext.getStructure().containsKey(key)) {
            mHierarchy.put(key, dataContext.getStructure().get(key));
        }
    }

    public List<IComponent> getblockComponentList() {
        List<IComponent> result = new ArrayList<>();
        for (List<IComponent> block : mBlocks.values()) {
            result.addAll(block);
        }
        return result;
    }
}
