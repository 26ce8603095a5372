package com.taobao.K2WebView.VideoView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An mtop answer as a video item carries it: {"api":..., "ret":[...], "data":{...}}.
 */
public class MtopReponse {
    private JSONObject result;

    /**
     * Null when the text is no JSON object.
     */
    public static MtopReponse fromJson(String json) {
        try {
            MtopReponse reponse = new MtopReponse();
            reponse.result = new JSONObject(json).optJSONObject("data");
            return reponse;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The "data" object, or null when there is none.
     */
    public JSONObject getResult() {
        return result;
    }
}
