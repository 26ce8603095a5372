package com.yunos.tvtaobao.request;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;
import com.yunos.tvtaobao.bo.HomeData;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The old home's calls on top of BusinessRequest.
 */
public class TvTaobaoBusinessRequest extends BusinessRequest {
    /** Chosen name: the tree gives the home data's fields (HomeData.fromMTOP) but not its api. */
    static final String HOME_DATA_API = "mtop.taobao.garvotra.home.getHomeData";

    private static TvTaobaoBusinessRequest sBusinessRequest;

    public static TvTaobaoBusinessRequest getBusinessRequest() {
        if (sBusinessRequest == null) {
            sBusinessRequest = new TvTaobaoBusinessRequest();
        }
        return sBusinessRequest;
    }

    /** The home's sidebar, tiles and notices (HomeData), parsed from the answer's JSON. */
    public void getHomeData(final RequestListener<HomeData> listener) {
        requestCustom(HOME_DATA_API, "1.0", new HashMap<String, String>(), String.class, false, new RequestListener<String>() {
            @Override
            public void onRequestDone(String data, int resultCode, String msg) {
                HomeData result = null;
                if (resultCode == 200) {
                    try {
                        result = HomeData.fromMTOP(new JSONObject(data));
                    } catch (Exception e) {
                        resultCode = ServiceCode.DATA_PARSE_ERROR.getCode();
                        msg = e.getMessage();
                    }
                }
                listener.onRequestDone(result, resultCode, msg);
            }
        });
    }
}
