/*
 * Mission query result; isSuccess is true only when data is non-empty, whatever code and message
 * hold.
 */
package com.garvotra.membership.data.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class TaskQueryResult {

    @JSONField(name = "data")
    public String data;
    public String code;
    public String message;

    public boolean isSuccess() {
        return !TextUtils.isEmpty(this.data);
    }
}
