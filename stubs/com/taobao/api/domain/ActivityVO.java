// Stand-in for the TOP SDK's ActivityVO (outside code that no registry may serve here): the fields of this domain bean, bound by name from the answer's JSON.
package com.taobao.api.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;
import java.util.List;

/**
 * This stub has getters only, so its fields are filled solely by fastjson binding, while the TOP
 * SDK's ActivityVO also has a public setter for each field.
 */
public class ActivityVO extends TaobaoObject {

    @JSONField(name = "access_amount")
    private Long accessAmount;
    @JSONField(name = "activity_id")
    private Long activityId;
    @JSONField(name = "activity_url")
    private String activityUrl;
    @JSONField(name = "awards")
    private List<AwardVO> awards;
    @JSONField(name = "consume_amount")
    private Long consumeAmount;
    @JSONField(name = "description")
    private String description;
    @JSONField(name = "end_time")
    private Long endTime;
    @JSONField(name = "event_key")
    private String eventKey;
    @JSONField(name = "lucky_channel")
    private Long luckyChannel;
    @JSONField(name = "lucky_type")
    private Long luckyType;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "start_time")
    private Long startTime;

    public Long getAccessAmount() {
        return accessAmount;
    }

    public Long getActivityId() {
        return activityId;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public List<AwardVO> getAwards() {
        return awards;
    }

    public Long getConsumeAmount() {
        return consumeAmount;
    }

    public String getDescription() {
        return description;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getEventKey() {
        return eventKey;
    }

    public Long getLuckyChannel() {
        return luckyChannel;
    }

    public Long getLuckyType() {
        return luckyType;
    }

    public String getName() {
        return name;
    }

    public Long getStartTime() {
        return startTime;
    }
}
