// Stand-in for the mtop SDK's MtopBuilder (outside code that no registry may serve here): sends the
// request over HTTP to the gateway named by MtopSetting.getGateway() (this machine by default) as
// POST {gateway}/{api}/{version}/ with the form field "data", and reads the answer into a MtopResponse.
package mtopsdk.mtop.intf;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;
import mtopsdk.mtop.util.MtopStatistics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtopBuilder {

    protected final Mtop mtop;
    protected final MtopRequest request;
    protected final String ttid;
    protected MtopListener listener;
    protected Object reqContext;
    protected final Map<String, String> headers = new HashMap<String, String>();
    protected boolean useWua;
    protected boolean post = true;
    protected int connTimeout = 10000;
    protected int socketTimeout = 15000;

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder addListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBuilder reqContext(Object context) {
        this.reqContext = context;
        return this;
    }

    public MtopBuilder useWua() {
        useWua = true;
        return this;
    }

    public MtopBuilder headers(Map<String, String> extra) {
        if (extra != null) headers.putAll(extra);
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int ms) {
        if (ms > 0) connTimeout = ms;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int ms) {
        if (ms > 0) socketTimeout = ms;
        return this;
    }

    public MtopBuilder usePost(boolean post) {
        this.post = post;
        return this;
    }

    /** Sends on the request pool; the listener, if a MtopFinishListener, gets the answer there. */
    public void asyncRequest() {
        MtopSDKThreadPoolExecutorFactory.getRequestThreadPoolExecutor().submit(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = syncRequest();
                if (listener instanceof MtopCallback.MtopFinishListener)
                    ((MtopCallback.MtopFinishListener) listener).onFinished(new MtopFinishEvent(response), reqContext);
            }
        });
    }

    public MtopResponse syncRequest() {
        MtopStatistics stat = new MtopStatistics();
        long start = System.currentTimeMillis();
        MtopResponse response = new MtopResponse(request.getApiName(), request.getVersion(), null, null);
        response.setMtopStat(stat);
        HttpURLConnection conn = null;
        try {
            String data = request.getData() == null ? "{}" : request.getData();
            String query = "data=" + URLEncoder.encode(data, "UTF-8") + (ttid != null ? "&ttid=" + URLEncoder.encode(ttid, "UTF-8") : "");
            String url = MtopSetting.getGateway() + "/" + request.getApiName() + "/" + request.getVersion() + "/";
            mtopsdk.network.Call.Factory factory;
            synchronized (MtopSetting.callFactories) {
                factory = MtopSetting.callFactories.get(mtop.getInstanceId());
            }
            int code;
            byte[] bytes;
            Map<String, List<String>> headerFields;
            if (factory != null) {
                mtopsdk.network.domain.Request req = new mtopsdk.network.domain.Request();
                req.url = post ? url : url + "?" + query;
                req.method = post ? "POST" : "GET";
                req.headers.putAll(headers);
                if (mtop.sid != null && request.isNeedSession()) req.headers.put("x-sid", mtop.sid);
                if (mtop.userId != null && request.isNeedSession()) req.headers.put("x-uid", mtop.userId);
                if (post) req.body = mtopsdk.network.domain.RequestBody.create("application/x-www-form-urlencoded;charset=UTF-8", query.getBytes("UTF-8"));
                req.api = request.getApiName();
                req.seqNo = String.valueOf(System.nanoTime());
                req.connectTimeoutMills = connTimeout;
                req.readTimeoutMills = socketTimeout;
                stat.buildParamsTime = System.currentTimeMillis() - start;
                long netStart = System.currentTimeMillis();
                mtopsdk.network.domain.Response r = factory.newCall(req).execute();
                stat.netTotalTime = System.currentTimeMillis() - netStart;
                code = r.code;
                bytes = r.body == null ? new byte[0] : r.body.getBytes();
                headerFields = r.headers == null ? new HashMap<String, List<String>>() : r.headers;
                if (code < 0) throw new java.io.IOException(String.valueOf(r.message));
            } else {
                conn = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
                conn.setConnectTimeout(connTimeout);
                conn.setReadTimeout(socketTimeout);
                for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
                if (mtop.sid != null && request.isNeedSession()) conn.setRequestProperty("x-sid", mtop.sid);
                if (mtop.userId != null && request.isNeedSession()) conn.setRequestProperty("x-uid", mtop.userId);
                stat.buildParamsTime = System.currentTimeMillis() - start;
                long netStart = System.currentTimeMillis();
                if (post) {
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(query.getBytes("UTF-8"));
                    out.close();
                }
                code = conn.getResponseCode();
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                    in.close();
                }
                stat.netTotalTime = System.currentTimeMillis() - netStart;
                headerFields = new HashMap<String, List<String>>();
                for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet())
                    if (e.getKey() != null) headerFields.put(e.getKey(), e.getValue());
                bytes = body.toByteArray();
            }
            List<String> trace = headerFields.get("EagleEye-TraceId");
            stat.eagleEyeTraceId = trace == null || trace.isEmpty() ? null : trace.get(0);
            response.setResponseCode(code);
            response.setHeaderFields(headerFields);
            response.setBytedata(bytes);
            response.parseJsonByte();
            if (response.getRetCode() == null || code != 200 && MtopResponse.SUCCESS.equals(response.getRetCode())) {
                response.setRetCode(code >= 500 ? "ANDROID_SYS_API_SERVER_ERROR" : "ANDROID_SYS_NETWORK_ERROR");
                response.setRetMsg("HTTP " + code);
            }
        } catch (Exception e) {
            response.setResponseCode(-1);
            response.setRetCode(MtopResponse.NETWORK_ERROR);
            response.setRetMsg(String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) conn.disconnect();
            stat.totalTime = System.currentTimeMillis() - start;
        }
        return response;
    }
}
