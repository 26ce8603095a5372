/*
 * Requests the server time from HOST plus SERVER_TIME and returns it as an int, with 0 standing
 * for failure.
 */
package com.tv.ott.request.build;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.Map;

public class ServerTimeBuilder extends BaseBuild {

    public ServerTimeBuilder(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
	return Constants.HOST + Constants.SERVER_TIME;
    }

    /**
     * Posts a message whose what is the request code and whose obj is 0, the same shape a failed
     * parse produces, then defers to the base handling. Nothing at all happens when no handler is
     * set.
     */
    @Override
    public void RequestError(String errorCode) {
        if (getHandler() != null) {
            Message msg = getHandler().obtainMessage();
            msg.what = getRequestCode();
            msg.obj = 0;
            getHandler().sendMessage(msg);
            super.RequestError(errorCode);
        }
    }

    @Override
    public Object parseParam(JsonElement json, Map<String, String> headers) {
	int time = 0;

	try {
	    int status = json.getAsJsonObject().get("status").getAsInt();
	    // The time is read only when status is 0; any other status or parse error leaves 0, which
	    // the finally block returns.
	    if (status == 0) {
		time = json.getAsJsonObject().get("time").getAsInt();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    return time;
	}
    }

    @Override
    public int getRequestCode() {
	return 34;
    }

}
