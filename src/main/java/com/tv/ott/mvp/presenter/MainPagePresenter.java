/*
 * Contract the main screen calls to start login, fetch server time and look up an area code.
 */
package com.tv.ott.mvp.presenter;

import android.content.Context;

public interface MainPagePresenter {
    void requestLogin(Context context,String userId,int time);

    void requestLogin(Context context,String userId,String redirectUrl, int time);

    void serverTime(Context context);

    void areaCode(Context context, String url);
}
