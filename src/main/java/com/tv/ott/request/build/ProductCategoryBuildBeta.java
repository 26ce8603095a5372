/*
 * Variant of the category request that calls the v2 category path with the id and the current
 * user's credential as query parameters; the response is parsed by the inherited parser.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;

import java.util.Map;

public class ProductCategoryBuildBeta extends ProductCategoryBuilder {

    public ProductCategoryBuildBeta(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
        String id = "";
        // A missing id leaves the query as id= with an empty value.
        if(param != null && param.containsKey("id")){
            id = (String) param.get("id");
        }

        StringBuilder url = new StringBuilder();
        url.append(Constants.HOST).append(Constants.PRODUCT_CATEGORY_V2_STRING)
                .append("?id=").append(id).append("&user_credentials=")
                .append(UserInfo.sharedInstance().getUserCredential());

        return url.toString();
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> headers) {
        return super.parseParam(jsonElement, headers);
    }

    @Override
    public int getRequestCode() {
        // Uses request code 0 in place of the parent's 4.
        return 0;
    }
}
