/*
 * Defines a Volley request that passes the raw NetworkResponse to its listener. It sends either a
 * JSON string body or form parameters from a map. Shared static headers are built once by init and
 * copied into each request's headers: the package name, plus one app and device info string used
 * for both Agent-Extras and User-Agent. Cookies and per-request headers are then layered on top.
 * init must run before any request asks for headers, and dispose empties the shared map so that
 * the next init builds it again.
 */
package com.tv.ott.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ZPRequest extends com.android.volley.Request<NetworkResponse> {

    private Response.Listener<NetworkResponse> mListener;
    /**
     * When this is non-null, the body and content type come from this string; otherwise Volley
     * form-encodes mMap.
     */
    private String mJsonRequest;
    private Map<String,String> mMap;
    /**
     * A single static map shared by every instance, filled by init and emptied by dispose.
     */
    private static HashMap<String, String> mHeaders;
    private Map<String, String> mCookies;
    /**
     * Extra headers for this request only. They are applied last, so they override both the shared
     * headers and Cookie.
     */
    private Map<String,String> headersMap;

    public ZPRequest(int method, String url, String jsonRequest,
                             Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mJsonRequest = jsonRequest;
    }

    public ZPRequest(int method, String url, Map<String,String> map,
                     Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mJsonRequest = null;
        mMap = map;
    }

    @Override
    public void cancel()
    {
        super.cancel();
    }

    public ZPRequest(int method, String url, Map<String,String> map,Map<String, String> cookie,
                     Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mJsonRequest = null;
        mMap = map;
        mCookies = cookie;
    }

    public void setPostParams(Map<String,String> map)
    {
        this.mMap = map;
    }

    public ZPRequest(String url, String jsonRequest, Response.Listener<NetworkResponse> listener,
                             Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
        mJsonRequest = jsonRequest;
    }

    public void setHeadersMap(Map<String,String> map) {
        this.headersMap = map;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response data is passed through unparsed, with a cache entry derived from its
        // headers by HttpHeaderParser.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    public static void init(Context context){

        // Built on first use, and built again when a later init follows dispose.
        if (mHeaders == null || mHeaders.isEmpty()){
            mHeaders = new HashMap<String, String>();
            String packageName = context.getPackageName();
            mHeaders.put("Agent-X", String.format("%s",packageName));
            // generateInfo runs once for each of the two headers, and both calls produce the same
            // text.
            mHeaders.put("Agent-Extras",generateInfo(context));
            mHeaders.put("User-Agent",generateInfo(context));
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // The listener is stored exactly as the constructor received it, so it must be non-null by
        // the time a response arrives.
        mListener.onResponse(response);
    }


    private static String generateInfo(Context ctx){
        String packageName = ctx.getPackageName();
        PackageInfo info = null;
        int versionCode = 0;
        String versionName = null;
        String source = null;
        // versionCode and versionName are assigned before metaData is read. If the app has no
        // meta-data, the throw leaves only source null, which is then formatted as "null".
        try {
            info = ctx.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_META_DATA);
            versionCode = info.versionCode;
            versionName = info.versionName;
            // "unknown" is used when meta-data exists but has no UMENG_CHANNEL key.
            source = info.applicationInfo.metaData.getString("UMENG_CHANNEL", "unknown");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Produces text such as "AppVer:1.2,VerCode:12,source:unknown", followed by the device
        // build fields below.
        StringBuilder info2 = new StringBuilder(String.format("AppVer:%s,VerCode:%d,source:%s",
                versionName,versionCode,source));

        info2.append(String.format(", BOOTLOADER: %s", Build.BOOTLOADER));
        info2.append(String.format(", BRAND: %s", Build.BRAND));
        info2.append(String.format(", FINGERPRINT: %s", Build.FINGERPRINT));
        info2.append(String.format(", HARDWARE: %s", Build.HARDWARE));
        info2.append(String.format(", MANUFACTURER: %s", Build.MANUFACTURER));
        info2.append(String.format(", MODEL: %s", Build.MODEL));
        info2.append(String.format(", PRODUCT: %s", Build.PRODUCT));
        info2.append(String.format(", VERSION.RELEASE: %s", Build.VERSION.RELEASE));
        info2.append(String.format(", VERSION.CODENAME: %s", Build.VERSION.CODENAME));
        info2.append(String.format(", VERSION.INCREMENTAL: %s", Build.VERSION.INCREMENTAL));
        info2.append(String.format(", VERSION.SDK: %s", Build.VERSION.SDK));
        info2.append(String.format(", VERSION.SDK_INT: %d", Build.VERSION.SDK_INT));
        return info2.toString();
    }

    public static void dispose()
    {
        // The map is cleared rather than set to null, and init treats an empty map as unbuilt.
        if (mHeaders != null) {
            mHeaders.clear();
        }
    }

    @Override
    public String getBodyContentType()
    {
        // With no JSON string, Volley's default form content type is used to match the form body.
        if (mJsonRequest == null)
            return super.getBodyContentType();
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        if (mJsonRequest == null)
            return super.getBody();
        try {
            // Every Java platform must support UTF-8, so the null branch is not expected to run.
            return mJsonRequest.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError
    {
        // With no map, Volley's default is returned and no form parameters are sent.
        if(mMap == null)
            return super.getParams();
        else {
            return mMap;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // The shared headers are copied into a fresh map so that additions for this request leave
        // them unchanged. If init never ran, this throws NullPointerException.
        headers.putAll(mHeaders);

        if (mCookies != null) {
            StringBuilder cookie = new StringBuilder();
            for (String name : mCookies.keySet()) {
                // Pairs are joined as "a=1;b=2;" with a trailing semicolon, in the map's key
                // iteration order.
                cookie.append(name + "=" + mCookies.get(name) + ";");
            }
            headers.put("Cookie", cookie.toString());
        }

        if (headersMap != null)
            headers.putAll(headersMap);

        return headers;
    }
}
