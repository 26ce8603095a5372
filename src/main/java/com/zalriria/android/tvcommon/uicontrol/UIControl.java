/*
 * Binds views to structure keys of a JSON layout description parsed by UIControlResolve. bindView
 * caches a view under its key and looks up that key's attributes; update reparses the JSON and
 * rebinds the views cached under the root's child keys.
 */
package com.zalriria.android.tvcommon.uicontrol;

import android.view.View;

import com.zalriria.android.tvcommon.uicontrol.utils.UIControlResolve;
import com.zalriria.android.tvcommon.util.TvBuyLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UI通用控制
 *
 */
public class UIControl {

    private static final String TAG = "UIControl";

    /**
     * Only views registered through bindView are refreshed by update; there is one view per key,
     * and the latest one wins.
     */
    private HashMap<String, View> viewCache = new HashMap<>();

    private UIControlResolve uiControlResolve = new UIControlResolve();

    public UIControlResolve getUiControlResolve() {
        if(uiControlResolve == null){
            uiControlResolve = new UIControlResolve();
        }
        return uiControlResolve;
    }

    /**     关联数据json
     */
    public void bingData(String jsonData) {
        if (uiControlResolve == null) {
            return;
        }
        // Only sets the parsed document; objects the resolver cached from earlier data are kept,
        // so use update to replace data that has already been read.
        uiControlResolve.init(jsonData);
    }

    /**     更新数据json
     * @param jsonData
     */
    public void update(String jsonData){
        if (uiControlResolve == null) {
            return;
        }
        uiControlResolve.update(jsonData);

        // Example: hierarchy {"root":"r","structure":{"r":["a","b"]}} yields keys a and b, so the
        // views bound to a and b are refreshed.
        JSONArray rootStructures = uiControlResolve.getRootStructures();
        if(rootStructures != null && rootStructures.length() > 0){
            for (int i = 0; i < rootStructures.length(); i++) {
                updateView(rootStructures.optString(i));
            }
        }
    }

    public void updateView(String structureKey) {
        View view = viewCache.get(structureKey);
        if (view == null) {
            TvBuyLog.i(TAG, "structureKey is not bind");
            return;
        }
        viewDataBing(structureKey, view);
    }

    /**     关联子级组件
     *
     * @param structureKey
     * @param view
     */
    public void bindView(String structureKey, View view) {
        //save view
        viewCache.put(structureKey, view);
        viewDataBing(structureKey, view);
    }

    private void viewDataBing(String structureKey, View view) {
        if (uiControlResolve == null) {
            return;
        }
        // Attributes come from the "data" object of the JSON under the same key.
        JSONObject object = uiControlResolve.getStructureAttributeForKey(structureKey);

        if(object == null){
            TvBuyLog.i(TAG,"structure is null");
            return;
        }
    }



    /**     销毁
     *
     */
    public void onDestroy() {
        viewCache.clear();
        viewCache = null;
        if(uiControlResolve != null){
            uiControlResolve.onDestroy();
        }
    }
}
