/*
 * Coupon fields that Gson fills from snake_case JSON keys through SerializedName, so a Java name
 * can differ from its key. For example, value comes from amount and type comes from coupon_type.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coupon implements Serializable {

    @SerializedName("coupon_type")
    public int     type;

    @SerializedName("amount")
    public int     value;

    @SerializedName("start_fee")
    public int     startFee;

    @SerializedName("status")
    public int     status;

    @SerializedName("status_name")
    public String  status_name;

    @SerializedName("spread_id")
    public String  spread_id;

    @SerializedName("total_count")
    public long  totalCount;

    @SerializedName("coupon_type_name")
    public String  type_name;

    @SerializedName("flag")
    public boolean flag;

}
