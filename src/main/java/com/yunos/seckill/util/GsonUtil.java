/*
 * Turns a JSON answer into the TypeToken's type with one shared Gson; null or empty text gives
 * null without parsing.
 */
package com.yunos.seckill.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Parses the seckill server's JSON answers.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T parseJson(String json, TypeToken<T> typeToken) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return GSON.fromJson(json, typeToken.getType());
    }
}
