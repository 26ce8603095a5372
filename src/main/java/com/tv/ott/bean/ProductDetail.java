/*
 * Serializable product detail that gathers the title, images, SKU properties and prices,
 * evaluation tags, seller, promotions and sale windows. isSell decides availability from the first
 * sale window alone.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class ProductDetail implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public String itemId;

    @SerializedName("title")
    public String name;

    public boolean sku;

    public String rateCount;

    public SkuItemInfo skuItemInfo;

    @SerializedName("picsPath")
    public List<String> imgPath = new ArrayList<String>();

    /**
     * Returns mImageList itself, which may be null; the images bound from picsPath go to imgPath
     * instead.
     */
    public List<String> getImageList(){
        return mImageList == null? null : mImageList;
    }

    public List<String> mImageList;

    public List<SKUProperty> skuProperties = new ArrayList<SKUProperty>();

    @SerializedName("tagList")
    public List<EvalationTagDO> evalationTagList = new ArrayList<EvalationTagDO>();
    
    public String categoryId;
    
    public String innerId;
    
    public Map<String, String> skuMap = new HashMap<String,String>();
    
    public boolean isPromtion;
    
    public UmpPromotion umpPromotion;
    
    public List<RateInfo> mRateInfos = new ArrayList<RateInfo>();

    public List<ProductStockInfo> productStockInfoList;
    
    public int buyStatus;//0，不可购买，1可购买
    
    public long waitingTime;
    
    @SerializedName("seller")
    public SellerInfo sellerInfo;
    
    public Map<String ,PriceUnit> promotionMap;
    
    public String descrUrl;
    
    /**
     * A null or empty window list counts as on sale. Otherwise the first window must not have
     * inSell equal to "false" (ignoring case), and its quantity must not be zero, so the default
     * of -1 still counts as in stock.
     */
    public boolean isSell(){
        if(productStockInfoList==null||productStockInfoList.size()==0){
            return true;
        }
        return !productStockInfoList.get(0).inSell.equalsIgnoreCase("false") && productStockInfoList.get(0).quantity != 0;
    }
    
}
