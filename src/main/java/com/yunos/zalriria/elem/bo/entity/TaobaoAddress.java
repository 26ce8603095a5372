/*
 * Copies an address JSON object field by field into strings through createFromJSON, with no
 * conversion or validation.
 */
package com.yunos.zalriria.elem.bo.entity;

import org.json.JSONObject;

public class TaobaoAddress {

    public String address;

    public String areaCode;

    public String area;

    public String city;

    public String cityCode;

    public String fullAddress;

    public String id;

    public String name;

    public String mobile;

    public String x;

    public String y;

    public String street;

    public String streetCode;

    public String userId;

    public String status;

    public String prov;

    public String available;

    /**
     * Every key is read with optString, so a missing key gives "" and numbers become their text.
     * No field is turned into a boolean or a number, so status and available must be compared as
     * text.
     */
    public static TaobaoAddress createFromJSON(JSONObject jsonObject) {
        TaobaoAddress elemeAddress = new TaobaoAddress();

        elemeAddress.address = jsonObject.optString("address");
        elemeAddress.areaCode = jsonObject.optString("areaCode");
        elemeAddress.area = jsonObject.optString("area");
        elemeAddress.city = jsonObject.optString("city");
        elemeAddress.cityCode = jsonObject.optString("cityCode");
        elemeAddress.fullAddress = jsonObject.optString("fullAddress");

        elemeAddress.id = jsonObject.optString("id");
        elemeAddress.name = jsonObject.optString("name");
        elemeAddress.mobile = jsonObject.optString("mobile");

        // x and y are kept exactly as given, as strings, with no coordinate parsing.
        elemeAddress.x = jsonObject.optString("x");
        elemeAddress.y = jsonObject.optString("y");

        elemeAddress.street = jsonObject.optString("street");
        elemeAddress.streetCode = jsonObject.optString("streetCode");

        elemeAddress.userId = jsonObject.optString("userId");
        elemeAddress.status = jsonObject.optString("status");
        elemeAddress.prov = jsonObject.optString("prov");
        elemeAddress.available = jsonObject.optString("available");
        return elemeAddress;
    }

}
