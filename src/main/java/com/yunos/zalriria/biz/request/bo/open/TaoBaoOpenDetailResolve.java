/*
 * Parses a JSON response and maps its nested "result" object onto a TBOpenDetailResult with
 * fastjson, returning null on failure.
 */
package com.yunos.zalriria.biz.request.bo.open;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tvtaobao.biz.request.bo.TBOpenDetailResult;

public class TaoBaoOpenDetailResolve {

	private static final String TAG = "TaoBaoOpenDetailResolve";

    private static final String ALIHEALTH_ID = "163215406";

    public static TBOpenDetailResult resolveTBDetailResultOpen(String result) {
        TBOpenDetailResult tbOpenDetailResult = null;
        try {
            JSONObject body = JSONObject.parseObject(result);
            String tbOpenDetailResultJson;
            // If the "result" key is missing, get returns null and toString throws, so the catch
            // below leaves the method returning null.
            tbOpenDetailResultJson = body.get("result").toString();
            // The nested value is turned back into text so fastjson can bind it to the result
            // class.
            tbOpenDetailResult = JSON.parseObject(tbOpenDetailResultJson, TBOpenDetailResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tbOpenDetailResult;
    }

}
