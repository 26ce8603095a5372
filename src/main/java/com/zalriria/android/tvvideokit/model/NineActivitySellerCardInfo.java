/*
 * Holds the data for one card: plain text fields with getters and setters, a nested Style of
 * colour and text strings, and request and click fields that are also public. Four button fields
 * and the report keep raw JSON text and are parsed only when read, so the setters never validate
 * input and each read builds a fresh JSONObject. btnStatus ties them together: getBtnAction uses
 * it to pick which button's JSON to parse and return. Button parse errors surface as
 * IllegalArgumentException, while report parse errors are printed and turned into null.
 */
package com.zalriria.android.tvvideokit.model;

import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

public class NineActivitySellerCardInfo {
    private String refreshKey;
    private String nineActivitySId;
    private String nineActivityLId;
    private String couponBtnTxt;
    private String couponDes;
    private String couponInfo;
    private String couponInfoUnit;
    private String couponTime;
    private String shopLiveFlag;
    private String shopLogo;
    private String shopName;
    private Style style;
    /**
     * These five fields are public as well as having accessors, so code can write them directly
     * and bypass the setters; setRequestParams keeps the caller's map reference, so later changes
     * to that map show through this object.
     */
    public String requestApi;
    public Map<String, Serializable> requestParams;
    public String requestApiVersion;
    public String clickUrl;
    /**
     * Selects the button for getBtnAction; only the exact, case-sensitive values curBtn, getBtn,
     * useBtn and emptyBtn match, each naming the field of the same name.
     */
    public String btnStatus;

    /**
     * Raw JSON text for each button state; the getters parse it on every call, so a malformed
     * value set here only fails when it is read.
     */
    public String curBtn;
    public String emptyBtn;
    public String getBtn;
    public String useBtn;
    /**
     * Raw JSON text, read through getReport, which tolerates it being null or malformed.
     */
    private String report;

    public String getRefreshKey() {
        return refreshKey;
    }

    public void setRefreshKey(String refreshKey) {
        this.refreshKey = refreshKey;
    }

    public String getNineActivitySId() {
        return nineActivitySId;
    }

    public void setNineActivitySId(String nineActivitySId) {
        this.nineActivitySId = nineActivitySId;
    }

    public String getNineActivityLId() {
        return nineActivityLId;
    }

    public void setNineActivityLId(String nineActivityLId) {
        this.nineActivityLId = nineActivityLId;
    }

    public String getCouponBtnTxt() {
        return couponBtnTxt;
    }

    public void setCouponBtnTxt(String couponBtnTxt) {
        this.couponBtnTxt = couponBtnTxt;
    }

    public String getCouponDes() {
        return couponDes;
    }

    public void setCouponDes(String couponDes) {
        this.couponDes = couponDes;
    }

    public String getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(String couponInfo) {
        this.couponInfo = couponInfo;
    }

    public String getCouponInfoUnit() {
        return couponInfoUnit;
    }

    public void setCouponInfoUnit(String couponInfoUnit) {
        this.couponInfoUnit = couponInfoUnit;
    }

    public String getCouponTime() {
        return couponTime;
    }

    public void setCouponTime(String couponTime) {
        this.couponTime = couponTime;
    }

    public String getShopLiveFlag() {
        return shopLiveFlag;
    }

    public void setShopLiveFlag(String shopLiveFlag) {
        this.shopLiveFlag = shopLiveFlag;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public String getRequestApi() {
        return requestApi;
    }

    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    /**
     * Returns the stored reference itself, so changes made through it alter this object's params.
     */
    public Map<String, Serializable> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Map<String, Serializable> requestParams) {
        this.requestParams = requestParams;
    }

