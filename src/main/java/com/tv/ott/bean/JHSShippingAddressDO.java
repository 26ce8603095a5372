/*
 * Serializable shipping address read by Gson, which maps snake_case keys such as address_id,
 * is_default and receiver_name. The location is nested as a LocationDO.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JHSShippingAddressDO implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("address_id")
    public String             addressId;

    @SerializedName("is_default")
    public boolean            isDefault;

    @SerializedName("receiver_name")
    public String             receiverName;

    public String             phone;

    public String             mobile;

    /**
     * Holds one LocationDO, not a list, even though the field is named locationList.
     */
    @SerializedName("location")
    public LocationDO         locationList;

}
