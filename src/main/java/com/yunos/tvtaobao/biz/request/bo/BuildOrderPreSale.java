package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * Presale state of the item being bought, handed to the checkout as the "mBuildOrderPreSale" extra;
 * the checkout copies its fields by name into trade_lib's BuildOrderPreSaleBean.
 */
public class BuildOrderPreSale implements Serializable {
    private String status;
    private String startTime;
    private String endTime;
    private String text;
    private String tip;
    private String extraText;
    private String orderedItemAmount;

    @Override
    public String toString() {
        return "BuildOrderPreSale{" + "status=" + status + ", " + "startTime=" + startTime + ", " + "endTime=" + endTime + ", " + "text=" + text + ", " + "tip=" + tip + ", " + "extraText=" + extraText + ", " + "orderedItemAmount=" + orderedItemAmount + "}";
    }
}
