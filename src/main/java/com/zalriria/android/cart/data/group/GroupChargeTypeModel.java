/*
 * Wraps one group entry's JSON object and reads its groupKey, title and priority fields on demand,
 * without copying them.
 */
package com.zalriria.android.cart.data.group;

import com.alibaba.fastjson.JSONObject;

/**
 * 单个分组条目，读取 "groupKey"、"title"、"priority" 字段。
 */
public class GroupChargeTypeModel {

    private final JSONObject data;

    public GroupChargeTypeModel(JSONObject data) {
        // Null is rejected here, so no getter runs against null data.
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }

    public String getJsonGroupKey() {
        return data.getString("groupKey");
    }

    public String getJsonTitle() {
        return data.getString("title");
    }

    public int getJsonPriority() {
        // fastjson's getIntValue yields 0 when priority is absent.
        return data.getIntValue("priority");
    }
}
