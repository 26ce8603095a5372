/*
 * Describes one shop tab: its label and type, the request api name, version and params used to
 * load it, and an optional page. createFromJSON copies the string fields by key. It hands the page
 * object to ShopPageMO, which gives null when it receives no object.
 */
package com.zalriria.android.tvtaoshop.model;

import com.zalriria.android.tvviews.json.JSONObject;

public class ShopTabMO {
    private String text;
    private String type;
    private String requestApi;
    private String requestApiVersion;
    /**
     * Kept as the raw string from JSON; nothing here parses it.
     */
    private String requestParams;
    private ShopPageMO page;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRequestApi() {
        return requestApi;
    }

    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    public String getRequestApiVersion() {
        return requestApiVersion;
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.requestApiVersion = requestApiVersion;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    public ShopPageMO getPage() {
        return page;
    }

    public void setPage(ShopPageMO page) {
        this.page = page;
    }

    /**
     * Returns null for a null argument; ShopMO relies on this to drop such elements from its tab
     * list.
     */
    public static ShopTabMO createFromJSON(JSONObject jsonObject) {
        if (jsonObject != null) {

            ShopTabMO shopTabMO = new ShopTabMO();
            shopTabMO.text = jsonObject.optString("text");
            shopTabMO.type = jsonObject.optString("type");
            shopTabMO.requestApi = jsonObject.optString("requestApi");
            shopTabMO.requestApiVersion = jsonObject.optString("requestApiVersion");
            shopTabMO.requestParams = jsonObject.optString("requestParams");
            // page may be null, so callers of getPage must check it before use.
            shopTabMO.page = ShopPageMO.createFromJSON(jsonObject.optJSONObject("page"));
            return shopTabMO;
        }
        return null;
    }
}
