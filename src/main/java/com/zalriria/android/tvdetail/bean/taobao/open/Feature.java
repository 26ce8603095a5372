/*
 * Wraps a FeatureBean in a Serializable holder under the public field features.
 */
package com.zalriria.android.tvdetail.bean.taobao.open;

import com.zalriria.android.tvdetail.bean.taobao.FeatureBean;

import java.io.Serializable;

public class Feature implements Serializable {

    public FeatureBean features;
}
