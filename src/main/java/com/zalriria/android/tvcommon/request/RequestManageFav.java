/*
 * Prepares a POST request, with authorization enabled, that adds an item to the user's favourites.
 * The app name is fixed to "detail".
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestManageFav extends RequestBkbmBase {
    public RequestManageFav(String itemId) {
        this.apiName = "mtop.taobao.mercury.addcollect";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needAuth = true;
        this.paramMap = new HashMap();
        this.paramMap.put("itemId", itemId);
        this.paramMap.put("appName", "detail");
        // The request type takes this instance's hashCode().
        this.requestType = hashCode();
        initExt();
    }
}
