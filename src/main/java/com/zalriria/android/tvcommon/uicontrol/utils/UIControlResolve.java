/*
 * Parses a JSON layout document and answers lookups into it: a top-level "data" object maps
 * structure keys to attribute objects carrying "tag" and "id", and a "hierarchy" object names the
 * "root" key and, under "structure", maps keys to arrays of child keys. Sub-objects are cached in
 * fields on first use; onDestroy clears them and update is onDestroy followed by init, so a
 * resolver can be reloaded with new JSON.
 */
package com.zalriria.android.tvcommon.uicontrol.utils;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**     UI控制层  解析类
 *
 */
public class UIControlResolve {


    private static final String rootTag = "root";
    private static final String hierarchyTag = "hierarchy";
    private static final String structureTag = "structure";

    private JSONObject originalData;
    private JSONObject hierarchyData;
    private JSONObject structureTagData;

    /**
     * Cached "data" object; both tag searches and getStructureAttributeForKey fill it lazily.
     */
    private JSONObject structureAttributeData;

    public UIControlResolve() {

    }

    public void update(String jsonData){
        // Clearing first matters because the getters reuse cached sub-objects; without it they
        // would keep answering from the old document.
        onDestroy();
        init(jsonData);
    }

    public void init(String jsonData) {
        // Empty or null input changes nothing, so after update the resolver is left empty.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        try {
            originalData = new JSONObject(jsonData);
        } catch (JSONException e) {
            // On malformed JSON the document field keeps its previous value, which is null when
            // called from update.
            e.printStackTrace();
        }

    }

    /**     获取结构属性 集合
     *
     * @return
     */
    public JSONObject getStructureAttribute() {
        if (null == originalData) {
            return null;
        }
        // Unlike the key-based getters, this re-reads and overwrites the cache on every call.
        structureAttributeData = originalData.optJSONObject("data");
        return structureAttributeData;
    }

    /**     获取结构属性
     *
     * @param key
     * @return
     */
    public JSONObject getStructureAttributeForKey(String key) {
        if (structureAttributeData == null) {
            structureAttributeData = getStructureAttribute();
        }
        if(structureAttributeData == null){
            return null;
        }
        return structureAttributeData.optJSONObject(key);
    }

    /**     获取层级
     *
     * @return
     */
    public JSONObject getHierarchy() {
        if (null == originalData) {
            return null;
        }
        hierarchyData = originalData.optJSONObject(hierarchyTag);
        return hierarchyData;
    }

    /**     获取根属性
     *
     * @return
     */
    public JSONObject getRootStructureAttribute(){
        return getStructureAttributeForKey(getRootStructureKey());
    }

    /**     获取根属性key
     *
     * @return
     */
    public String getRootStructureKey(){
        if(hierarchyData == null){
            hierarchyData = getHierarchy();
        }
        if(hierarchyData == null){
            return null;
        }
        // Returns an empty string, not null, when the hierarchy has no root entry, as optString
        // does.
        return hierarchyData.optString(rootTag);
    }

    /**     获取结构层级
     *
     * @return
     */
    public JSONObject getStructure() {
        if (hierarchyData == null) {
            hierarchyData = getHierarchy();
        }
        if(hierarchyData == null){
            return null;
        }
        structureTagData = hierarchyData.optJSONObject(structureTag);
        return structureTagData;
    }

    public JSONArray getRootStructures(){
        if(structureTagData == null){
            structureTagData = getStructure();
        }
        if(structureTagData == null){
            return null;
        }
        // Returns the root's children: with hierarchy.root "r" and structure {"r":["a"]}, this
        // returns ["a"]; a missing root key gives null.
        return structureTagData.optJSONArray(getRootStructureKey());
    }

    /**     获取子属性
     *
     * @param key
     * @return
     */
    public JSONArray getStructuresForKey(String key) {
        if (structureTagData == null) {
            structureTagData = getStructure();
        }
        if(structureTagData == null){
            return null;
        }
        return structureTagData.optJSONArray(key);
    }

    /**     按标签类型 查找结构数据集合
     *
     * @param tag
     * @return
     */
    public JSONArray getStructureDataForTag(String tag) {
        if(structureAttributeData == null){
            structureAttributeData = getStructureAttribute();
        }
        if(structureAttributeData == null){
            return null;
        }
        // Example: data {"a":{"tag":"img"},"b":{"tag":"txt"},"c":5} with tag "img" gives an array
        // holding the a object; c is skipped since it is not an object.
        JSONArray tagJsons = new JSONArray();
        Iterator<String> keys = structureAttributeData.keys();
        while (keys.hasNext()){
            String key = keys.next();
            JSONObject jsonObject = structureAttributeData.optJSONObject(key);
            if(jsonObject != null) {
                // tag must be non-null, since it is the receiver of equals.
                if (tag.equals(jsonObject.optString("tag"))) {
                    tagJsons.put(jsonObject);
                }
            }
        }
        return tagJsons;
    }

    /**     按标签类型 查找id
     *
     * @param tag
     * @return
     */
    public String getStructureIdForTag(String tag) {
        if(structureAttributeData == null){
            structureAttributeData = getStructureAttribute();
        }
        if(structureAttributeData == null){
            return null;
        }
        JSONArray tagJsons = new JSONArray();
        Iterator<String> keys = structureAttributeData.keys();
        while (keys.hasNext()){
            String key = keys.next();
            JSONObject jsonObject = structureAttributeData.optJSONObject(key);
            if(jsonObject != null) {
                if (tag.equals(jsonObject.optString("tag"))) {
                    // Returns at the first match in key iteration order; a match with no id yields
                    // an empty string, and no match yields null.
                    return jsonObject.optString("id");
                }
            }
        }
        return null;
    }

    public void onDestroy(){
        this.originalData = null;
        this.hierarchyData = null;
        this.structureTagData = null;
        this.structureAttributeData = null;
    }
}
