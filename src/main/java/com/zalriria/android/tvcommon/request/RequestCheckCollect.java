/*
 * Describes the check-favourite request for item ec with type TYPE_AUCTION ("1"). The "sid"
 * parameter carries the current user id from UserManager, read when the request is constructed.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.android.tvcommon.util.UserManager;

import java.util.HashMap;

/**
 * 检查收藏数据
 */
public class RequestCheckCollect extends RequestBkbmBase {

	private static final String TYPE_AUCTION  = "1";

	public RequestCheckCollect(String ec) {
		apiName = "mtop.favorite.checkUserCollect";
		apiVersion = "1.0";
		needLogin = false;
		isPost = true;
		needAuth = true;
		paramMap = new HashMap<>();
		paramMap.put("itemId", ec);	
		paramMap.put("type", TYPE_AUCTION);
		paramMap.put("sid", UserManager.getUserId());
		requestType = this.hashCode();
		initExt();
	}
}
