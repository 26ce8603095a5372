package com.yunos.tvtaobao.biz.request.bo;

import com.zalriria.android.tvviews.json.JSONObject;

import java.io.Serializable;

/**
 * An item's business tag from the product tag request: a preferential icon and where it goes
 * (0 or 1 beside the title, 2 on the cart tag), and the points rate of a points scheme. The detail
 * page stamps it with its item id before handing it on to the SKU screen. The whole answer is kept
 * as text (the SKU dialog reads its "tag" and "couponType"), as the bo goes into intents.
 */
public class ProductTagBo implements Serializable {

    private String itemId;
    private String outPreferentialId;
    private String icon;
    private int position;
    private String pointSchemeId;
    private double pointRate;
    private String data;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getOutPreferentialId() {
        return outPreferentialId;
    }

    public void setOutPreferentialId(String outPreferentialId) {
        this.outPreferentialId = outPreferentialId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPointSchemeId() {
        return pointSchemeId;
    }

    public void setPointSchemeId(String pointSchemeId) {
        this.pointSchemeId = pointSchemeId;
    }

    public double getPointRate() {
        return pointRate;
    }

    public void setPointRate(double pointRate) {
        this.pointRate = pointRate;
    }

    public JSONObject getData() {
        return data == null ? null : new JSONObject(data);
    }

    public void setData(String data) {
        this.data = data;
    }
}
