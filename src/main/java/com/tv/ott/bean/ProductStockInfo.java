/*
 * Serializable sale window for a product, with its times, counts, remaining quantity and a text
 * flag saying whether it can be sold.
 */
package com.tv.ott.bean;

import java.io.Serializable;
import java.util.Date;

public class ProductStockInfo implements Serializable{
    
    public String startTime;
    
    public String endTime;
    
    public String indexActivityStatus;
    
    // -1 表示属性 里没有这个字段，按有库存处理
    public int quantity = -1;
    
    public int soldCount;
    
    public int itemCount;
    
    public long onlineStartTime;
    
    public long onlineEndTime;
    
    public int remindNum;
    
    public String title;
    
    public int soldQuantity;
    
    public String itemId;
    
    // true 可以出售 false 不可出售
    public String inSell = "true";

    private static final long serialVersionUID = 1L;

    /**
     * Treats onlineStartTime as epoch milliseconds, so 0 gives the epoch itself.
     */
    public Date getStartDate(){
        Date date = new Date(onlineStartTime);
        return date;
    }
    
    /**
     * Applies the same millisecond conversion to onlineEndTime.
     */
    public Date getEndData(){
        Date date = new Date(onlineEndTime);
        return date;
    }
}
