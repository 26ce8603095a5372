/*
 * Builds the JSON body for an asynchronous submit by collecting the components that should travel
 * with it and handing them to the inherited linkProcess. The set starts with the triggering
 * component. It then adds every component named in the context's input array, plus any keys queued
 * through setOtherInputData. When the presenter's DataManager has its delete flag set, queryParams
 * is removed from linkage.common before the body is returned.
 */
package com.zalriria.android.cart.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.data.SubmitModule;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CartSubmitModule extends SubmitModule {

    private final CartPresenter mPresenter;
    /**
     * Component keys queued for a later submit; addOtherInput empties the list after reading it.
     */
    private final List<String> otherInputData = new ArrayList<>();

    public CartSubmitModule(CartPresenter presenter) {
        super();
        mPresenter = presenter;
    }

    @Override
    public JSONObject asyncRequestData(UltronDataContext dataContext, Component component) {

        // A missing context or component map yields null instead of a body.
        if (null == dataContext) return null;

        try {
            Map<String, Component> componentsMap = dataContext.getComponentMap();

            if (componentsMap == null) return null;

            // A set, so a component named both as the trigger and in the input array, or twice in
            // the input, is added only once.
            Set<IComponent> children = new HashSet<>();

            if (component != null) {
                children.add(component);
            }

            JSONArray inputData = dataContext.getInput();
            // With no input keys, only the triggering component (or none when it is null) is
            // linked, and queued other-input keys stay queued for a later call.
            if (inputData == null || inputData.isEmpty()) {
                JSONObject data = linkProcess(dataContext, children, component, true);
                tryDeleteQueryParams(dataContext, data);
                return data;
            }

            for (int i = 0; i < inputData.size(); i++) {
                // Each entry is cast to String; keys with no matching component are skipped.
                String key = (String) inputData.get(i);
                Component child = componentsMap.get(key);
                if (null == child) continue;
                children.add(child);
            }

            //添加其他需要请求的内容
            addOtherInput(componentsMap, children);

            JSONObject data = linkProcess(dataContext, children, component, true);
            tryDeleteQueryParams(dataContext, data);
            return data;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Acts only when DataManager.isNeedDeleteQueryParams is true; a missing linkage or common
     * object ends it quietly and leaves data as it was.
     */
    private void tryDeleteQueryParams(UltronDataContext dataContext, JSONObject data) {
        DataManager dataManager = mPresenter.getDataManager();
        boolean needDeleteQueryParams = dataManager.isNeedDeleteQueryParams();
        if (!needDeleteQueryParams) {
            return;
        }
        JSONObject linkage = data.getJSONObject("linkage");
        if (linkage == null) {
            return;
        }
        JSONObject common = linkage.getJSONObject("common");
        if (common == null) {
            return;
        }
        common.remove("queryParams");
    }

    private void addOtherInput(Map<String, Component> componentsMap, Set<IComponent> children) {
        //添加其他需要请求的内容
        if (otherInputData == null) {
            return;
        }
        if (otherInputData.isEmpty()) {
            return;
        }
        if (componentsMap == null) {
            return;
        }
        for (String s : otherInputData) {
            IComponent child = componentsMap.get(s);
            if (null == child) continue;
            children.add(child);
        }

        // Clearing here makes the queued keys apply to a single request.
        otherInputData.clear();
    }

    /**
     * Appends rather than replaces, so repeated calls build up keys until the next submit that has
     * input keys; a null list is ignored.
     */
    public void setOtherInputData(List<String> otherInputData) {
        if (otherInputData != null) {
            this.otherInputData.addAll(otherInputData);
        }
    }
}
