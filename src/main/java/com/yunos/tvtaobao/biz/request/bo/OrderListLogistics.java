/*
 * Gives a read-only view of one parcel's logistics, with getters only. It is filled by a binder
 * that sets fields directly, so any missing part, either list included, reads as null.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;
import java.util.List;

/**
 * The logistics of one order's parcel: carrier and mail number, its goods, and the transit steps.
 */
public class OrderListLogistics implements Serializable {

    private String mailNo;
    private String partnerName;
    private String partnerContactPhone;
    /**
     * Status text and a separate status code, both kept as strings.
     */
    private String logisticStatusDesc2;
    private String statusCode;
    private String addr;
    private List<PackageItem> packageItemList;
    /**
     * Transit steps in the order the answer lists them; nothing here sorts them.
     */
    private List<TransitList> transitList;

    public String getMailNo() {
        return mailNo;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getPartnerContactPhone() {
        return partnerContactPhone;
    }

    public String getLogisticStatusDesc2() {
        return logisticStatusDesc2;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getAddr() {
        return addr;
    }

    public List<PackageItem> getPackageItemList() {
        return packageItemList;
    }

    public List<TransitList> getTransitList() {
        return transitList;
    }
}
