// Stand-in for the TOP SDK's ConsumePromotionResultDO (outside code that no registry may serve here): the fields of this domain bean, bound by name from the answer's JSON.
package com.taobao.api.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;

public class ConsumePromotionResultDO extends TaobaoObject {

    @JSONField(name = "item_msg")
    private String itemMsg;
    @JSONField(name = "key")
    private String key;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "type")
    private Long type;

    public String getItemMsg() {
        return itemMsg;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public Long getType() {
        return type;
    }
}
