/*
 * Holds the parsed reply of a logistics query as public fields that fastjson fills, nested as a
 * list of views, each with transit steps, status, companies, receiver and goods. The getters read
 * only the first view, and the company getters read only that view's first company. Each getter
 * returns null when a list on its path is null or empty, so callers must handle null rather than
 * expect an exception.
 */
package com.zalriria.android.tvorder.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class LogisticResponse {

    public static class Receiver {

        public String name;
        public String adr;
        public String telephone;
        public String cityName;

        public String provinceId;
        public String districtName;

    }

    public static class Status {
        public String statusCode;
        public String statusDesc;
    }


    public static class GoodInfo {

        public String allPicUrl;
        public String goodsPicId;

        public String goodsName;

        public String goodsQuantity;

        public String sellProperty;

        public String tradeId;

    }

    public static class Detail {
        public String status;
        public String statusDesc;
        public String originalAction;
        public String action;
        public String time;

        public String desc;
    }

    public static class Company {
        public String mailNo;
        public String companyName;
        public String companyContact;
        public String companyLogoUrl;
    }

    /**
     * One tracking view, with every field bound to its explicit JSON name.
     */
    public static class DetailView {
        @JSONField(name = "detailList")
        public List<Detail> detailList;

        @JSONField(name = "status")
        public Status status;

        @JSONField(name = "companyList")
        public List<Company> companyList;

        @JSONField(name = "receiver")
        public Receiver receiver;

        @JSONField(name = "goodsList")
        public List<GoodInfo> goodsList;
    }

    /**
     * Top-level list bound to the JSON name detailViewList; the getters below read only index 0.
     */
    @JSONField(name = "detailViewList")
    public List<DetailView> detailViewList;

    /**
     * Walks detailViewList[0].companyList[0]; for example, a reply with one view and an empty
     * companyList yields null.
     */
    public String getPartnerName() {
        if (detailViewList != null && !detailViewList.isEmpty()) {
            DetailView firstItem = detailViewList.get(0);
            if (firstItem.companyList != null && !firstItem.companyList.isEmpty()) {
                return firstItem.companyList.get(0).companyName;
            }
        }
        return null;
    }

    /**
     * Same path as getPartnerName, returning the company's mailNo.
     */
    public String getMailNo() {
        if (detailViewList != null && !detailViewList.isEmpty()) {
            DetailView firstItem = detailViewList.get(0);
            if (firstItem.companyList != null && !firstItem.companyList.isEmpty()) {
                return firstItem.companyList.get(0).mailNo;
            }
        }
        return null;
    }

    /**
     * Same path as getPartnerName, returning the companyContact field.
     */
    public String getPartnerContactPhone() {
        if (detailViewList != null && !detailViewList.isEmpty()) {
            DetailView firstItem = detailViewList.get(0);
            if (firstItem.companyList != null && !firstItem.companyList.isEmpty()) {
                return firstItem.companyList.get(0).companyContact;
            }
        }
        return null;
    }

    /**
     * Checks only the outer list and returns the first view's detailList as it is, so the result
     * can be null even when a view exists.
     */
    public List<Detail> getTransitList() {
        if (detailViewList != null && !detailViewList.isEmpty()) {
            DetailView firstItem = detailViewList.get(0);
            return firstItem.detailList;
        }
        return null;
    }


}
