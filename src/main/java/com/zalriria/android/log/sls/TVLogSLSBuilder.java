/*
 * Builds the eventData JSON string for an SLS report: a page identity with its launch arguments,
 * plus an optional scene, scene point and key/value scene data. The page info is fixed when the
 * builder is made, from an explicit pair, from a Context, or from the activity returned by the
 * callback registered with TVLogSLSStore. The scene fields are then set through chained with*
 * calls, and create() serializes everything with fastjson.
 */
package com.zalriria.android.log.sls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TVLogSLSBuilder {
    private final String page;
    private final JSONObject pageArgs;
    private String scene;
    private String scenePoint;
    private Map<String, String> sceneData;

    private TVLogSLSBuilder(String page, JSONObject pageArgs) {
        this.page = page;
        this.pageArgs = pageArgs;
    }

    public static TVLogSLSBuilder build() {
        // With no callback registered, the page is empty. A null top activity goes through
        // build(Context), which also gives an empty page.
        ITopActivity topActivity = TVLogSLSStore.get().getTopActivity();
        if (topActivity != null) {
            return build(topActivity.getTopActivity());
        }
        return new TVLogSLSBuilder("", new JSONObject());
    }

    public static TVLogSLSBuilder build(String page, JSONObject pageArgs) {
        return new TVLogSLSBuilder(page, pageArgs);
    }

    public static TVLogSLSBuilder build(Context context) {
        String page = "";
        JSONObject pageArgs = new JSONObject();
        if (context != null) {
            // The page id is the class name plus the hash code, e.g.
            // com.example.MainActivity@1234, so two live instances of one activity stay apart.
            page = context.getClass().getName() + "@" + context.hashCode();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = activity.getIntent();
                if (intent != null) {
                    pageArgs.put("uri", intent.getDataString());

                    final Bundle localBundle = intent.getExtras();
                    if(localBundle != null){
                        for (String key : localBundle.keySet()) {
                            try {
                                final Object value = localBundle.get(key);
                                // Only values whose class is in java.lang (String, Integer,
                                // Boolean and so on) are copied. Arrays and other objects are
                                // skipped, and a key whose read throws is printed and passed over.
                                if (value != null && value.getClass().getName().startsWith("java.lang.")) {
                                    pageArgs.put(key, value);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        }
        return new TVLogSLSBuilder(page, pageArgs);
    }

    public TVLogSLSBuilder withScene(String scene, String scenePoint){
        this.scene = scene;
        this.scenePoint = scenePoint;
        return this;
    }

    public TVLogSLSBuilder withSceneData(Map<String, String> data){
        // The map is created even when data is null, so create() then emits an empty sceneData
        // object.
        if(sceneData == null){
            sceneData = new HashMap<>();
        }
        if(data != null){
            sceneData.putAll(data);
        }
        return this;
    }

    public TVLogSLSBuilder withSceneData(String key, String value){
        if(sceneData == null){
            sceneData = new HashMap<>();
        }
        sceneData.put(key, value);
        return this;
    }

    public String create(){
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("pageArgs", pageArgs);
        object.put("scene", scene);
        object.put("scenePoint", scenePoint);
        try {
            // sceneData appears only after some withSceneData call. Errors from putting it are
            // swallowed so the other fields still serialize.
            if(sceneData != null){
                object.put("sceneData", sceneData);
            }
        }catch (Exception ignored){
        }
        return object.toJSONString();
    }

    public String getPage() {
        return page;
    }

    public JSONObject getPageArgs() {
        // This returns the live object, so changes made through it show up in later create()
        // calls.
        return pageArgs;
    }

    public String getScene() {
        return scene;
    }

    public String getScenePoint() {
        return scenePoint;
    }

    public Map<String, String> getSceneData() {
        return sceneData;
    }
}
