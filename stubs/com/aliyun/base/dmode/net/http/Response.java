// Stand-in for the platform base library's HTTP Response (outside code that no registry may serve here).
package com.aliyun.base.dmode.net.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class Response {

    private final int code;
    private final byte[] body;

    public Response(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        try {
            return new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(body);
        }
    }

    /** The body as a JSON object; null when it is not one. */
    public JSONObject getJSONObject() {
        try {
            return new JSONObject(getBody());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "Response[" + code + "] " + getBody();
    }
}
