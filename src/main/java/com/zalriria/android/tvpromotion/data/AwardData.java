/*
 * Holds one page of award records plus its paging counters, filled either by fastjson through the
 * @JSONField names or by hand through createFromJSON, which reads the same keys, including the
 * capitalised "PageSize".
 */
package com.zalriria.android.tvpromotion.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AwardData {

    @JSONField(name = "hasNextPage")
    public boolean hasNextPage;

    @JSONField(name = "pageNum")
    public int pageNum;

    @JSONField(name = "PageSize")
    public int pageSize;

    @JSONField(name = "pages")
    public int pages;

    @JSONField(name = "size")
    public int size;

    @JSONField(name = "total")
    public int total;

    @JSONField(name = "data")
    public List<AwardInfo> awards;

    /**
     * Returns null for null input; otherwise every scalar comes from an opt getter, so a missing
     * key leaves that field at the getter's fallback instead of failing.
     */
    public static AwardData createFromJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AwardData awardData = new AwardData();
        awardData.hasNextPage = jsonObject.optBoolean("hasNextPage");
        awardData.pageNum = jsonObject.optInt("pageNum");
        awardData.pageSize = jsonObject.optInt("PageSize");
        awardData.pages = jsonObject.optInt("pages");
        awardData.size = jsonObject.optInt("size");
        awardData.total = jsonObject.optInt("total");
        // awards stays null when "data" is absent but becomes a list when it is present; entries
        // for which AwardInfo.createFromJSON returns null are skipped, so awards can be shorter
        // than the array.
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray != null) {
            awardData.awards = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                AwardInfo awardInfo = AwardInfo.createFromJSON(jsonArray.optJSONObject(i));
                if (awardInfo != null) {
                    awardData.awards.add(awardInfo);
                }
            }
        }
        return awardData;
    }
}
