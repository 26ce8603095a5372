/*
 * Holds a name and an address string as public fields.
 */
package com.yunos.tvbuyview.bean;

public class AddressInfo {
    public String name;
    public String address;

    public AddressInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
