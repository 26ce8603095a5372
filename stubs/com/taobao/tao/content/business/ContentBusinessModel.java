// Stand-in for the content business SDK's ContentBusinessModel (outside code that no registry may serve here).
package com.taobao.tao.content.business;

public class ContentBusinessModel {
    public String itemId;
    public org.json.JSONArray itemIds;
    public String adUserId;
    public String contentId;
    public String scenceId;
    public String source;
    public String pageName;
    public String tcpBid;
    public String sId;
    public String ct;
    public org.json.JSONObject context;
    public org.json.JSONObject dataAttributes;
    public String url;
    public String sourceType;
    public String trackSource;
    public String trackSubSource;
    public String actionSource;
}
