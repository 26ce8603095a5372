// Stand-in for the Blitz bridge's BzResult (outside code that no registry may serve here): the JSON
// answer to a JS call, {"ret":"HY_SUCCESS"|"HY_FAILED"|..., "data":{...}}; failed until set otherwise.
package com.yunos.tv.blitz.data;

import org.json.JSONException;
import org.json.JSONObject;

public class BzResult {

    public static final BzResult RET_FAIL = new BzResult("HY_FAILED");

    private String result;
    private final JSONObject data = new JSONObject();

    public BzResult() {
        this("HY_FAILED");
    }

    public BzResult(String result) {
        this.result = result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccess() {
        result = "HY_SUCCESS";
    }

    public void addData(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            // a key is never null here
        }
    }

    public String toJsonString() {
        JSONObject o = new JSONObject();
        try {
            o.put("ret", result);
            o.put("data", data);
        } catch (JSONException e) {
            // keys are fixed
        }
        return o.toString();
    }
}
