/*
 * Describes one award entry; the Java names date and status map to the JSON keys gmtModified and
 * benefitDesc, both in the @JSONField annotations and in createFromJSON.
 */
package com.zalriria.android.tvpromotion.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.android.tvviews.json.JSONObject;

public class AwardInfo {

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "pictUrl")
    public String pictUrl;

    @JSONField(name = "gmtModified")
    public String date;

    @JSONField(name = "benefitDesc")
    public String status;

    /**
     * Returns null for null input, which AwardData relies on to drop the entry; otherwise each
     * field is read with optString.
     */
    public static AwardInfo createFromJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AwardInfo awardInfo = new AwardInfo();

        awardInfo.title = jsonObject.optString("title");
        awardInfo.pictUrl = jsonObject.optString("pictUrl");
        awardInfo.date = jsonObject.optString("gmtModified");
        awardInfo.status = jsonObject.optString("benefitDesc");

        return awardInfo;
    }

}
