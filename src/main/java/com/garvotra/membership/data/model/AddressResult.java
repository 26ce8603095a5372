/*
 * Holds a list of Address beans, available both as a public field and through a getter that
 * returns the same list as a raw List.
 */
package com.garvotra.membership.data.model;

import com.zalriria.android.addresswares.bean.Address;

import java.util.List;

public class AddressResult {
    public List<Address> addressList;

    public List getAddressList() {
        return addressList;
    }
}
