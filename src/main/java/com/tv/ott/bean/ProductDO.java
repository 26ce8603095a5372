/*
 * Serializable product summary whose price and stock data are kept as text. Its getters turn that
 * text into numbers, dates and absolute URLs. The stock getters delegate to the nested
 * ProductStockDO and return "0" when there is none.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;
import com.tv.ott.constant.Constants;

import java.io.Serializable;
import java.sql.Date;

public class ProductDO implements Serializable{

    private static final long serialVersionUID = 1L;

    @SerializedName("item_id")
    public String itemId;

    @SerializedName("pic_url")
    public String picUrl;

    public String title;
    
    public int buyStatus = -1;

    public String price;

    public ProductStockDO productStockDO;
    
    @SerializedName("promotion_price")
    public String promotionPrice;
    
    public String tid;
    
    /**
     * Null or empty text gives 0; any other text that is not a number makes Float.valueOf throw a
     * NumberFormatException.
     */
    public float getPrice(){
        if(price==null||price.equals("")){
            return 0;
        }else{
            return Float.valueOf(price);
        }
    }
    
    public float getPromotionPrice(){
        if(promotionPrice==null||promotionPrice.equals("")){
            return 0;
        }else{
            return Float.valueOf(promotionPrice);
        }
    }
    
    /**
     * Returns a java.sql.Date, or null when there is no stock data or no start value. The stored
     * number is divided by 1000 before being used as milliseconds, so a start of 1700000000000
     * becomes 1700000000 ms.
     */
    public Date getStartDate(){
        if(productStockDO!=null&&productStockDO.start!=null){
            Date date = new Date(Long.valueOf(productStockDO.start)/1000);
            return date;
        }else{
            return null;
        }
    }
    
    /**
     * Returns "0" when there is no stock data; otherwise the stock object turns an empty amount
     * into "0" itself.
     */
    public String getAmount(){
        if(productStockDO==null){
            return "0";
        }else{
            return productStockDO.getAmount();
        }
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getStock(){
        if(productStockDO==null){
            return "0";
        }else{
            return productStockDO.getStock();
        }
    }
    
    /**
     * Adds the Constants.HOST prefix unless picUrl already starts with it. A null picUrl throws a
     * NullPointerException.
     */
    public String getPicUrl(){
        if(picUrl.startsWith(Constants.HOST)){
            return picUrl;
        }else{
            return Constants.HOST + picUrl;
        }
    }
}
