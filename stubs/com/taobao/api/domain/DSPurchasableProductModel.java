// Stand-in for the TOP SDK's DSPurchasableProductModel (outside code that no registry may serve here): the fields of this domain bean, bound by name from the answer's JSON.
package com.taobao.api.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;
import java.util.List;

public class DSPurchasableProductModel extends TaobaoObject {

    @JSONField(name = "description")
    private String description;
    @JSONField(name = "grant_products")
    private List<DSProductGroupModel> grantProducts;
    @JSONField(name = "icon")
    private String icon;
    @JSONField(name = "id")
    private String id;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "original_price")
    private Long originalPrice;
    @JSONField(name = "parameters")
    private String parameters;
    @JSONField(name = "price")
    private Long price;
    @JSONField(name = "type")
    private String type;
    @JSONField(name = "version")
    private Long version;

    public String getDescription() {
        return description;
    }

    public List<DSProductGroupModel> getGrantProducts() {
        return grantProducts;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getOriginalPrice() {
        return originalPrice;
    }

    public String getParameters() {
        return parameters;
    }

    public Long getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public Long getVersion() {
        return version;
    }
}
