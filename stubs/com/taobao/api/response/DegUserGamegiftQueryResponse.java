// Stand-in for the TOP SDK's DegUserGamegiftQueryResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.domain.GameGiftRecordDto;
import java.util.List;

public class DegUserGamegiftQueryResponse extends TaobaoResponse {

    @JSONField(name = "records")
    private List<GameGiftRecordDto> records;

    public List<GameGiftRecordDto> getRecords() {
        return records;
    }
}
