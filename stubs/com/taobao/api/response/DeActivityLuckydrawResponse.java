// Stand-in for the TOP SDK's DeActivityLuckydrawResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient.
package com.taobao.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.domain.AwardVO;

public class DeActivityLuckydrawResponse extends TaobaoResponse {

    @JSONField(name = "access_amount")
    private Long accessAmount;
    @JSONField(name = "award_v_o")
    private AwardVO awardVO;
    @JSONField(name = "is_lucky")
    private Boolean isLucky;
    @JSONField(name = "total_amount")
    private Long totalAmount;

    public Long getAccessAmount() {
        return accessAmount;
    }

    public AwardVO getAwardVO() {
        return awardVO;
    }

    public Boolean getIsLucky() {
        return isLucky;
    }

    public Long getTotalAmount() {
        return totalAmount;
    }
}
