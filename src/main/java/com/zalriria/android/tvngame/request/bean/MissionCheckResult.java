/*
 * Holds the server's reply to a mission completion check: whether the check succeeded, the benefit
 * value granted, and a message code with its text.
 */
package com.zalriria.android.tvngame.request.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class MissionCheckResult {

    @JSONField(name = "success")
    public boolean available;

    @JSONField(name = "benefitValue")
    public String benefitValue;

    @JSONField(name = "msgCode")
    public String msgCode;

    @JSONField(name = "msgInfo")
    public String msgInfo;
}
