/*
 * Adapts one address record to the picker dialog: the name and phone come straight from fields,
 * and the detail line joins the location parts.
 */
package com.zalriria.android.addresswares.bean;

import com.zalriria.android.addresswares.AddressPickDlg;

/**
 * One delivery address of the list that deliver.getAddressList returns.
 */
public class Address implements AddressPickDlg.IAddress {
    public String deliverId;
    public String fullName;
    public String mobile;
    public String province;
    public String city;
    public String area;
    public String addressDetail;
    public String status;

    @Override
    public String getName() {
        return fullName;
    }

    @Override
    public String getPhoneNumber() {
        return mobile;
    }

    @Override
    public String getDetail() {
        StringBuilder sb = new StringBuilder();
        // Null parts are skipped and nothing is put between parts: province "A", city "B", no area
        // and detail "C" give "ABC".
        for (String part : new String[]{province, city, area, addressDetail}) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
