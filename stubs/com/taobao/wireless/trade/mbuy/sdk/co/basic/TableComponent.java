// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.ArrayList;
import java.util.List;

public class TableComponent extends Component {
    public TableComponent() {
        super();
    }

    public TableComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public int getRowNum() {
        return fields.getIntValue("rowNum");
    }

    /** The cell at row, column of fields.slot (an array of rows, each an array of {value}); empty when missing. */
    public Slot getSlot(int row, int column) {
        JSONArray rows = fields.getJSONArray("slot");
        JSONArray cells = rows == null || row >= rows.size() ? null : rows.getJSONArray(row);
        return new Slot(cells == null || column >= cells.size() ? null : cells.getJSONObject(column));
    }

    public static class Slot {
        private final JSONObject cell;

        Slot(JSONObject cell) {
            this.cell = cell;
        }

        public String getValue() {
            return cell == null ? null : cell.getString("value");
        }
    }
}
