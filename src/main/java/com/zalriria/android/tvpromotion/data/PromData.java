/*
 * Serializable pair of strings: server-returned promotion data and the rule id it belongs to.
 */
package com.zalriria.android.tvpromotion.data;

import java.io.Serializable;

public class PromData  implements Serializable {
    public String promData;   // promData 服务端返回数据
    public String promRuleId;   // promRuleId 领取id的玩法标签
}
