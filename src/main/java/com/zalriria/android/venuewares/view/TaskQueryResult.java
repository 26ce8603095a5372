/*
 * fastjson target for the mission progress reply; data is the toast text, report a JSON tracking
 * string, and isSuccess means data is non-empty.
 */
package com.zalriria.android.venuewares.view;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class TaskQueryResult {
    public String code;

    @JSONField(name = "data")
    public String data;

    public String message;

    @JSONField(name = "report")
    public String report;

    public boolean isSuccess(){
        return !TextUtils.isEmpty(data);
    }
}
