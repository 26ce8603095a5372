/*
 * Contract for the main page's data calls: device login, server time lookup and area lookup.
 */
package com.tv.ott.mvp.model;

import android.content.Context;

import java.util.Map;

public interface MainPageModel {
    void machineLogin(Map<String,Object> queryMap,Context context);
    void serverTime(Context context);
    void requestAreaId(Context context,String url);
}
