package com.zalriria.android.tvanet.res;

import com.zalriria.android.tvanet.proxy.IRequestParam;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What a TVANet request hands to its callback: the server codes, the decoded body, whether it
 * came from the cache, the response headers and the request that it answers.
 */
public class AResponse<T> {

    private int code;
    private String errorCode;
    private String errorMsg;
    private T data;
    private boolean isCache;
    private String reqInfo;
    private Map<String, String> headerMap = null;

    public AResponse(int code, String errorCode, String errorMsg, T data) {
        this.code = code;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    /**
     * Keeps the api, its version and its parameters as a JSON string, read back by getReqInfo.
     */
    public void bindReqInfo(IRequestParam requestParam) {
        if (requestParam == null) {
            return;
        }
        try {
            JSONObject info = new JSONObject();
            info.put("api", requestParam.getANetApi());
            info.put("v", requestParam.getANetApiVersion());
            if (requestParam.getDataParamsKey() != null) {
                info.put("params", new JSONObject(new HashMap<String, Object>(requestParam.getDataParamsKey())));
            }
            reqInfo = info.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getReqInfo() {
        return reqInfo;
    }

    /**
     * A request succeeds when the server answered with a 2xx code and no error code.
     */
    public boolean isSuccess() {
        return code >= 200 && code < 300 && (errorCode == null || errorCode.length() == 0);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * The server's message for a toast, or a general network hint when the server gave none.
     */
    public String getErrorMsgDefault() {
        return errorMsg == null || errorMsg.length() == 0 ? "网络不给力，请稍后重试" : errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    @Override
    public String toString() {
        return "AResponse{code=" + code + ", errorCode='" + errorCode + "', errorMsg='" + errorMsg
                + "', isCache=" + isCache + ", data=" + data + '}';
    }
}
