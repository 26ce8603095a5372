/*
 * Wraps the feature section of an item detail, holding its contents as one FeatureBean under the
 * features key.
 */
package com.yunos.tvtaobao.biz.request.bo.open;

import com.zalriria.android.tvdetail.bean.taobao.FeatureBean;

import java.io.Serializable;

public class Feature implements Serializable{

    public FeatureBean features;

}
