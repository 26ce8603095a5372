/*
 * Parses a navigation bar description from JSON into a type string, a hide flag, an optional Style
 * and a list of NavigationBarItemMO entries. Each entry is parsed by
 * NavigationBarItemMO.resolveFromJson. The getters shield callers from nulls: getType gives "" and
 * getItems an empty list when the field was never set.
 */
package com.zalriria.android.superlego.model;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.view.navigationbar.model.NavigationBarItemMO;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;

import java.util.ArrayList;
import java.util.List;

public class NavigationBarMO {
    private Style style;
    private boolean hide;
    private List<NavigationBarItemMO> items;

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

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * The empty list returned when items is null is a new object that is not stored, so adding to
     * it changes nothing in this NavigationBarMO.
     */
    public List<NavigationBarItemMO> getItems() {
        if (items == null) {
            return new ArrayList<NavigationBarItemMO>();
        }
        return items;
    }

    public void setItems(List<NavigationBarItemMO> items) {
        this.items = items;
    }

    /**
     * 解析工具类
     * Key对应自身的命名
     */
    public static NavigationBarMO resolveFromJson(JSONObject jsonObject)
    {
        // A null source yields null rather than an empty instance, so callers must check the
        // result.
        if (jsonObject == null)
        {
            return null;
        }
        NavigationBarMO navigationBarMO = new NavigationBarMO();
        if (jsonObject != null)
        {
            // Any exception in this block is printed and swallowed. The caller still gets the
            // partly filled object, e.g. type and hide set but no items if style parsing throws.
            try
            {
                navigationBarMO.setType(jsonObject.optString("type"));
                // Read with optBoolean; the field is false before this call.
                navigationBarMO.setHide(jsonObject.optBoolean("hide"));
                // A Style is created only when a "style" object is present; otherwise getStyle
                // returns null.
                if (jsonObject.optJSONObject("style") != null)
                {
                    Style style = new Style();
                    style.parseWith(jsonObject.optJSONObject("style"));
                    navigationBarMO.setStyle(style);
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

    private static List<NavigationBarItemMO> getNavigationBarItems(JSONArray jsonArray) {
        List<NavigationBarItemMO> bars = new ArrayList<NavigationBarItemMO>();
        if (jsonArray == null)
        {
            return bars;
        }
        for (int i = 0; i < jsonArray.length(); i++)
        {
            // Adds one entry per index, in array order, passing each element as returned by
            // optJSONObject to NavigationBarItemMO.resolveFromJson.
            bars.add(NavigationBarItemMO.resolveFromJson(jsonArray.optJSONObject(i)));
        }
        return bars;
    }
}
