/*
 * Base class for each API request: subclasses supply a URL, a request code and a parser, and may
 * override the method, POST parameters and headers. parse takes the response text and builds a
 * JSON tree from it. It then lets parseParam turn the tree into a result object, which is posted
 * to the handler with what set to the request code. Errors go through RequestError with a
 * different message layout.
 */
package com.tv.ott.request;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tv.ott.util.MyLog;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBuild {

    public final static int Request_Success = 10001;
    public final static int Request_Error = 10002;
    public final static int Request_NetWork_Error = 10003;

    protected final String NODE = "data";
    private Handler handler = null;
    public String header = "";

    public BaseBuild(Handler handler) {
        this.handler = handler;
    }

    public enum METHOD {
        GET,
        POST,
    };

    public METHOD getMethod() {
        return METHOD.GET;
    }

    /**
     * 设置回调
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected final Handler getHandler() {
        return this.handler;
    }

    public Map<String, String> postParams() {
        return null;
    }

    public HashMap<String, String> getHeaders() {
        return null;
    }

    public abstract String getRequestUrl(Map<String, Object> params);

    public abstract Object parseParam(JsonElement element, Map<String, String> header);

    public abstract int getRequestCode();

    /**
     * 解析json数据
     */
    public void parse(String json, Map<String, String> header) {
        MyLog.Loge("BaseBuild.parse", json);
        try {
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(json);
            Object obj = parseParam(je, header);
            // A null result means nothing is posted. The subclasses use this for responses that
            // should not reach the UI, such as the first step of chained payment requests.
            if (obj != null)
                sendMessage(obj);
        } catch (Exception e) {
            // Any exception from the JSON parser or from parseParam becomes an error message here
            // rather than propagating.
            RequestError("格式错误");
            e.printStackTrace();
        }
    }

    protected void sendMessage(Object obj) {
        if (this.handler != null) {
            // obtainMessage ties the message to this handler and sets what to the request code, so
            // receivers tell results apart by code.
            Message msg = this.handler.obtainMessage(this.getRequestCode());
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    public void RequestError(String error) {
        MyLog.Loge("BaseBuild.RequestError", error);
        Message msgMessage = Message.obtain();
        // Error messages carry what 1, with the request code in arg1 and the error text in obj.
        // Results instead use the request code as what.
        msgMessage.what = 1;
        msgMessage.arg1 = this.getRequestCode();
        msgMessage.obj = error;
        if (this.handler != null) {
            handler.sendMessage(msgMessage);
        }
    }
}
