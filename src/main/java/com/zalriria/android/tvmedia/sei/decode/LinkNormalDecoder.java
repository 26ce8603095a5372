/*
 * Accepts only JSON whose bizCode is missing or empty, and wraps the whole JSON text in a
 * LinkNormalInfo flagged true; any non-empty bizCode returns null. It reports mode type 0.
 */
package com.zalriria.android.tvmedia.sei.decode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvmedia.model.LinkInfo;
import com.zalriria.android.tvmedia.model.LinkNormalInfo;

public class LinkNormalDecoder implements LinkDecode {
    @Override
    public LinkInfo decode(JSONObject jsonObject) {
        String bizCode = jsonObject.getString("bizCode");
        if (TextUtils.isEmpty(bizCode)) {
            return new LinkNormalInfo(jsonObject.toString(), true);
        }
        return null;
    }

    @Override
    public int getModeType() {
        return 0;
    }
}
