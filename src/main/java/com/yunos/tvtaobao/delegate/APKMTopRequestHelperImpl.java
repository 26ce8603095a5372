/*
 * Implements MtopRequestHelper by wrapping each call in a CustomRequest sent through TVANet and
 * reporting the outcome to the listener. Both public overloads end in apkMtopRequest, and the
 * short one turns off loading and login.
 */
package com.yunos.tvtaobao.delegate;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.yunos.tvtaobao.biz.request.item.CustomRequest;

import java.util.Map;

public class APKMTopRequestHelperImpl implements MtopRequestHelper {
    @Override
    public void mtopRequest(String api, String v, Map<String, String> data, MtopRequestListener listener) {
        apkMtopRequest(api, v, data, false, false, listener);
    }

    @Override
    public void mtopRequest(String api, String v, Map<String, String> data, boolean isShowLoading, boolean isNeedLogin, MtopRequestListener listener) {
        apkMtopRequest(api, v, data, isShowLoading, isNeedLogin, listener);
    }

    private void apkMtopRequest(final String api, final String v, final Map<String, String> data, final boolean isShowLoading, final boolean isNeedLogin, final MtopRequestListener listener) {
        // isNeedLogin goes both to CustomRequest and to the TVANet builder. The result arrives
        // only through the callback.
        CustomRequest request = new CustomRequest(api, v, data, JSONObject.class, isNeedLogin);
        TVANet.getInstance().request(TVANet.getRequest().setParams(request).needLogin(isNeedLogin).needLoading(isShowLoading).setNetCallback(new ANetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> response) {
                if (listener == null) {
                    return;
                }
                // Any non-null data counts as success with code 200, whatever the response code. A
                // JSONMtopRequestListener gets the JSONObject itself, and other listeners get its
                // string form. Null data is reported as an error with the response's codes and
                // message, and a null listener drops the result.
                if (response.getData() != null) {
                    if (listener instanceof JSONMtopRequestListener) {
                        listener.onSuccess(200, response.getData());
                    } else {
                        listener.onSuccess(200, response.getData().toString());
                    }
                } else {
                    listener.onError(response.getCode(), response.getErrorCode(), response.getErrorMsg());
                }
            }
        }));
    }
}
