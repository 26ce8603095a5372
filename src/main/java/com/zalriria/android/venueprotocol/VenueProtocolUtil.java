/*
 * Static helpers for venue protocol cells: decoding a comma-prefixed Base64 image string into a
 * Bitmap, routing a click, and flattening a JSON object into a string map. A click goes either to
 * the cell's UriHandleHelper service or to a BaseAction. That BaseAction is built from action JSON
 * by the VenueProtocol singleton, and its handleAction then runs with the same context, cell and
 * view.
 */
package com.zalriria.android.venueprotocol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VenueProtocolUtil {

    /**
     * Only the text after the first comma is decoded as Base64, so "data:image/png;base64,AAAA"
     * decodes "AAAA". A null string, input with no comma, or any decode error throws inside the
     * try and the method returns null.
     */
    public static Bitmap stringToBitmap(String encodedImage) {
        Bitmap bitmap = null;
        try {
            String[] split = encodedImage.split(",");
            byte[] decode = Base64.decode(split[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A non-empty Uri always takes priority, and the action JSON is only read when Uri is null or
     * empty. On either path, nothing happens if the needed service or parsed action is missing.
     */
    public static void handlerClick(Context mContext, String Uri, JSONObject action, View view, BaseCell baseCell) {
        if (!TextUtils.isEmpty(Uri)) {
            if (baseCell.serviceManager != null) {
                UriHandleHelper uriHandleHelper = baseCell.serviceManager.getService(UriHandleHelper.class);
                if (uriHandleHelper != null) {
                    uriHandleHelper.handleUri(Uri);
                }
            }
        } else {
            VenueProtocol venueProtocol = VenueProtocol.getInstance();
            BaseAction baseAction = venueProtocol.parseAction(action);
            if (baseAction != null) {
                baseAction.handleAction(mContext, baseCell,view);
            }
        }
    }

    /**
     * Null or empty text returns null rather than an empty map, while malformed JSON propagates as
     * a JSONException.
     */
    public static Map<String, String> JSONtoMap(String params) throws JSONException {
        if (TextUtils.isEmpty(params)) return null;
        JSONObject jsonObject = new JSONObject(params);
        return JSONtoMap(jsonObject);
    }

    /**
     * Each top-level key becomes one entry holding String.valueOf of its value, so a nested object
     * or array is stored as its text form and a Java null becomes "". A null object returns null.
     */
    public static Map<String,String> JSONtoMap(JSONObject params) throws JSONException{
        if(params == null) return null;
        Map<String,String> map = new HashMap<>();
        Iterator<String> iterator = params.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            Object value = params.get(key);
            map.put(key,value == null ? "" : String.valueOf(value));
        }
        return map;
    }
}
