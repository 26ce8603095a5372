/*
 * Describes a coupon-claim request that needs login and is sent as POST, filling the base
 * request's fields in the constructor.
 */
package com.zalriria.android.tvdetail.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestApplyCoupon extends RequestBkbmBase {
    /**
     * mtop.taobao.buyerResourceMtopWriteService.applyCoupon
     * 领优惠券请求
     *
     * @param supplierId 商品供应商id
     * @param spreadId   优惠券id
     */
    public RequestApplyCoupon(String supplierId, String spreadId) {
        apiName = "mtop.taobao.buyerResourceMtopWriteService.applyCoupon";
        apiVersion = "3.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;
        paramMap = new HashMap<>();
        // An empty or null id is left out of the parameter map rather than sent blank.
        if (!TextUtils.isEmpty(supplierId)) {
            paramMap.put("supplierId", supplierId);
        }
        if (!TextUtils.isEmpty(spreadId)) {
            paramMap.put("spreadId", spreadId);
        }
        // Each instance's identity hash becomes its request type, and initExt runs last, after
        // every field above is set.
        requestType = hashCode();
        initExt();
    }

}
