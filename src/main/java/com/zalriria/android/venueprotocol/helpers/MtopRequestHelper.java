/*
 * Contract for sending Mtop API requests with string parameters and reporting the outcome to a
 * listener typed by its result.
 */
package com.zalriria.android.venueprotocol.helpers;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocol;

import java.util.Map;

public interface MtopRequestHelper extends VenueProtocol.ProtocolHelper {

    /**
     * An interface field is implicitly static and final, so this is a fixed constant "1.0".
     */
    public static String featureVersion = "1.0";

    public void mtopRequest(String api, String key, Map<String, String> paramHolder, MtopRequestListener listener);

    public void mtopRequest(String api, String version, Map<String, String> paramHolder, boolean isNeedEncode, boolean useWua, MtopRequestListener listener);

    public interface MtopRequestListener<T> {
        public void onSuccess(int id, T result);

        public boolean onError(int id, String url, String msg);
    }

    /**
     * Fixes the result type to JSONObject for JSON responses.
     */
    public interface JSONMtopRequestListener extends MtopRequestListener<JSONObject> {
    }

}
