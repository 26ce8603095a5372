/*
 * Describes a POST request that queries a seller's bonuses without needing login.
 */
package com.zalriria.android.tvdetail.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.android.tvcommon.util.UserManager;

import java.util.HashMap;

public class RequestQueryCoupon extends RequestBkbmBase {
    /**
     * mtop.shop.querybuyerbonus
     *
     * @param sellerId 卖家id
     */
    public RequestQueryCoupon(String sellerId) {
        apiName = "mtop.shop.querybuyerbonus";
        apiVersion = "2.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(sellerId)) {
            paramMap.put("sellerId", sellerId);
        }
        // userId is added even when sellerId is skipped, and HashMap stores it even if getUserId
        // returns null.
        paramMap.put("userId", UserManager.getUserId());
        requestType = hashCode();
        initExt();
    }

}
