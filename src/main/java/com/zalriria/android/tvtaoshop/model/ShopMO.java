/*
 * Represents a whole shop page: the focusTab value, the shop header, the list of tabs, and three
 * layout blocks kept as raw JSON. createFromJSON builds it by delegating the header to ShopInfoMO
 * and each tab to ShopTabMO. ShopTabMO in turn parses the tab's page through ShopPageMO, so one
 * call parses the whole tree.
 */
package com.zalriria.android.tvtaoshop.model;

import java.util.ArrayList;
import java.util.List;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;

public class ShopMO {
    private int focusTab;
    private ShopInfoMO shopInfo;
    private List<ShopTabMO> tabs;
    public JSONObject floatLayout;
    public JSONArray sidebars;
    public JSONObject missionLayout;

    public int getFocusTab() {
        return focusTab;
    }

    public void setFocusTab(int focusTab) {
        this.focusTab = focusTab;
    }

    public ShopInfoMO getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfoMO shopInfo) {
        this.shopInfo = shopInfo;
    }

    public List<ShopTabMO> getTabs() {
        return tabs;
    }

    public void setTabs(List<ShopTabMO> tabs) {
        this.tabs = tabs;
    }

    /**
     * jsonObject must not be null, because it is read on the first line without a check; the
     * header, though, may be absent and then becomes null.
     */
    public static ShopMO createFromJSON(JSONObject jsonObject) {
        ShopMO shopMO = new ShopMO();

        shopMO.focusTab = jsonObject.optInt("focusTab");
        shopMO.shopInfo = ShopInfoMO.createFromJSON(jsonObject.optJSONObject("shopInfo"));

        JSONArray tabsJsonArray = jsonObject.optJSONArray("tabs");
        // tabs stays null when the array is missing or empty. Elements for which
        // ShopTabMO.createFromJSON returns null are left out, so tabs can still end up empty when
        // the array is not.
        if (tabsJsonArray != null && tabsJsonArray.length() > 0) {
            shopMO.tabs = new ArrayList<>();
            for (int i = 0; i < tabsJsonArray.length(); i++) {
                ShopTabMO createFromJSON = ShopTabMO.createFromJSON(tabsJsonArray.optJSONObject(i));
                if (createFromJSON != null) {
                    shopMO.tabs.add(createFromJSON);
                }
            }
        }

        shopMO.floatLayout = jsonObject.optJSONObject("floatLayout");
        shopMO.sidebars = jsonObject.optJSONArray("sidebars");
        shopMO.missionLayout = jsonObject.optJSONObject("missionLayout");
        return shopMO;
    }
}
