/*
 * Prepares a POST request for guess-style recommendations. It combines the caller's kmBus and
 * business values with an app key, a security token and the current user's nickname.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.android.tvalibaselib.util.SecurityUtil;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.UserManager;

import java.util.HashMap;

public class RequestGuessLikeGoodsList extends RequestBkbmBase {
    public RequestGuessLikeGoodsList(String kmBus, String business) {
        this.apiName = "mtop.taobao.garvotra.guessKmService.guess";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = true;
        this.paramMap = new HashMap();
        this.paramMap.put("appkey", CommonConstans.appkey);
        // The token and the nickname are read once at construction. A later login or token change
        // does not affect a request that already exists.
        this.paramMap.put("umtoken", SecurityUtil.getInstance().getUmToken());
        this.paramMap.put("nick", UserManager.getNickName());
        this.paramMap.put("kmBus", kmBus);
        this.paramMap.put("business", business);
        initExt();
    }
}
