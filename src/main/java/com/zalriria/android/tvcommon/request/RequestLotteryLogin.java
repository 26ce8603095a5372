/*
 * Prepares a login request tied to a lottery. The lottery id, type and asac value are packed into
 * one JSON string under "bizExtParams".
 */
package com.zalriria.android.tvcommon.request;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestLotteryLogin extends RequestBkbmBase {

  public RequestLotteryLogin(String lotteryId, String type, String asac) {
    this.apiName = "mtop.taobao.garvotra.loginservice.login";
    this.apiVersion = "1.0";
    // Boolean.TRUE is auto-unboxed if the field is a primitive boolean.
    this.needLogin = Boolean.TRUE;
    this.paramMap = new HashMap();
    this.initExt();
    this.initBizExtParams(lotteryId, type, asac);
  }

  /**
   * Uses the fastjson JSONObject, whose toJSONString() produces the string that is sent. The map
   * is created only when absent, so entries already in it are kept.
   */
  public void initBizExtParams(String lotteryId, String type, String asac) {
    JSONObject bizExtParams = new JSONObject();

    try {
      bizExtParams.put("lotteryId", lotteryId);
      bizExtParams.put("type", type);
      bizExtParams.put("asac", asac);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (this.paramMap == null) {
      this.paramMap = new HashMap();
    }

    this.paramMap.put("bizExtParams", bizExtParams.toJSONString());
  }
}
