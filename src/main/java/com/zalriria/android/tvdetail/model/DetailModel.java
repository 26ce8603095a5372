/*
 * Fetches travel-item detail through the shared TVANet client and turns the JSON reply into a
 * DetailDataCenter. getFeiZhuData builds a one-entry parameter map and issues the named mtop API
 * call at version 5.0. In the callback it hands the payload and the caller's Source to
 * FeiZhuDetailV5Resolve, then notifies the listener.
 */
package com.zalriria.android.tvdetail.model;

import android.text.TextUtils;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.base.BaseModel;
import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.contract.DetailContract;
import com.zalriria.android.tvdetail.resolve.FeiZhuDetailV5Resolve;
import com.zalriria.android.tvdetail.util.Source;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DetailModel extends BaseModel implements DetailContract.IDetailModel {

    private static final String TAG = "DetailModel";

    @Override
    public void getFeiZhuData(String itemId, final Source source, final DetailContract.OnFeiZhuRequestListener listener) {
        // The item id is the only request parameter; source never leaves the device and only
        // steers how the reply is resolved.
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("itemId", itemId);
        // Results reach the caller only through onResult on this callback, never as a return value
        // of getFeiZhuData.
        TVANet.getInstance().request(
                TVANet.getRequest().setParams(new ARequestParams(
                        "mtop.trip.traveldetailskip.detail.get",
                        "5.0", params))
                        .setNetCallback(new ANetCallback<String>() {
                            @Override
                            public void onResult(AResponse<String> aResponse) {
                                final String resultData = aResponse.getData();
                                // A null or empty string payload is reported as an error rather
                                // than resolved.
                                if (!TextUtils.isEmpty(resultData)) {

                                    DetailDataCenter data = FeiZhuDetailV5Resolve.resolve(resultData,source);
                                    // With a null listener the resolved data is simply dropped, so
                                    // the request has no visible effect.
                                    if (listener != null) {
                                        listener.onSuccess(data);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            }
                        }));
    }

}
