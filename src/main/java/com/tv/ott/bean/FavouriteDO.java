/*
 * Serializable favourite item. Gson reads picUrl from pic_url and title from sub_title, and every
 * other field from its own name.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavouriteDO implements Serializable{

    private static final long serialVersionUID = 1L;

    @SerializedName("pic_url")
    public String picUrl;
    
    public String tid;
    
    @SerializedName("sub_title")
    public String title;
    
    public String price;
    
    public String discount;
    
    public String oid;
}
