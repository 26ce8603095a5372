/*
 * Static helpers pull typed beans out of detail data with fastjson: a Unit from the first apiStack
 * entry's value, a Resource from raw JSON text, and MockData from its string field. Each catches
 * any Throwable and returns null instead, so callers must handle null.
 */
package com.yunos.tvtaobao.biz.request.utils;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.bo.MockData;
import com.yunos.tvtaobao.biz.request.bo.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.TBDetailResultVO_v6.Resource;
import com.yunos.tvtaobao.biz.request.bo.Unit;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.List;

import org.json.JSONObject;

public class DetailV6Utils {

    /**
     * 获取unit
     * 
     * @param tbDetailResultV6
     */
    public static Unit getUnit(TBDetailResultV6 tbDetailResultV6) {
        // A null argument or an empty apiStack throws inside the try and ends as null, and so does
        // a null first entry.
        try {
            if (tbDetailResultV6.getApiStack() != null) {
                List<TBDetailResultV6.ApiStackBean> apiStack = tbDetailResultV6.getApiStack();
                if (apiStack.get(0) != null) {
                    String value = apiStack.get(0).getValue();
                    return JSON.parseObject(value, Unit.class);
                } else {
                    return null;
                }
            }
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * 获取resourcebean
     * 
     * @param jsonData
     */
    public static Resource getResBean(String jsonData) {
        Resource resourceBean = null;
        try {
            // org.json finds the "resource" object and fastjson binds it; invalid text or a
            // missing key prints the stack trace and returns null.
            JSONObject obj = new JSONObject(jsonData);
            JSONObject jresource = obj.getJSONObject("resource");
            resourceBean = JSON.parseObject(jresource.toString(), Resource.class);
            ZpLogger.e("detail", "resourceBean成功");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return resourceBean;
    }

    /**
     * 获取mockdata
     * 
     * @param tbDetailResultV6
     */
    public static MockData getMockdata(TBDetailResultV6 tbDetailResultV6) {
        try {
            // A null argument or null mock data returns null without throwing; bad mock JSON is
            // caught below.
            if (tbDetailResultV6 != null && tbDetailResultV6.getMockData() != null) {
                String mockData = tbDetailResultV6.getMockData();
                return JSON.parseObject(mockData, MockData.class);
            }
        } catch (Throwable e) {

        }
        return null;
    }
}
