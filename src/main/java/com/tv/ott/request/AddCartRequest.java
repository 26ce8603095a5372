/*
 * Adds an item to the shopping cart with a GET to a fixed cart path under Constants.HOST. The
 * request parameters map is not used to build the URL.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.constant.Constants;

import java.util.Map;

public class AddCartRequest extends BaseBuild {

    public String apiURL(){
        return "/api/v2/shopping/cart/add_item";
    }

    public AddCartRequest(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> params) {
        return Constants.HOST + apiURL();
    }

    @Override
    public Object parseParam(JsonElement je, Map<String, String> params) {
        // The response body is ignored. Any text that parses as JSON therefore posts code 256 with
        // obj set to 1, and unparsable text goes to RequestError instead.
        return 1;
    }

    @Override
    public int getRequestCode() {
        return 256;
    }

}
