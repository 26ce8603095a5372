/*
 * Pairs a NineDiscountShopInfo with report data kept as JSON text and parsed on each read.
 */
package com.zalriria.android.tvvideokit.model;

import com.zalriria.android.tvviews.json.JSONObject;

public class NineDiscountShopRootInfo {
    private NineDiscountShopInfo nineDiscountShopInfo;
    private String reportMap;

    public NineDiscountShopInfo getNineDiscountShopInfo() {
        return nineDiscountShopInfo;
    }

    public void setNineDiscountShopInfo(NineDiscountShopInfo nineDiscountShopInfo) {
        this.nineDiscountShopInfo = nineDiscountShopInfo;
    }

    /**
     * Null text gives null; malformed text is printed and also gives null, and each call builds a
     * new JSONObject.
     */
    public JSONObject getReportMap() {
        try {
            if (reportMap != null) {
                return new JSONObject(reportMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setReportMap(String reportMap) {
        this.reportMap = reportMap;
    }
}
