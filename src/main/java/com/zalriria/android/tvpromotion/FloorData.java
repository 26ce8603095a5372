/*
 * Models one promotion floor: floor id strings, a recommendation entry and a list of items. Fields
 * carry fastjson names for annotation-based mapping, while createFromJSON parses the same keys by
 * hand; the nested RecommendEntry follows the same pattern.
 */
package com.zalriria.android.tvpromotion;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.android.tvpromotion.data.ItemDTO;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FloorData {

    @JSONField(name = "floorNumList")
    public List<String> floorIds;

    @JSONField(name = "recommendEntryDTO")
    public RecommendEntry recommendEntry;

    @JSONField(name = "itemDTOList")
    public List<ItemDTO> items;

    /**
     * Null input gives null; a missing array leaves its list null rather than empty, so callers
     * can tell absent data from an empty list.
     */
    public static FloorData createFromJSON(JSONObject jsonObject) {
        if(jsonObject == null) {
            return null;
        }
        FloorData floor = new FloorData();
        JSONArray floorNumList = jsonObject.optJSONArray("floorNumList");
        if(floorNumList != null) {
            floor.floorIds = new ArrayList<String>();
            for(int i = 0; i < floorNumList.length(); i ++) {
                String floorNum = floorNumList.optString(i);
                // Null entries are skipped, so floorIds can be shorter than the source array.
                if(floorNum != null) {
                    floor.floorIds.add(floorNum);
                }
            }
        }

        // A missing recommendEntryDTO object makes recommendEntry null, because
        // RecommendEntry.createFromJSON returns null for null input.
        floor.recommendEntry = RecommendEntry.createFromJSON(jsonObject.optJSONObject("recommendEntryDTO"));

        JSONArray array = jsonObject.optJSONArray("itemDTOList");
        if(array != null) {
            floor.items = new ArrayList<ItemDTO>();
            for(int i = 0; i < array.length(); i ++) {
                ItemDTO item = ItemDTO.createFromJSON(array.optJSONObject(i));
                // Items for which ItemDTO.createFromJSON returns null are dropped, so list indices
                // may not match positions in the JSON array.
                if(item != null) {
                    floor.items.add(item);
                }
            }
        }

        return floor;
    }

    public static class RecommendEntry {

        @JSONField(name = "namePicHeadUrl")
        public String bgImg1;

        @JSONField(name = "namePicTailUrl")
        public String bgImg2;

        @JSONField(name = "showMorePicUrl")
        public String loadMoreImg;

        @JSONField(name = "floorNum")
        public String floorNum;

        @JSONField(name = "recommendId")
        public String recommendId;

        @JSONField(name = "rowsLimit")
        public int rowsLimit;

        /**
         * Reads each field with optString or optInt, so missing keys take whatever defaults those
         * methods return.
         */
        public static RecommendEntry createFromJSON(JSONObject jsonObject) {
            if(jsonObject == null) {
                return null;
            }
            RecommendEntry entry = new RecommendEntry();
            entry.bgImg1 = jsonObject.optString("namePicHeadUrl");
            entry.bgImg2 = jsonObject.optString("namePicTailUrl");
            entry.loadMoreImg = jsonObject.optString("showMorePicUrl");
            entry.floorNum = jsonObject.optString("floorNum");
            entry.rowsLimit = jsonObject.optInt("rowsLimit");
            entry.recommendId = jsonObject.optString("recommendId");
            return entry;
        }

    }

}
