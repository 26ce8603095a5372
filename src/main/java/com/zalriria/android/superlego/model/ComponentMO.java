/*
 * Data holder for one page's configuration: background, request settings for fetching content,
 * paging state, and the raw JSON arrays and object that describe containers, sidebar and view
 * templates. createFromJSONObject fills every field from a JSON object. The getters and setters
 * only read and replace fields, without validation or conversion.
 */
package com.zalriria.android.superlego.model;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;

public class ComponentMO {
    private String pageId;
    private String requestApi;
    private String requestApiVersion;
    /**
     * Kept as the string read from JSON; nothing in this class parses it further.
     */
    private String requestParams;
    private String bgColor;
    private String bgPic;
    /**
     * Kept as the raw string from JSON, not converted to a boolean, unlike hasNextPage.
     */
    private String hasFloor;
    //分页特有字段
    private boolean hasNextPage;
    private String pageName;

    private String supportZxwj;

    private String report;

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getRequestApiVersion() {
        return requestApiVersion;
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.requestApiVersion = requestApiVersion;
    }

    public JSONArray getVirtualViewTemplate() {
        return virtualViewTemplate;
    }

    public void setVirtualViewTemplate(JSONArray virtualViewTemplate) {
        this.virtualViewTemplate = virtualViewTemplate;
    }

    /**
     * Stored as the JSONArray taken from the source object and left unparsed here.
     */
    private JSONArray virtualViewTemplate;

    public String getRequestApi() {
        return requestApi;
    }

    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }


    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgPic() {
        return bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public String getHasFloor() {
        return hasFloor;
    }

    public void setHasFloor(String hasFloor) {
        this.hasFloor = hasFloor;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }


    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public JSONArray getContainer() {
        return container;
    }

    public void setSidebar(JSONObject sidebar) {
        this.sidebar = sidebar;
    }

    public JSONObject getSidebar() {
        return sidebar;
    }

    public void setContainer(JSONArray container) {
        this.container = container;
    }

    /**
     * Filled from the "container" key; sidebar below comes from the key "sideBar", whose casing
     * differs from the field name.
     */
    private JSONArray container;
    private JSONObject sidebar;


    public String getSupportZxwj() {
        return supportZxwj;
    }

    public void setSupportZxwj(String supportZxwj) {
        this.supportZxwj = supportZxwj;
    }

    /**
     * 解析工具类
     * Key对应自身的命名
     */
    public static ComponentMO createFromJSONObject(JSONObject jsonObject) {
        // A null source yields null rather than an empty instance, so callers must check the
        // result.
        if (jsonObject == null) {
            return null;
        }
        ComponentMO pageMO = new ComponentMO();
        pageMO.bgColor = jsonObject.optString("bgColor");
        pageMO.supportZxwj = jsonObject.optString("supportZxwj");
        pageMO.bgPic = jsonObject.optString("bgPic");
        pageMO.container = jsonObject.optJSONArray("container");
        pageMO.hasFloor = jsonObject.optString("hasFloor");
        pageMO.pageId = jsonObject.optString("pageId");
        // Only an exact, case-sensitive "true" sets the flag; "TRUE", "1" or a missing key all
        // leave it false.
        pageMO.hasNextPage = "true".equals(jsonObject.optString("hasNextPage"));
        pageMO.pageName = jsonObject.optString("pageName");
        pageMO.report = jsonObject.optString("report");
        // The JSON key is "sideBar" with a capital B; a source that uses "sidebar" does not fill
        // this field.
        pageMO.sidebar = jsonObject.optJSONObject("sideBar");
        pageMO.requestApi = jsonObject.optString("requestApi");
        pageMO.requestApiVersion = jsonObject.optString("requestApiVersion");
        pageMO.requestParams = jsonObject.optString("requestParams");
        pageMO.virtualViewTemplate = jsonObject.optJSONArray("virtualViewTemplate");
        return pageMO;
    }
}
