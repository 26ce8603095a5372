/*
 * Turns one JSON entry of an address list into a serializable value and joins its region parts
 * into one line. fromMTOP is the only code here that checks input: it drops entries without an id
 * and fills every other field, while the setters store whatever they get, null included.
 */
package com.zalriria.android.tvcommon.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One delivery address of the "addressList" that the address MTOP returns.
 * status 1 marks the default address; fullAddress joins province, city, area and the detail.
 */
public class Address implements Serializable {
    private String deliverId;
    private String fullName;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String addressDetail;
    private int status;
    private int addressType;

    /**
     * Builds an address from one MTOP entry; null when the entry is missing or has no deliverId.
     */
    public static Address fromMTOP(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        // The null fallback makes a missing key come back as null rather than an empty string, so
        // the test below rejects a missing id and an empty one alike.
        String id = obj.optString("deliverId", null);
        if (id == null || id.length() == 0) {
            return null;
        }
        Address address = new Address();
        address.deliverId = id;
        // The one-argument optString gives an empty string for a missing key, so these fields are
        // never null after fromMTOP.
        address.fullName = obj.optString("fullName");
        address.mobile = obj.optString("mobile");
        address.province = obj.optString("province");
        address.city = obj.optString("city");
        address.area = obj.optString("area");
        address.addressDetail = obj.optString("addressDetail");
        // A missing or non-numeric status or addressType becomes 0.
        address.status = obj.optInt("status", 0);
        address.addressType = obj.optInt("addressType", 0);
        return address;
    }

    public String getFullAddress() {
        StringBuilder sb = new StringBuilder();
        // Parts are joined with no separator, and null parts, which only the setters can leave,
        // are skipped: province "A", city null, area "C" and detail "D" give "ACD".
        for (String part : new String[]{province, city, area, addressDetail}) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public String getDeliverId() {
        return deliverId;
    }

    /**
     * Unlike fromMTOP, takes a null or empty id as is.
     */
    public void setDeliverId(String deliverId) {
        this.deliverId = deliverId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }
}
