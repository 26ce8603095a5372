/*
 * Adds components for item entries in the context's top-level data that do not yet have one, and
 * removes map entries whose data is an empty object. DataManager calls it from processGlobal after
 * each response, so newly returned items get components before the kept-check scan runs.
 */
package com.zalriria.android.cart.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;
import com.zalriria.android.ultron.datamodel.IDataContext;
import com.zalriria.android.ultron.datamodel.impl.DataEngine;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataParse {

    public static void createFreeDMComponent(IDataContext dataContext) {
        UltronDataContext ultronDataContext = (UltronDataContext) dataContext;
        JSONObject protocolData = ultronDataContext.getData();

        Map<String, Component> cacheMap = ultronDataContext.getComponentMap();

        // Each top-level key is checked once; empty keys and values that are not JSON objects are
        // skipped.
        Collection<String> keys = protocolData.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {

            String key = it.next();
            if (TextUtils.isEmpty(key)) continue;

            Object obj = protocolData.get(key);

            DataEngine engine = ultronDataContext.getEngine();

            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                if (jsonObject.isEmpty()) {
                    // An empty object drops the component for that key.
                    cacheMap.remove(key);
                } else if (!hasKeyInComponentList(ultronDataContext, key) && "item".equals(jsonObject.getString("tag"))) {
                    cacheMap.put(key, engine.createDMComponent(ultronDataContext, jsonObject, key));
                }
            }
        }
    }

    /**
     * Reports false whenever the component list is null or empty, even if the map holds the key,
     * so in that state every item key is rebuilt; otherwise it checks the map.
     */
    private static boolean hasKeyInComponentList(UltronDataContext ultronDataContext, String key) {
        if (ultronDataContext == null)
            return false;

        List<IComponent> componentList = ultronDataContext.getComponents();

        if (componentList == null || componentList.isEmpty())
            return false;

        return ultronDataContext.getComponentMap().get(key) != null;
    }


}
