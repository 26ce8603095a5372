/*
 * Holds a mission check response made of a message code, message text and an availability flag.
 */
package com.garvotra.membership.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class MissionCheckResult {
    @JSONField(name = "msgCode")
    public String msgCode;
    @JSONField(name = "msgInfo")
    public String msgInfo;
    /**
     * The JSON key success fills the field named available, not a field named success.
     */
    @JSONField(name = "success")
    public boolean available;
}
