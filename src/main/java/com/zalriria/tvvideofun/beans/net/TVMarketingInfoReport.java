/*
 * Mutable holder of six separate strings, one for each marketing element: header rule, header
 * no-points text, point-card button, point-card long press, new-user guide and claim rules. Each
 * starts as null and is read and written only through its own getter and setter. The class has no
 * logic tying the values together.
 */
package com.zalriria.tvvideofun.beans.net;

public class TVMarketingInfoReport {
    private String headerRule; //头部规则文案
    private String headerMycard; //头部无积分文案
    private String pointcardBtn;  //点券兑换
    private String pointcardLongclick; //点券长按
    private String newguid; //新手引导
    private String howtouse; //领取规则
    public String getHeaderRule() {
        return headerRule;
    }

    public void setHeaderRule(String headerRule) {
        this.headerRule = headerRule;
    }

    public String getHeaderMycard() {
        return headerMycard;
    }

    public void setHeaderMycard(String headerMycard) {
        this.headerMycard = headerMycard;
    }

    public String getPointcardBtn() {
        return pointcardBtn;
    }

    public void setPointcardBtn(String pointcardBtn) {
        this.pointcardBtn = pointcardBtn;
    }

    public String getPointcardLongclick() {
        return pointcardLongclick;
    }

    public void setPointcardLongclick(String pointcardLongclick) {
        this.pointcardLongclick = pointcardLongclick;
    }

    public String getNewguid() {
        return newguid;
    }

    public void setNewguid(String newguid) {
        this.newguid = newguid;
    }

    public String getHowtouse() {
        return howtouse;
    }

    public void setHowtouse(String howtouse) {
        this.howtouse = howtouse;
    }


}
