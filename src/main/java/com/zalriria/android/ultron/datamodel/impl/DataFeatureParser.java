package com.zalriria.android.ultron.datamodel.impl;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads the features that the entries of an answer's data declare. The cart's entries declare
 * none it uses, so nothing is kept.
 */
public class DataFeatureParser {

    public void parseDataFeature(JSONObject data) {
    }
}
