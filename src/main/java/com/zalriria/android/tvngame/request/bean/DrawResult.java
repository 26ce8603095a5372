/*
 * Bean that fastjson fills from the draw response in RequestHelper.requestSlotDraw; it has only
 * plain accessors.
 */
package com.zalriria.android.tvngame.request.bean;

public class DrawResult {
    /**
     * The same three identifier fields appear in GridItemBean.
     */
    private String benefitId;
    private String stockId;
    private String unqid;
    private String floatLayout;//抽奖结果信息
    /**
     * Boxed Boolean, so getWin returns null when the response leaves the field out, and unboxing
     * it into a boolean without a check would then throw.
     */
    private Boolean win;

    public String getBenefitId() {
        return benefitId;
    }

    public void setBenefitId(String benefitId) {
        this.benefitId = benefitId;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getUnqid() {
        return unqid;
    }

    public void setUnqid(String unqid) {
        this.unqid = unqid;
    }

    public String getFloatLayout() {
        return floatLayout;
    }

    public void setFloatLayout(String floatLayout) {
        this.floatLayout = floatLayout;
    }

    public Boolean getWin() {
        return win;
    }

    public void setWin(Boolean win) {
        this.win = win;
    }
}
