/*
 * Models the order-list reply that fastjson parses: data holds paging meta and a group list, where
 * each element maps string keys to lists of cells. Each cell holds CellData entries whose
 * free-form fields map carries the actual values. Cell.findCellData picks an entry by type and
 * tag, and CellData reads or writes its fields map, so later code can add values to a parsed
 * response in place.
 */
package com.zalriria.android.tvorder.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

public class OrderListResponse {
    public static class CellData {

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "type")
        public String type;

        @JSONField(name = "tag")
        public String tag;

        @JSONField(name = "fields")
        public Map<String, Object> fields;


        /**
         * Unchecked cast to whatever type the caller assigns; a mismatched type fails with
         * ClassCastException at the caller's assignment. Requires a non-null fields map.
         */
        public <T> T getFieldData(String name) {
            return (T) fields.get(name);
        }

        /**
         * Does nothing when fields is null, so values written to such an entry are dropped.
         */
        public void putFieldData(String key, String object) {
            if (this.fields != null)
                this.fields.put(key, object);
        }
    }

    public static class Cell {
        @JSONField(name = "cellType")
        public String cellType;
        @JSONField(name = "cellData")
        public List<CellData> cellData;

        /**
         * Returns the first entry whose tag and type both match, ignoring case, or null when an
         * argument or the list is null or nothing matches; ("biz", "storage") matches type BIZ
         * with tag Storage.
         */
        public CellData findCellData(String type, String tag) {
            if (type != null && tag != null && cellData != null) {
                for (CellData item : cellData) {
                    if (tag.equalsIgnoreCase(item.tag) && type.equalsIgnoreCase(item.type)) {
                        return item;
                    }
                }
            }
            return null;
        }
    }


    public static class OrderListData {

        @JSONField(name = "meta")
        public Meta meta;
        /**
         * Each element maps keys to the cells under them; readers iterate every key of every map.
         */
        @JSONField(name = "group")
        public List<Map<String, List<Cell>>> group;
    }

    public static class Meta {

        @JSONField(name = "page")
        public Page page;
    }

    public static class Page {

        @JSONField(name = "prefetchCount")
        public String prefetchCount;

        @JSONField(name = "fields")
        public Map<String, String> fields;
    }

    @JSONField(name = "data")
    public OrderListData data;
}
