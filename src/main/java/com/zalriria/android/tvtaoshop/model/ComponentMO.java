/*
 * Holds one page component read from a JSON object: background, product container, floor flag,
 * page identity, paging flag, report data, the request API with its version and params, and view
 * templates. The static factory fills every field through org.json opt accessors, so a missing key
 * gives an empty string or a null array instead of throwing; the getters and setters only store
 * and return values.
 */
package com.zalriria.android.tvtaoshop.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComponentMO {
    private String bgColor;
    private String bgPic;
    private JSONArray container;//商品数据容器
    private String hasFloor;//页面模板是否存在浮层
    private String pageId;//页面id
    private String pageName;//页面名称
    /**
     * Unlike the other flags this is a real boolean, derived in the factory from the JSON value's
     * string form.
     */
    private boolean hasNextPage;
    private String report;//数据上报对象
    private String requestApi;
    private String requestApiVersion;
    private String requestParams;
    private JSONArray virtualViewTemplate;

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

    public void setContainer(JSONArray container) {
        this.container = container;
    }

    /**
     * Returns null for a null input, so callers must check the result before use; a non-null input
     * always yields an object, even if every key is absent.
     */
    public static ComponentMO createFromJSONObject(JSONObject component){
        if(component == null){
            return null;
        }
        ComponentMO mo = new ComponentMO();
        mo.setBgColor(component.optString("bgColor"));
        mo.setBgPic(component.optString("bgPic"));
        // Null when the key is missing or its value is not a JSON array, so readers of
        // getContainer must handle null.
        mo.setContainer(component.optJSONArray("container"));
        mo.setHasFloor(component.optString("hasFloor"));
        mo.setPageId(component.optString("pageId"));
        // optString turns a JSON true or the string "true" into "true", so both set the flag;
        // "TRUE", "1", false or a missing key all leave it false.
        String hasNextPage = component.optString("hasNextPage");
        if("true".equals(hasNextPage)){
            mo.setHasNextPage(true);
        }else{
            mo.setHasNextPage(false);
        }
        mo.setPageName(component.optString("pageName"));
        mo.setReport(component.optString("report"));
        mo.setRequestApi(component.optString("requestApi"));
        mo.setRequestApiVersion(component.optString("requestApiVersion"));
        mo.setRequestParams(component.optString("requestParams"));
        // Like the container, this is null when the key is absent or not an array.
        mo.setVirtualViewTemplate(component.optJSONArray("virtualViewTemplate"));
        return mo;
    }
}