    public String getRequestApiVersion() {
        return requestApiVersion;
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.requestApiVersion = requestApiVersion;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * Returns a JSONObject although the setter takes a String; malformed text throws
     * IllegalArgumentException with the JSONException as its cause.
     */
    public JSONObject getGetBtn() {
        return parseBtn(getBtn);
    }

    /**
     * tvviews.json reports parse errors as a checked JSONException; the button getters pass them
     * on unchecked, as the comment above says.
     */
    private static JSONObject parseBtn(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setGetBtn(String getBtn) {
        this.getBtn = getBtn;
    }

    public String getBtnStatus() {
        return btnStatus;
    }

    public void setBtnStatus(String btnStatus) {
        this.btnStatus = btnStatus;
    }

    public JSONObject getEmptyBtn() {
        return parseBtn(emptyBtn);
    }

    public void setEmptyBtn(String emptyBtn) {
        this.emptyBtn = emptyBtn;
    }

    public JSONObject getUseBtn() {
        return parseBtn(useBtn);
    }

    public void setUseBtn(String useBtn) {
        this.useBtn = useBtn;
    }

    public JSONObject getCurBtn() {
        return parseBtn(curBtn);
    }

    public void setCurBtn(String curBtn) {
        this.curBtn = curBtn;
    }

    /**
     * Unlike the button getters, null text returns null without parsing, and any parse failure is
     * printed and swallowed, so null here means either absent or malformed.
     */
    public JSONObject getReport() {
        try {
            if(report!=null){
                return new JSONObject(report);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public void setReport(String report) {
        this.report = report;
    }

    /**
     * For example, btnStatus useBtn parses the useBtn field and returns it, while a status such as
     * USEBTN or any other unknown text falls through every branch and returns null. Putting the
     * literal first in each equals keeps the comparisons null-safe. A malformed button string for
     * the chosen status still throws IllegalArgumentException here rather than returning null.
     */
    public JSONObject getBtnAction() {
        // A status that TVUtils.isNotEmpty rejects returns null without trying any branch.
        if (TVUtils.isNotEmpty(btnStatus)) {
            if ("curBtn".equals(btnStatus)) {
                return getCurBtn();
            } else if ("getBtn".equals(btnStatus)) {
                return getGetBtn();
            } else if ("useBtn".equals(btnStatus)) {
                return getUseBtn();
            } else if ("emptyBtn".equals(btnStatus)) {
                return getEmptyBtn();
            }
        }
        return null;
    }

    /**
     * Implements Serializable although the enclosing class does not; every field is a String, so
     * instances serialize without further work.
     */
    public static class Style implements Serializable {
        private String nine_coupon_shop_txt_color;
        private String nine_coupon_apk_bg;
        private String nine_coupon_rule_txt_color;
        private String nine_coupon_btn_txt;
        private String btn_txt_color;
        private String btn_bg;

        public String getNine_coupon_shop_txt_color() {
            return nine_coupon_shop_txt_color;
        }

        public void setNine_coupon_shop_txt_color(String nine_coupon_shop_txt_color) {
            this.nine_coupon_shop_txt_color = nine_coupon_shop_txt_color;
        }

        public String getNine_coupon_apk_bg() {
            return nine_coupon_apk_bg;
        }

        public void setNine_coupon_apk_bg(String nine_coupon_apk_bg) {
            this.nine_coupon_apk_bg = nine_coupon_apk_bg;
        }

        public String getNine_coupon_rule_txt_color() {
            return nine_coupon_rule_txt_color;
        }

        public void setNine_coupon_rule_txt_color(String nine_coupon_rule_txt_color) {
            this.nine_coupon_rule_txt_color = nine_coupon_rule_txt_color;
        }

        public String getNine_coupon_btn_txt() {
            return nine_coupon_btn_txt;
        }

        public void setNine_coupon_btn_txt(String nine_coupon_btn_txt) {
            this.nine_coupon_btn_txt = nine_coupon_btn_txt;
        }

        public String getBtn_txt_color() {
            return btn_txt_color;
        }

        public void setBtn_txt_color(String btn_txt_color) {
            this.btn_txt_color = btn_txt_color;
        }

        public String getBtn_bg() {
            return btn_bg;
        }

        public void setBtn_bg(String btn_bg) {
            this.btn_bg = btn_bg;
        }
    }
}
