package com.zalriria.android.ultron.data;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;

import java.util.Collections;
import java.util.Set;

/**
 * Builds the body that goes back to the server with an async request: the operating component's
 * key, the data of the linked components and a copy of the context's linkage.
 */
public class SubmitModule {

    public JSONObject asyncRequestData(UltronDataContext dataContext, Component component) {
        if (dataContext == null) {
            return null;
        }
        Set<IComponent> children = component == null ? Collections.<IComponent>emptySet() : Collections.<IComponent>singleton(component);
        return linkProcess(dataContext, children, component, true);
    }

    /**
     * The linkage and its "common" are copied, so the body can be changed without touching the
     * context.
     */
    protected JSONObject linkProcess(UltronDataContext dataContext, Set<IComponent> children, Component component, boolean async) {
        JSONObject body = new JSONObject();
        if (component != null) {
            body.put("operator", component.getKey());
        }
        JSONObject data = new JSONObject();
        for (IComponent child : children) {
            data.put(child.getKey(), child.getData());
        }
        body.put("data", data);
        JSONObject linkage = dataContext.getLinkage();
        if (linkage != null) {
            JSONObject copy = (JSONObject) linkage.clone();
            JSONObject common = linkage.getJSONObject("common");
            if (common != null) {
                copy.put("common", (JSONObject) common.clone());
            }
            body.put("linkage", copy);
        }
        return body;
    }
}
