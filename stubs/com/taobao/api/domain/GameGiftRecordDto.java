// Stand-in for the TOP SDK's GameGiftRecordDto (outside code that no registry may serve here): the fields of this domain bean, bound by name from the answer's JSON.
package com.taobao.api.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;

public class GameGiftRecordDto extends TaobaoObject {

    @JSONField(name = "cp_item_id")
    private String cpItemId;
    @JSONField(name = "record_id")
    private Long recordId;
    @JSONField(name = "status")
    private Long status;

    public String getCpItemId() {
        return cpItemId;
    }

    public Long getRecordId() {
        return recordId;
    }

    public Long getStatus() {
        return status;
    }
}
