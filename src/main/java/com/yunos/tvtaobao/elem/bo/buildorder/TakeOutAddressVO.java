package com.yunos.tvtaobao.elem.bo.buildorder;

import java.io.Serializable;

/**
 * The order's delivery address: the current one or, without it, the recommended one;
 * hasAccountAddress is "true" when the account has any address.
 */
public class TakeOutAddressVO implements Serializable {
    public AddressVO currentAddress;
    public AddressVO recommendAddress;
    public String hasAccountAddress;

    public static class AddressVO implements Serializable {
        public String addressId;
        public String baseAddress;
        public String addressDetail;
        public String contactName;
        public String contactPhone;
    }
}
