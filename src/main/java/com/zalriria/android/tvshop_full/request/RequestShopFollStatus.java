/*
 * Builds a follow-detail request (version 2.0) that needs login and sends only the account type
 * and public account id values that are not empty.
 */
package com.zalriria.android.tvshop_full.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestShopFollStatus extends RequestBkbmBase {

    public RequestShopFollStatus(String accountType, String pubAccountId) {
        super();
        apiName = "mtop.cybertron.follow.detail";
        apiVersion = "2.0";
        needLogin = true;
        paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(accountType)) paramMap.put("accountType", accountType);
        if (!TextUtils.isEmpty(pubAccountId)) paramMap.put("pubAccountId", pubAccountId);
    }
}
