/*
 * Holds four tip strings, filled by resolveFromJson from keys with the same names as the fields.
 */
package com.zalriria.android.venueprotocol.view.shop.model;

import com.zalriria.android.tvviews.json.JSONObject;

public class TipsMap {

    private String accountTip;
    private String distributingTip;
    private String failTip;
    private String successTip;


    public String getAccountTip() {
        return accountTip;
    }

    public void setAccountTip(String accountTip) {
        this.accountTip = accountTip;
    }

    public String getDistributingTip() {
        return distributingTip;
    }

    public void setDistributingTip(String distributingTip) {
        this.distributingTip = distributingTip;
    }

    public String getFailTip() {
        return failTip;
    }

    public void setFailTip(String failTip) {
        this.failTip = failTip;
    }

    public String getSuccessTip() {
        return successTip;
    }

    public void setSuccessTip(String successTip) {
        this.successTip = successTip;
    }

    /**
     * Returns null for null input; unlike the other parsers here it has no try/catch, so anything
     * thrown while reading the keys reaches the caller and no partly filled object is returned.
     */
    public static TipsMap resolveFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        TipsMap tipsMap = new TipsMap();
        tipsMap.setAccountTip(jsonObject.optString("accountTip"));
        tipsMap.setDistributingTip(jsonObject.optString("distributingTip"));
        tipsMap.setFailTip(jsonObject.optString("failTip"));
        tipsMap.setSuccessTip(jsonObject.optString("successTip"));
        return tipsMap;
    }

}
