/*
 * Keeps one address as plain fields with getters and setters, and serves it to the address picker
 * through the IAddress interface, whose three methods map onto the receiver, the phone and the
 * full address fields.
 */
package com.yunos.tvtaobao.biz.request.bo;

import com.zalriria.android.addresswares.AddressPickDlg;

import java.io.Serializable;

/**
 * A delivery address of the user: the receiver, phone, address, its id and status (1 = the default address).
 */
public class Address implements Serializable, AddressPickDlg.IAddress {

    private String deliverId;
    private String fullName;
    private String mobile;
    private String fullAddress;
    /**
     * Kept apart from fullAddress and not read by any IAddress method, so the picker never shows
     * it.
     */
    private String addressDetail;
    /**
     * An int that defaults to 0 when never set, so an address whose status was never filled does
     * not read as the default one.
     */
    private int status;

    public String getDeliverId() {
        return deliverId;
    }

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

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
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

    /** The receiver, as an address pick list shows it. */
    @Override
    public String getName() {
        return fullName;
    }

    @Override
    public String getPhoneNumber() {
        return mobile;
    }

    /**
     * Returns fullAddress, not addressDetail, so the picker shows the whole address line.
     */
    @Override
    public String getDetail() {
        return fullAddress;
    }
}
