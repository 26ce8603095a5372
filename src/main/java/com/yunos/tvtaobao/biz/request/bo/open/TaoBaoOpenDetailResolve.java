/*
 * Turns a raw item detail response string into a TBOpenDetailResult by pulling out its result
 * field and binding that with fastjson.
 */
package com.yunos.tvtaobao.biz.request.bo.open;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tvtaobao.biz.request.bo.TBOpenDetailResult;

public class TaoBaoOpenDetailResolve {
    private static final String TAG = "TaoBaoOpenDetailResolve";
    private static final String ALIHEALTH_ID = "163215406";

    /**
     * 解析返回内容中的 result 字段为商品详情, 解析失败时返回 null
     *
     * @param string
     */
    public static TBOpenDetailResult resolveTBDetailResultOpen(String string) {
        TBOpenDetailResult detailResult = null;

        try{
            // Parses twice: first the whole response into a generic JSONObject, then the result
            // value, rendered back to text, into TBOpenDetailResult. A null or malformed string or
            // a missing result key throws inside the try, so the method prints the stack trace and
            // returns null.
            detailResult= JSON.parseObject(JSONObject.parseObject(string).get("result").toString(),TBOpenDetailResult.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return detailResult;
    }
}
