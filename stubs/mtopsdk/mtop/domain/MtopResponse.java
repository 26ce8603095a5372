// Stand-in for the mtop SDK's MtopResponse (outside code that no registry may serve here): what the
// gateway answered (HTTP code, headers, body), with "ret" and "data" read from the body's JSON.
package mtopsdk.mtop.domain;

import mtopsdk.mtop.util.MtopStatistics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class MtopResponse implements java.io.Serializable {

    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String SUCCESS = "SUCCESS";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private String[] ret;
    private byte[] bytedata;
    private transient JSONObject dataJsonObject;
    private int responseCode;
    private Map<String, List<String>> headerFields;
    private transient MtopStatistics mtopStat;

    public MtopResponse() {
    }

    public MtopResponse(String retCode, String retMsg) {
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this(retCode, retMsg);
        this.api = api;
        this.v = v;
    }

    /** Reads api, v, ret (as "CODE::message") and data from the body. */
    public void parseJsonByte() {
        if (bytedata == null || bytedata.length == 0) {
            if (retCode == null) retCode = "ANDROID_SYS_JSONDATA_BLANK";
            return;
        }
        try {
            JSONObject body = new JSONObject(new String(bytedata, "UTF-8"));
            if (api == null) api = body.optString("api", null);
            if (v == null) v = body.optString("v", null);
            JSONArray r = body.optJSONArray("ret");
            if (r != null) {
                ret = new String[r.length()];
                for (int i = 0; i < r.length(); i++) ret[i] = r.optString(i);
                if (ret.length > 0) {
                    String[] parts = ret[0].split("::", 2);
                    retCode = parts[0];
                    retMsg = parts.length > 1 ? parts[1] : "";
                }
            }
            dataJsonObject = body.optJSONObject("data");
        } catch (Exception e) {
            retCode = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
            retMsg = e.getMessage();
        }
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode) && responseCode == 200;
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode) || "ERR_SID_INVALID".equals(retCode);
    }

    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(retCode) || responseCode < 0;
    }

    public boolean isSystemError() {
        return retCode != null && (retCode.startsWith("FAIL_SYS_") || retCode.startsWith("ANDROID_SYS_"));
    }

    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(retCode);
    }

    public boolean isApiLockedResult() {
        return "FAIL_SYS_API_LOCKED".equals(retCode);
    }

    public boolean isMtopServerError() {
        return responseCode >= 500;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String[] getRet() {
        return ret;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public void setDataJsonObject(JSONObject dataJsonObject) {
        this.dataJsonObject = dataJsonObject;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public MtopStatistics getMtopStat() {
        return mtopStat;
    }

    public void setMtopStat(MtopStatistics mtopStat) {
        this.mtopStat = mtopStat;
    }

    public String getFullKey() {
        return api + "$" + v;
    }

    @Override
    public String toString() {
        return "MtopResponse[api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + ", data=" + dataJsonObject + "]";
    }
}
