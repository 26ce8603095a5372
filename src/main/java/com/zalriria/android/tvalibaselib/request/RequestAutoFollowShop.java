/*
 * Builds the auto-follow-shop request. The three ids are included only when non-empty; sourcePage
 * is always included.
 */
package com.zalriria.android.tvalibaselib.request;

import android.text.TextUtils;

import java.util.HashMap;

public class RequestAutoFollowShop extends RequestBkbmBase{
    public RequestAutoFollowShop( String sellerId, String shopId, String itemId,String sourcePage){
        apiName = "mtop.taobao.garvotra.hermes.follow.autoFollowShop";
        apiVersion = "1.0";
        needLogin = false;
        paramMap = new HashMap<>();
        // An empty or null id leaves no key at all. For example, shopId "" yields a map without
        // "shopId".
        if(!TextUtils.isEmpty(sellerId)) {
            paramMap.put("sellerId", sellerId);
        }
        if(!TextUtils.isEmpty(shopId)) {
            paramMap.put("shopId", shopId);
        }
        if(!TextUtils.isEmpty(itemId)) {
            paramMap.put("itemId", itemId);
        }
        // Stored unconditionally, so a null sourcePage becomes a key with a null value.
        paramMap.put("sourcePage", sourcePage);
        initExt();
    }
}
