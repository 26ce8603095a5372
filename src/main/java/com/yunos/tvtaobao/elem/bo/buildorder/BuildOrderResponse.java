package com.yunos.tvtaobao.elem.bo.buildorder;

import java.io.Serializable;

/**
 * 下单页: the order render's answer (bound by fastjson): its components, and submitInfo, which the
 * create request sends back unchanged.
 */
public class BuildOrderResponse implements Serializable {
    public ComponentInfo componentInfo;
    public String submitInfo;
}
