/*
 * Lazily created singleton that asks for banner info for an activity code through AlibcMtop. It
 * reports the response's "uri" field to a callback, and a missing or empty uri is reported through
 * onError with code "unknow". The callback may be null, in which case results are dropped.
 */
package com.zalriria.android.tvcommon.util;

import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvcommon.request.RequestBannerInfo;

/**
 * 场景code请求uri工具
 */
public class GetUriForActivityCodeUtil {
    private static GetUriForActivityCodeUtil INSTANCE;

    public  static  GetUriForActivityCodeUtil getInstance (){
        if(INSTANCE==null){
            INSTANCE = new GetUriForActivityCodeUtil();
        }
        return INSTANCE;
    }
    public void getUriForActivityCode(String activityCode, GetUriForActivityCodeCallBack callBack) {
        RequestBannerInfo requestBannerInfo =
                new RequestBannerInfo(null, null, null, activityCode);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int statusCode,  NetworkResponse networkResponse) {
                // The response is parsed as a fastjson object, and only its "uri" field is read.
                JSONObject jsonObject = JSONObject.parseObject(networkResponse.jsonData);
                String uri = jsonObject.getString("uri");
                if(callBack != null) {
                    if(TextUtils.isEmpty(uri)){
                        callBack.onError("unknow","该场景码未下发uri");
                    }else {
                        callBack.onSuccess(uri);
                    }
                }
            }

            @Override
            public void onError(int statusCode,  NetworkResponse networkResponse) {
                if(callBack != null) {
                    callBack.onError(networkResponse.errorCode, networkResponse.errorMsg);
                }
            }
        }, requestBannerInfo);
    }

    public interface GetUriForActivityCodeCallBack {
        void onSuccess(String uri);
        void onError(String errCode, String errMsg);
    }
}
