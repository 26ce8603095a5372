/*
 * Holds a list of addresses, exposed through a raw-typed getter.
 */
package com.zalriria.android.addresswares.bean;

import java.util.List;

public class AddressResult{
    public List<Address> addressList;

    public List getAddressList() {
        return addressList;
    }
}
