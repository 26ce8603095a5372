// Stand-in for the TOP SDK's DSProductModel (outside code that no registry may serve here): the fields of this domain bean, bound by name from the answer's JSON.
package com.taobao.api.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;

public class DSProductModel extends TaobaoObject {

    @JSONField(name = "description")
    private String description;
    @JSONField(name = "icon")
    private String icon;
    @JSONField(name = "id")
    private String id;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "parameters")
    private String parameters;
    @JSONField(name = "type")
    private String type;
    @JSONField(name = "version")
    private Long version;

    public String getDescription() {
        return description;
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

    public String getParameters() {
        return parameters;
    }

    public String getType() {
        return type;
    }

    public Long getVersion() {
        return version;
    }
}
