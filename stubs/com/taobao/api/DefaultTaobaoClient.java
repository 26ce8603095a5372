// Stand-in for the TOP SDK's DefaultTaobaoClient (outside code that no registry may serve here): really
// POSTs the request's parameters, signed with an MD5 of secret + sorted params + secret, to the gateway
// named by the system property "top.gateway" (this machine by default; the server URL the caller gives
// is not called), and binds the answer's "<method>_response" or "error_response" object to the
// request's response class.
package com.taobao.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends TOP API requests as a form POST, signed with an uppercase-hex MD5 of secret, sorted
 * parameters and secret, and binds the JSON answer to the request's response class; executeAsync
 * runs the same call on a shared cached pool. Unlike the TOP SDK, which posts to the server URL it
 * is built with, this code posts to the gateway named by the system property "top.gateway"
 * (default this machine) and never contacts serverUrl.
 */
public class DefaultTaobaoClient implements TaobaoClient {

    public static final String DEFAULT_GATEWAY = "http://127.0.0.1:8089/router/rest";
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final String serverUrl;
    private final String appKey;
    private final String appSecret;

    public DefaultTaobaoClient(String serverUrl, String appKey, String appSecret) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * The property is read anew on each call, so changing it moves later requests of clients that
     * already exist.
     */
    static String gateway() {
        return System.getProperty("top.gateway", DEFAULT_GATEWAY);
    }

    @Override
    public <T extends TaobaoResponse> T execute(TaobaoRequest<T> request) throws ApiException {
        return execute(request, null);
    }

    @Override
    public <T extends TaobaoResponse> T execute(TaobaoRequest<T> request, String session) throws ApiException {
        try {
            request.check();
        } catch (ApiRuleException e) {
            T rsp = newResponse(request);
            rsp.setErrorCode(e.getErrCode());
            rsp.setMsg(e.getErrMsg());
            return rsp;
        }
        Map<String, String> params = new TreeMap<String, String>();
        params.putAll(request.getTextParams());
        params.put("method", request.getApiMethodName());
        params.put("app_key", appKey);
        params.put("v", "2.0");
        params.put("format", "json");
        params.put("sign_method", "md5");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                request.getTimestamp() != null ? new Date(request.getTimestamp()) : new Date()));
        if (session != null) params.put("session", session);
        params.put("sign", sign(params));
        String body;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(gateway()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            for (Map.Entry<String, String> h : request.getHeaderMap().entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                in.close();
            }
            conn.disconnect();
            body = buf.toString("UTF-8");
            if (code != 200 && body.length() == 0) throw new ApiException(String.valueOf(code), "HTTP " + code);
        } catch (ApiException e) {
            throw e;
        } catch (Exception e) {
            throw new ApiException(e);
        }
        JSONObject root;
        try {
            root = JSON.parseObject(body);
        } catch (RuntimeException e) {
            throw new ApiException(e);
        }
        String key = request.getApiMethodName().replace("taobao.", "").replace('.', '_') + "_response";
        JSONObject part = root == null ? null : root.containsKey("error_response") ? root.getJSONObject("error_response") : root.getJSONObject(key);
        T rsp = part == null ? newResponse(request) : part.toJavaObject(request.getResponseClass());
        if (part == null) {
            rsp.setErrorCode("0");
            rsp.setMsg("unexpected answer");
        }
        rsp.setBody(body);
        rsp.setParams(params);
        return rsp;
    }

    @Override
    public <T extends TaobaoResponse> void executeAsync(TaobaoRequest<T> request, TaobaoCallback<T> callback) {
        executeAsync(request, null, callback);
    }

    @Override
    public <T extends TaobaoResponse> void executeAsync(final TaobaoRequest<T> request, final String session, final TaobaoCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T rsp;
                try {
                    rsp = execute(request, session);
                } catch (ApiException e) {
                    if (callback != null) callback.onError(null, e.getMessage());
                    return;
                }
                if (callback == null) return;
                if (rsp.isSuccess()) callback.onSuccess(rsp);
                else callback.onError(rsp, rsp.getSubCode() != null ? rsp.getSubCode() : rsp.getErrorCode());
            }
        });
    }

    private <T extends TaobaoResponse> T newResponse(TaobaoRequest<T> request) throws ApiException {
        try {
            return request.getResponseClass().newInstance();
        } catch (Exception e) {
            throw new ApiException(e);
        }
    }

    private String sign(Map<String, String> sorted) {
        StringBuilder sb = new StringBuilder(appSecret == null ? "" : appSecret);
        for (Map.Entry<String, String> e : sorted.entrySet()) sb.append(e.getKey()).append(e.getValue());
        sb.append(appSecret == null ? "" : appSecret);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
