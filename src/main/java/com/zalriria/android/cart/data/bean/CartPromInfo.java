package com.zalriria.android.cart.data.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The cart promotion page's answer: the activity's stage ("SIGNUP", "LOTTERY", "PUBLICITY"), the
 * user's state in it, the page's three texts, background and button art, the button's link, the
 * text style of the page and the tracking arrays by event name.
 */
public class CartPromInfo {
    public String progress;
    public boolean enrolled;
    public boolean hasPrize;
    public boolean awardDrawn;
    public String msg1;
    public String msg2;
    public String msg3;
    public String bgUrl;
    public String buttonBg;
    public String buttonUri;
    public PayShopCartDTO payShopCartDTO;
    public Map<String, JSONArray> reportMap;

    public static class PayShopCartDTO {
        /** bigTextColor, bigTextSize, smallTextColor, smallTextSize. */
        public JSONObject config;
    }

    public String getProgress() {
        return progress;
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    public boolean hasPrize() {
        return hasPrize;
    }

    public boolean awardDrawn() {
        return awardDrawn;
    }

    public String getMsg1() {
        return msg1;
    }

    public String getMsg2() {
        return msg2;
    }

    public String getMsg3() {
        return msg3;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getButtonBg() {
        return buttonBg;
    }

    public String getButtonUri() {
        return buttonUri;
    }
}
