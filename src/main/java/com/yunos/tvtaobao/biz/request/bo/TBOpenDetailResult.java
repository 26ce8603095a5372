/*
 * Holds an item detail response bound by fastjson, with each section of the JSON (delivery, item,
 * trade, SKU base and core, price, props, service, protections, price section, feature, vertical,
 * seller) mapped to its own bean through @JSONField names. Two fields have no such mapping:
 * domainUnit, which getDomainUnit builds lazily from the props groups, and parsedDetailPanelData,
 * which callers fill in through its setter. validItem then decides whether a result is usable by
 * checking that panel data for sold count, title and current price.
 */
package com.yunos.tvtaobao.biz.request.bo;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.yunos.tvtaobao.biz.request.bo.open.ConsumerProtection;
import com.yunos.tvtaobao.biz.request.bo.open.DeliveryBean;
import com.yunos.tvtaobao.biz.request.bo.open.Feature;
import com.zalriria.android.tvdetail.bean.taobao.open.ItemBean;
import com.zalriria.android.tvdetail.bean.taobao.open.ItemPrice;
import com.yunos.tvtaobao.biz.request.bo.open.PriceSectionData;
import com.yunos.tvtaobao.biz.request.bo.open.Props;
import com.zalriria.android.tvdetail.bean.taobao.open.SellerBean;
import com.yunos.tvtaobao.biz.request.bo.open.ServicesBean;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuBaseBean;
import com.yunos.tvtaobao.biz.request.bo.open.SkuCoreBean;
import com.zalriria.android.tvdetail.bean.taobao.open.TradeBean;
import com.zalriria.android.tvdetail.bean.taobao.open.Vertical;
import com.zalriria.android.tvdetail.bean.DetailPanelData;
import com.zalriria.android.tvdetail.bean.Enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TBOpenDetailResult implements Serializable {
    @JSONField(name = "delivery")
    private DeliveryBean delivery;
    @JSONField(name = "propsCut")
    private String propsCut;
    @JSONField(name = "item")
    private ItemBean item;
    @JSONField(name = "trade")
    private TradeBean trade;
    @JSONField(name = "skuBase")
    private SkuBaseBean skuBase;
    @JSONField(name = "itemPrice")
    private ItemPrice itemPrice;
    @JSONField(name = "skuCore")
    private SkuCoreBean skuCore;
    @JSONField(name = "props")
    private Props props;
    @JSONField(name = "service")
    private ServicesBean service;
    @JSONField(name = "consumerProtection")
    private ConsumerProtection consumerProtection;
    @JSONField(name = "priceSection")
    private PriceSectionData priceSectionData;
    @JSONField(name = "feature")
    private Feature feature;
    @JSONField(name = "vertical")
    private Vertical vertical;
    @JSONField(name = "seller")
    private SellerBean seller;
    /**
     * Flattened name/value pairs of the item's specification props; filled and cached by the first
     * getDomainUnit call that finds group props.
     */
    private List<Enity> domainUnit;

    private DetailPanelData parsedDetailPanelData;

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }


    public SellerBean getSeller() {
        return seller;
    }

    public void setPriceSectionData(PriceSectionData priceSectionData) {
        this.priceSectionData = priceSectionData;
    }

    public PriceSectionData getPriceSectionData() {
        return priceSectionData;
    }

    public void setSeller(SellerBean seller) {
        this.seller = seller;
    }


    public DeliveryBean getDelivery() {
        return delivery;
    }

    public void setDelivery(DeliveryBean deliveryBean) {
        this.delivery = deliveryBean;
    }

    public Vertical getVertical() {
        return vertical;
    }

    public void setVertical(Vertical vertical) {
        this.vertical = vertical;
    }

    public ServicesBean getService() {
        return service;
    }

    public void setService(ServicesBean service) {
        this.service = service;
    }

    public String getPropsCut() {
        return propsCut;
    }

    public void setPropsCut(String propsCut) {
        this.propsCut = propsCut;
    }

    public ItemBean getItem() {
        return item;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public TradeBean getTrade() {
        return trade;
    }

    public void setTrade(TradeBean trade) {
        this.trade = trade;
    }

    public SkuBaseBean getSkuBase() {
        return skuBase;
    }

    public void setSkuBase(SkuBaseBean skuBase) {
        this.skuBase = skuBase;
    }

    public ItemPrice getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(ItemPrice itemPrice) {
        this.itemPrice = itemPrice;
    }

    public ConsumerProtection getConsumerProtection() {
        return consumerProtection;
    }

    public void setConsumerProtection(ConsumerProtection consumerProtection) {
        this.consumerProtection = consumerProtection;
    }

    public SkuCoreBean getSkuCore() {
        return skuCore;
    }

    public void setSkuCore(SkuCoreBean skuCore) {
        this.skuCore = skuCore;
    }


    public Props getProps() {
        return props;
    }

    public void setProps(Props props) {
        this.props = props;
    }

    /**
     * Walks every group prop, every base-prop object in it and every key of that object, adding
     * one Enity per key with the key as name and its string value as value. For example, one group
     * whose base props are [{brand: A}, {origin: B, weight: 1kg}] yields three entries. The list
     * is cached, so changing props after the first build does not change what this returns.
     */
    public List<Enity> getDomainUnit() {
        if (domainUnit != null) {
            return domainUnit;
        } else {
            // Returns null without caching when props or its group list is null or empty, so a
            // later call can still build the list once props are set.
            if (props != null && props.getGroupProps() != null && !props.getGroupProps().isEmpty()) {
                domainUnit = new ArrayList<>();
                for (Props.GroupProp groupProp : props.getGroupProps()) {
                    // Groups without base props are skipped; if every group lacks them, the cached
                    // result is an empty list, not null.
                    if (groupProp.getBaseProps() != null) {
                        for (JSONObject jsonObject : groupProp.getBaseProps()) {
                            for (String key : jsonObject.keySet()) {
                                Enity enity = new Enity();
                                enity.name = key;
                                // getString gives non-string values in their text form, so a
                                // number such as 1 becomes the string 1.
                                enity.value = jsonObject.getString(key);
                                domainUnit.add(enity);
                            }
                        }
                    }
                }
                return domainUnit;
            } else {
                return null;
            }
        }
    }

    public DetailPanelData getParsedDetailPanelData() {
        return parsedDetailPanelData;
    }

    public void setParsedDetailPanelData(DetailPanelData parsedDetailPanelData) {
        this.parsedDetailPanelData = parsedDetailPanelData;
    }


    /**
     * Returns true only when good, its panel data and that data's soldNum, goodTitle and nowPrice
     * are all non-null; a null good yields false rather than an exception.
     */
    public static boolean validItem(TBOpenDetailResult good){
        boolean result = false;
        //验证good是否包含已知字段，如果没有则无效
        if(good == null
                || good.getParsedDetailPanelData() == null
                || good.getParsedDetailPanelData().soldNum == null
                || good.getParsedDetailPanelData().goodTitle == null
                || good.getParsedDetailPanelData().nowPrice == null){
            result = false;
        }else{
            result = true;
            // Logs the three checked fields under the good-detail tag for each item that passes.
            Log.d("good-detail", "s:" + good.getParsedDetailPanelData().soldNum
                    + "   g:" + good.getParsedDetailPanelData().goodTitle
                    + "   n:" + good.getParsedDetailPanelData().nowPrice);
        }

        return result;
    }
}
