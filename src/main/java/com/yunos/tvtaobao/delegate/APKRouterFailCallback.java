/*
 * Handles router lookups that found no target by rewriting the URL and sending it on. SDK-scheme
 * URLs without a module parameter are rebuilt into a home URI whose module comes from
 * sdkRouterMapper or the raw host, then started on RouteService. The "/tvmine/mine" path maps to
 * the home page's my_page tab, and any other URL is opened as an activity Intent. Every exception
 * is caught and printed inside onFail.
 */
package com.yunos.tvtaobao.delegate;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalriria.android.ocean_letter.IRouterFailCallback;
import com.zalriria.android.ocean_letter.RouterCard;
import com.zalriria.android.puppet.framework.c.PuppetContext;
import com.yunos.tvtaobao.splashscreen.router.RouteService;

import java.util.HashMap;
import java.util.Map;

public class APKRouterFailCallback implements IRouterFailCallback {

    /**
     * Keys are matched against the URI host plus a trailing slash, or else the host plus path; values
     * become the module query parameter, and any query part of a value is added as extra parameters.
     */
    private Map<String, String> sdkRouterMapper = new HashMap<>();

    /**
     * Keys ending in "/" match a whole host; the toolbarComponent key needs host and path
     * together.
     */
    public APKRouterFailCallback() {
        sdkRouterMapper.put("tvlego/toolbarComponent", "toolbarComponent");
        sdkRouterMapper.put("tbvideo/", "video");
        sdkRouterMapper.put("ngame/", "ngg");
        sdkRouterMapper.put("tbDqb/", "dqb");
        sdkRouterMapper.put("tbLyg/", "lyg");
        sdkRouterMapper.put("tbOrders/", "orderList");
        sdkRouterMapper.put("points/", "point");
        sdkRouterMapper.put("tvmine/", "main?navId=my_page");
    }

    @Override
    public void onFail(Context context, RouterCard routerCard) {
        try {
            Intent response = new Intent();
            // Application and PuppetContext are not activities, so NEW_TASK is added for them; the
            // flag is also set when the Intent goes to the service.
            if (context instanceof Application) {
                response.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }else if(context instanceof PuppetContext){
                response.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            String url = routerCard.getOriginPath();
            if (!TextUtils.isEmpty(url) && url.startsWith("zalririaSDK://")) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                String module = uri.getQueryParameter("module");
                Uri newUri = null;
                // A URL that already carries module is sent to RouteService unchanged.
                if (TextUtils.isEmpty(module)) {
                    //处理没有module 指创建到首页
                    String newHost = sdkRouterMapper.get(host + "/");
                    if (TextUtils.isEmpty(newHost)) {
                        newHost = sdkRouterMapper.get(host + path);
                    }
                    String tempHost = TextUtils.isEmpty(newHost) ? host : newHost;
                    // A mapped value with a query is split: "main?navId=my_page" gives module
                    // "main" and the extra parameter navId=my_page.
                    int queryStart = tempHost == null ? -1 : tempHost.indexOf('?');
                    Uri mappedQuery = queryStart >= 0 ? Uri.parse(tempHost.substring(queryStart)) : null;
                    if (queryStart >= 0) {
                        tempHost = tempHost.substring(0, queryStart);
                    }
                    boolean addCartTab = false;
                    // cart with page=true is sent to the main module with navId cart instead.
                    if ("cart".equals(tempHost)) {
                        String page = uri.getQueryParameter("page");
                        if ("true".equals(page)) {
                            addCartTab = true;
                            tempHost = "main";
                        }
                    }
                    Uri.Builder builder = Uri.EMPTY.buildUpon();
                    builder.scheme("zalriria");
                    builder.authority("home");
                    builder.appendQueryParameter("module", tempHost);
                    if (addCartTab) {
                        builder.appendQueryParameter("navId", "cart");
                    }
                    if (mappedQuery != null) {
                        for (String param : mappedQuery.getQueryParameterNames()) {
                            builder.appendQueryParameter(param, mappedQuery.getQueryParameter(param));
                        }
                    }
                    // The original query parameters are copied after the mapped ones, so page=true
                    // is kept as well. getQueryParameter copies only the first value of each name.
                    for (String param:uri.getQueryParameterNames()){
                        builder.appendQueryParameter(param, uri.getQueryParameter(param));
                    }
                    newUri = builder.build();
                }
                response.setClass(context, RouteService.class);
                response.setData(newUri != null ? newUri : uri);
                context.startService(response);
            } else if ("/tvmine/mine".equals(url)) {
                response.setData(Uri.parse("zalriria://home?module=main&navId=my_page"));
                context.startActivity(response);
            }else{
                // Any other URL is opened as an activity Intent holding only its data; errors from
                // parsing or starting it are caught below.
                response.setData(Uri.parse(url));
                context.startActivity(response);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
