/*
 * Contract for turning SEI JSON into link info, with an integer mode tag.
 */
package com.zalriria.android.tvmedia.sei.decode;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvmedia.model.LinkInfo;

public interface LinkDecode {
    LinkInfo decode(JSONObject jsonObject);

    int getModeType();
}
