// Stand-in for the TOP SDK's AwardVO (outside code that no registry may serve here): the fields of this domain bean, bound by name from the answer's JSON.
package com.taobao.api.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;

public class AwardVO extends TaobaoObject {

    @JSONField(name = "activity_id")
    private Long activityId;
    @JSONField(name = "amount")
    private Long amount;
    @JSONField(name = "award_id")
    private Long awardId;
    @JSONField(name = "full_desc")
    private String fullDesc;
    @JSONField(name = "group_code")
    private Long groupCode;
    @JSONField(name = "group_desc")
    private String groupDesc;
    @JSONField(name = "hyperlink_desc")
    private String hyperlinkDesc;
    @JSONField(name = "hyperlink_url")
    private String hyperlinkUrl;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "price")
    private Long price;
    @JSONField(name = "serial_number")
    private String serialNumber;
    @JSONField(name = "simple_desc")
    private String simpleDesc;
    @JSONField(name = "type")
    private Long type;
    @JSONField(name = "type_name")
    private String typeName;
    @JSONField(name = "unit")
    private String unit;

    public Long getActivityId() {
        return activityId;
    }

    public Long getAmount() {
        return amount;
    }

    public Long getAwardId() {
        return awardId;
    }

    public String getFullDesc() {
        return fullDesc;
    }

    public Long getGroupCode() {
        return groupCode;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public String getHyperlinkDesc() {
        return hyperlinkDesc;
    }

    public String getHyperlinkUrl() {
        return hyperlinkUrl;
    }

    public String getName() {
        return name;
    }

    public Long getPrice() {
        return price;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSimpleDesc() {
        return simpleDesc;
    }

    public Long getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUnit() {
        return unit;
    }
}
