/*
 * Requests one page of floor items for an activity and remembers the paging token the server
 * returns. That token lives in a static field shared by every instance: building a page-1 request
 * clears it, resolving a reply stores the new token, and the next request's data sends it back.
 * Pages therefore have to be requested in order and each reply resolved before the next request is
 * built.
 */
package com.yunos.tvtaobao.biz.request.dreamcity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.data.FloorResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FloorItemRequest extends BaseMtopRequest<FloorResponse>{

    /**
     * 上次请求返回的参数
     */
    private static String nextPageExtraInfo;
    private int pageSize;
    private int pageNum;
    private String activityCode;

    public FloorItemRequest(String activityCode,int pageNum,int pageSize){
        this.activityCode = activityCode;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        // Only page 1 resets the token; building a page 3 request without resolving page 2 still
        // sends the token left by page 1.
        if (pageNum == 1) {
            nextPageExtraInfo = null;
        }
    }

    @Override
    protected FloorResponse resolveResponse(JSONObject jsonObject) throws Exception {
        FloorResponse floorResponse = JSON.parseObject(jsonObject.toString(),FloorResponse.class);
        nextPageExtraInfo = floorResponse.nextPageExtraInfo;
        return floorResponse;
    }

    @Override
    protected Map<String, String> getAppData() {
        Map<String,String> appData = new HashMap<>();
        if(!TextUtils.isEmpty(activityCode)){
            appData.put("activityId", activityCode);
        }
        if(!TextUtils.isEmpty(nextPageExtraInfo)){
            appData.put("nextPageExtraInfo",nextPageExtraInfo);
        }
        // Negative page numbers are clamped, e.g. -3 is sent as "0"; pageSize is sent unchanged.
        appData.put("pageNum",""+Math.max(0,pageNum));
        appData.put("pageSize",""+pageSize);
        return appData;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.hermes.dreamcity.AdLowerPitList";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    public boolean getNeedSession() {
        return false;
    }
}
