/*
 * Serializable SKU-level pricing and delivery data: price units, per-SKU prices, quantity, fees,
 * purchase limit, guarantees and sales figures. Its getters clean up the raw text. A missing sold
 * count becomes "0", the delivery fee is cut down to its first number, the guarantee list is
 * created when first needed, and an empty destination gets a fixed default.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkuItemInfo implements Serializable {

    private static final long     serialVersionUID = 1L;

    @SerializedName("priceUnits")
    public List<PriceUnit>        mItemInfoPriceUnits = new ArrayList<PriceUnit>();

    public Map<String, SKUPrice> skuPriceMap          = new HashMap<String, SKUPrice>();

    public String                 quantity;
    
    public String                 discount;

    /**
     * 发货地
     */
    public String                 destination;

    /**
     * 运费
     */
    public String                 deliveryFee;
    
    /**
     * 限购
     */
    public String                 limitCount;
    
    public List<GuaranteeInfo> guaranteeInfoList;
    
    public String                 totalSoldQuantity;
    
    public String                 timeTips;
    
    public UnitControl                 unitControl;
    
    public String getTotalSoldQuantity(){
        if(totalSoldQuantity==null||totalSoldQuantity.equals("")){
            return "0";
        }
        return totalSoldQuantity;
    }
    
    /**
     * 有些地方的邮费会带中文字符，需要处理下
     */
    public String getDeliveryFee() {
        if (deliveryFee == null) {
            return null;
        }
        // Finds the first run of digits, with an optional decimal part. For example, a fee text of
        // "快递 12.50元" gives "12.50", and text with no digits gives null.
        Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?");
        Matcher matcher = pattern.matcher(deliveryFee);
        if(matcher.find()){
            return matcher.group();
        }else{
            return null;
        }
    }
    
    /**
     * Creates and stores an empty list on the first call, so later calls return that same
     * instance.
     */
    public List<GuaranteeInfo> getGuaranteeInfoList(){
        if (guaranteeInfoList == null) {
            guaranteeInfoList = new ArrayList<GuaranteeInfo>();
        }
        return guaranteeInfoList;
    }
    
    /**
     * Null or empty text gives the built-in default city name.
     */
    public String getDestination(){
        if(destination==null||destination.equals("")){
            return "杭州";
        }
        return destination;
    }
}
