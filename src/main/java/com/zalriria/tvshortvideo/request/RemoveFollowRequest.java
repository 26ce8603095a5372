/*
 * Builds a login-required request to remove the follow of followedId, with fixed originBiz and
 * type values; initExt is not called.
 */
package com.zalriria.tvshortvideo.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RemoveFollowRequest extends RequestBkbmBase {
    private static final String API = "mtop.taobao.weitao.follow.remove";
    private String VERSION = "3.2";

    public RemoveFollowRequest(String followedId) {
        apiName = API;
        apiVersion = VERSION;
        needLogin = true;
        paramMap = new HashMap<>();

        // A null or empty id leaves followedId out of the map.
        if (!TextUtils.isEmpty(followedId)) {
            paramMap.put("followedId", followedId);
        }
        paramMap.put("originBiz", "zalriria");
        paramMap.put("type", "1");
    }

}
