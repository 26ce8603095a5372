/*
 * Serializable stock record whose text fields are read through getters that replace null or empty
 * values with defaults: "0" for the counts and "false" for inSale. Gson reads stock from qu and
 * tid from aid.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductStockDO implements Serializable{

    private static final long serialVersionUID = 1L;
    
    public String amount;
    
    public String start;
    
    @SerializedName("qu")
    public String stock;
    
    public String inSale;
    
    public String total;
    
    @SerializedName("aid")
    public String tid;
    
    public String getAmount(){
        if(amount==null||amount.equals("")){
            return "0";
        }
        return amount;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTotal(){
        if(total==null||total.equals("")){
            return "0";
        }
        return total;
    }
    
    public String getInSale(){
        if(inSale==null||inSale.equals("")){
            return "false";
        }
        return inSale;
    }
    
    /**
     * Unlike the other getters, this returns start unchanged, even when it is null.
     */
    public String getStart(){
        return start;
    }
    
    public String getStock(){
        if(stock==null||stock.equals("")){
            return "0";
        }
        return stock;
    }
}
