/*
 * Address choice field holding the preselected option id and the address options, which Gson reads
 * from options.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FieldDO {

    /**
     * 系统选好的那个optionId
     */
    public String selectedId;

    @SerializedName("options")
    public List<ShippingAddressDO> addressList;

}
