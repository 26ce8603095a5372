/*
 * Turns an address JSON object into flat string fields. When a geohash is present, it also derives
 * latitude and longitude from it as six-decimal strings.
 */
package com.yunos.zalriria.elem.bo.entity;

import android.text.TextUtils;

import java.util.Locale;

import ch.hsr.geohash.GeoHash;

import org.json.JSONObject;

public class ElemeAddress {

    public String address;

    public String addressDetail;

    public String cityId;

    public String districtId;

    public String geoHashStr;

    public String addressId;

    public String addressTag;

    public String consigneeName;

    public String consigneePhoneNumber;
    
    public String elemeAddressId;
    
    public String poiAddress;
    
    public String sex;

    public boolean isDeliverable;

    public String cityName;

    public String latitude;

    public String longitude;

    public static ElemeAddress createFromJSON(JSONObject jsonObject) {
        ElemeAddress elemeAddress = new ElemeAddress();

        elemeAddress.address = jsonObject.optString("address");
        elemeAddress.addressDetail = jsonObject.optString("addressDetail");
        elemeAddress.cityId = jsonObject.optString("cityId");
        elemeAddress.districtId = jsonObject.optString("districtId");
        elemeAddress.geoHashStr = jsonObject.optString("geoHashStr");

        elemeAddress.addressId = jsonObject.optString("addressId");
        // True only when the value's string form is "true", so both JSON true and the string
        // "true" count. A missing key or any other value gives false.
        elemeAddress.isDeliverable = "true".equals(jsonObject.optString("isDeliverable"));
        elemeAddress.addressTag = jsonObject.optString("addressTag");
        elemeAddress.consigneeName = jsonObject.optString("consigneeName");
        elemeAddress.consigneePhoneNumber = jsonObject.optString("consigneePhoneNumber");
        elemeAddress.elemeAddressId = jsonObject.optString("elemeAddressId");
        elemeAddress.poiAddress = jsonObject.optString("poiAddress");
        elemeAddress.sex = jsonObject.optString("sex");
        // With an empty or missing geohash, latitude and longitude stay null while every other
        // string field is at least "". Locale.US keeps a dot as the decimal separator on any
        // device locale, so a decoded latitude of 30.27 is written as "30.270000".
        if (!TextUtils.isEmpty(elemeAddress.geoHashStr)) {
            GeoHash geoHash = GeoHash.fromGeohashString(elemeAddress.geoHashStr);
            elemeAddress.latitude = String.format(Locale.US, "%.6f", geoHash.getPoint().getLatitude());
            elemeAddress.longitude = String.format(Locale.US, "%.6f", geoHash.getPoint().getLongitude());
        }
        return elemeAddress;
    }

}
