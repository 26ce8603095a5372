/*
 * Holds one tab's page content, a hasFloor flag and the raw container array, built by
 * createFromJSON from the tab's page object.
 */
package com.zalriria.android.tvtaoshop.model;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;

public class ShopPageMO {
    private boolean hasFloor;
    private JSONArray container;

    public boolean isHasFloor() {
        return hasFloor;
    }

    public void setHasFloor(boolean hasFloor) {
        this.hasFloor = hasFloor;
    }

    public JSONArray getContainer() {
        return container;
    }

    public void setContainer(JSONArray container) {
        this.container = container;
    }

    public static ShopPageMO createFromJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ShopPageMO shopPageMO = new ShopPageMO();
        // True only when the value is exactly the text true. Any other casing, or no value, gives
        // false, which differs from ShopInfoMO.isFollow, where case is ignored.
        shopPageMO.hasFloor = "true".equals(jsonObject.optString("hasFloor"));
        shopPageMO.container = jsonObject.optJSONArray("container");
        return shopPageMO;
    }
}
