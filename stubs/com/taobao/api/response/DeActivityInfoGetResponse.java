// Stand-in for the TOP SDK's DeActivityInfoGetResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.domain.ActivityVO;
import java.util.List;

public class DeActivityInfoGetResponse extends TaobaoResponse {

    @JSONField(name = "activities")
    private List<ActivityVO> activities;

    public List<ActivityVO> getActivities() {
        return activities;
    }
}
