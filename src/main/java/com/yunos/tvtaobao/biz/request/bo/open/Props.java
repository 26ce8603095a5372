/*
 * Holds an item's specification parameters as a list of GroupProp entries bound from groupProps.
 * Each group keeps only the list under the Chinese key for basic information, as raw fastjson
 * JSONObjects whose keys are property names. TBOpenDetailResult.getDomainUnit flattens these into
 * name/value pairs.
 */
package com.yunos.tvtaobao.biz.request.bo.open;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 规格参数 bean
 *
 */

public class Props implements Serializable {
    @JSONField(name = "groupProps")
    private List<GroupProp> groupProps;


    public void setGroupProps(List<GroupProp> groupProps) {
        this.groupProps = groupProps;
    }

    public List<GroupProp> getGroupProps() {
        return groupProps;
    }


    public static class GroupProp implements Serializable{

        @JSONField(name = "基本信息")
        private List<JSONObject> baseProps;

        public void setBaseProps(List<JSONObject> baseProps) {
            this.baseProps = baseProps;
        }

        public List<JSONObject> getBaseProps() {
            return baseProps;
        }

    }
}
