/*
 * Maps a product's property groups: a list of GroupProp, each holding its basic properties as
 * untyped fastjson JSONObject entries.
 */
package com.zalriria.android.tvdetail.bean.taobao.open;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class Props implements Serializable {


    @JSONField(name = "groupProps")
    private List<GroupProp> groupProps;

    public void setGroupProps(List<GroupProp> groupProps) {
        this.groupProps = groupProps;
    }

    public List<GroupProp> getGroupProps() {
        return groupProps;
    }

    public static class GroupProp implements Serializable {

        /**
         * The JSON key is this literal Chinese label, not baseProps; the payload must use exactly
         * that text or this list stays null.
         */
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
