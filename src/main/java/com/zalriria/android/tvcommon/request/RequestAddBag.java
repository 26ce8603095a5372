/*
 * Describes the add-to-cart request, version 3.0, for the NetworkRequest base: a POST that needs
 * login, wua and auth with the given auth key.
 */
package com.zalriria.android.tvcommon.request;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;

import java.util.HashMap;

public class RequestAddBag extends NetworkRequest {
	public RequestAddBag(String itemId, int quantity,String skuId,String exParams) {
		apiName = "mtop.trade.addBag";
		apiVersion = "3.0";
		needLogin = true;
		isPost = true;
		needWua = true;
		needAuth = true;
		authParams = "BC_TV_TAOBAO_WATCHING_BUY";
		paramMap = new HashMap<>();
		paramMap.put("itemId", itemId);
		// Quantity goes in as an Integer here, whereas BussinessAddBag sends it as a String.
		paramMap.put("quantity", quantity);
		paramMap.put("skuId", skuId);
		RequestAddBagExparamsHelper.addExparams(exParams, paramMap);
		requestType = this.hashCode();
	}

}
