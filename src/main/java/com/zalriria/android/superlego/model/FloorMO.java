/*
 * Parses one floor entry from JSON into a type string, an optional Style and a list of FloorItemMO
 * items. Each item is parsed by FloorItemMO.resolveFromJson. The getters shield callers from
 * nulls: getType gives "" and getItems an empty list when the field was never set.
 */
package com.zalriria.android.superlego.model;

import android.util.Log;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.view.floor.model.FloorItemMO;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;

import java.util.ArrayList;
import java.util.List;

public class FloorMO {
    public static final String TAG = "FloorMO";
    private Style style;
    private List<FloorItemMO> items;

    private String type;

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * The empty list returned when items is null is a new object that is not stored, so adding to
     * it changes nothing in this FloorMO.
     */
    public List<FloorItemMO> getItems() {
        if (items == null) {
            return new ArrayList<FloorItemMO>();
        }
        return items;
    }

    public void setItems(List<FloorItemMO> items) {
        this.items = items;
    }

    /**
     * 解析工具类
     * Key对应自身的命名
     */
    public static FloorMO resolveFromJson(JSONObject jsonObject)
    {
        if (jsonObject == null)
        {
            return null;
        }
        FloorMO navigationBarMO = new FloorMO();
        if (jsonObject != null)
        {
            // Any exception in this block is printed and swallowed. The caller still gets the
            // object with whatever was set before the failure, e.g. a type but no items if style
            // parsing throws.
            try
            {
                navigationBarMO.setType(jsonObject.optString("type"));
                // A Style is created only when a "style" object is present; otherwise getStyle
                // returns null.
                if (jsonObject.optJSONObject("style") != null)
                {
                    Style style = new Style();
                    style.parseWith(jsonObject.optJSONObject("style"));
                    navigationBarMO.setStyle(style);
                    // Logs the parsed height at error level under tag FloorMO each time a style is
                    // parsed.
                    Log.e(TAG,""+style.height);
                }
                // Without an "items" array, items stays null, which getItems turns into an empty
                // list.
                if (jsonObject.optJSONArray("items") != null)
                {
                    navigationBarMO.setItems(getNavigationBarItems(jsonObject.optJSONArray("items")));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return navigationBarMO;
    }

    private static List<FloorItemMO> getNavigationBarItems(JSONArray jsonArray) {
        List<FloorItemMO> bars = new ArrayList<FloorItemMO>();
        if (jsonArray == null)
        {
            return bars;
        }
        for (int i = 0; i < jsonArray.length(); i++)
        {
            // Adds one entry per index, in array order, passing each element as returned by
            // optJSONObject to FloorItemMO.resolveFromJson.
            bars.add(FloorItemMO.resolveFromJson(jsonArray.optJSONObject(i)));
        }
        return bars;
    }
}
