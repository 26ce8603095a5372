/*
 * Fetches a list of URLs from HOST plus URL_FILTER and groups them into a map from category
 * keyword to the URLs containing it. Parsing never returns null.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLFilterBuilder extends BaseBuild {

    public URLFilterBuilder(Handler handler) {
	super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
	return Constants.HOST + Constants.URL_FILTER;
    }

    @Override
    public Object parseParam(JsonElement json, Map<String, String> headers) {
	Map<String, List<String>> tmpMap = new HashMap<String, List<String>>();
	try {
	    Gson gson = new Gson();
	    List<String> urls = gson.fromJson(
		json.getAsJsonObject().get("data"),
		    new TypeToken<List<String>>() {
		    }.getType());

	    // Group the urls by the first category keyword they contain
	    Pattern pt = Pattern.compile("ju_hua_suan|te_jia|custom|common|trade|account");
	    for (String url:urls) {
		Matcher m = pt.matcher(url);
		if (!m.find()) {
		    continue;
		}
		// Within each list, URLs keep the order of the response.
		if (tmpMap.containsKey(m.group())) {
		    tmpMap.get(m.group()).add(url);
		} else {
		    List<String> list = new ArrayList<String>();
		    list.add(url);
		    tmpMap.put(m.group(), list);
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    // A missing "data" leaves urls null and the loop throws. The error is logged and the map
	    // built so far, possibly empty, is returned.
	    return tmpMap;
	}
    }

    @Override
    public int getRequestCode() {
	return 19;
    }

}
