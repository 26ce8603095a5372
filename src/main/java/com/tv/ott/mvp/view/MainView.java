/*
 * Callbacks the main screen implements to receive login, server-time and area results, failure
 * notices, and redirect targets.
 */
package com.tv.ott.mvp.view;

import com.tv.ott.mvp.bean.Area;
import com.tv.ott.mvp.bean.ServerTime;

import okhttp3.ResponseBody;

public interface MainView {
    void loginMachineData(ResponseBody responseBody);
    void serverTimeData(ServerTime serverTime);
    void areaCodeData(Area area);
    void loginException();
	void serverTimeException();
	void certifacateException(String detail);
    void redirect(String url);
}
