/*
 * Sends HTTPS requests for account operations and turns their outcomes into strings or status
 * codes. doHttpsPost adds a user agent to the request parameters, signs them with the given
 * SecurityBox and POSTs them to DOMAIN_URL, directly or through an HTTP proxy. getHttpsResult and
 * getHttpsResultTest GET an arbitrary URL and report failures by writing a "code" entry into the
 * caller's Bundle. Both request styles share the SSL_ERROR and SSL_TIME_ERROR codes: a failure
 * whose third-level cause is a certificate date error is reported as SSL_TIME_ERROR.
 * getMtopTimeStamp reads a server timestamp through the Request helper and returns 0 on any
 * failure.
 */
package com.aliyun.ams.tyid.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.ams.qrcode.PublicLib;
import com.aliyun.ams.tyid.auth.AccountApiParams;
import com.aliyun.ams.tyid.auth.SecurityBox;
import com.aliyun.ams.tyid.auth.TrustX509Manager;
import com.aliyun.ams.tyid.auth.TyidUtils;
import com.aliyun.base.dmode.net.http.Request;
import com.aliyun.base.dmode.net.http.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Passed as the bracketed prefix to every LogUtils call in this class.
     */
    private static final String TAG = HttpUtils.class.getSimpleName();
    /**
     * Status for any SSL failure; SSL_TIME_ERROR replaces it when the certificate is not yet valid
     * or has expired.
     */
    private static int SSL_ERROR = -1000;
    private static int SSL_TIME_ERROR = -1001;

    /**
     * Read once, when the class loads; setting the system property afterwards does not change the
     * endpoint.
     */
    public static final String DOMAIN_URL = System.getProperty("tyid.openapi.url", "https://account.yunos.com/openapi");
    /**
     * Applied separately to the connect and the read phases of doHttpsPost, so one call can wait
     * up to about 30 seconds in total.
     */
    private static int TIMEOUT_IN_MILLISECS = 15000; // 15
    private	static final String MOTP_TIME_API = "http://api.m.taobao.com/rest/api3.do?v=*&api=mtop.common.getTimestamp";
    /**
     * Built lazily by initHttpsCertification; while it is non-null, later calls there do nothing.
     */
    private static SSLContext mSslContext = null;

    /**
     * Returns the response body, a JSON object {"status": code} after an SSL failure, or null when
     * there is no network and no proxy, or on any other exception.
     */
    public static String doHttpsPost(Context context, String proxyHost, int proxyPort, SecurityBox securityBox, AccountApiParams params) {
        String encodeText = null;

        HttpsURLConnection urlConnection = null;
        OutputStream out = null;
        BufferedReader br = null;
        // A non-empty proxyHost lets the request go ahead even when NetUtils reports no
        // connection.
        if (!NetUtils.isConnected(context) && TextUtils.isEmpty(proxyHost)) {
            LogUtils.Logger.warn(TAG, "no network and return null");
        } else {
            try {
                if (TextUtils.isEmpty(proxyHost)) {
                    urlConnection = (HttpsURLConnection) new URL(DOMAIN_URL)
                            .openConnection();
                } else {
                    // proxyPort is read only on this path.
                    SocketAddress sa = new InetSocketAddress(proxyHost, proxyPort);
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, sa);
                    urlConnection = (HttpsURLConnection) new URL(DOMAIN_URL)
                            .openConnection(proxy);
                }
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(TIMEOUT_IN_MILLISECS);
                urlConnection.setReadTimeout(TIMEOUT_IN_MILLISECS);
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                // Redirects are not followed, so the body read below always comes from DOMAIN_URL
                // itself.
                urlConnection.setInstanceFollowRedirects(false);
                out = urlConnection.getOutputStream();

                // user_agent must be added before getPlainData, so that the signature also covers
                // it.
                params.addParm("user_agent",TyidUtils.getUserAgentInfo(context));
                String dataMsg = AccountApiParams.getPlainData(params);
                // compute and set sign
                String sign = securityBox.getYunOSSign(context, dataMsg);
                String postData = params.getPostParams(sign);
                LogUtils.Logger.debug(TAG, "postUrl:" + postData);
                // getBytes() with no charset argument uses the platform default encoding.
                out.write(postData.getBytes());
                out.flush();

                br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line = "";
                // readLine strips line terminators, so a body with several lines comes back joined
                // with no separators.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                encodeText = sb.toString();
            } catch (SSLException e0) {
                e0.printStackTrace();
                // The cause chain is followed three levels down. Example: an SSLException wrapping
                // X, which wraps Y, which wraps a CertificateExpiredException, gives -1001. Any
                // shorter chain stays at -1000.
                int code = SSL_ERROR;
                Throwable cause = e0.getCause();
                if (cause != null) {
                    cause = cause.getCause();
                }
                if (cause != null) {
                    cause = cause.getCause();
                }
                if (cause != null) {
                    if (cause instanceof CertificateNotYetValidException ||
                            cause instanceof CertificateExpiredException) {
                        code = SSL_TIME_ERROR;
                    }
                }
                // Only the SSL path produces a JSON status object; the IOException and generic
                // paths below leave encodeText null.
                JSONObject resp = new JSONObject();
                try {
                    resp.put("status", code);
                    encodeText = resp.toString();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                LogUtils.Logger.warn(TAG, "SSLException exception:" + e0.toString());
            } catch (IOException e1) {
                LogUtils.Logger.warn(TAG, "IOException exception:" + e1.toString());
            } catch (Exception e2) {
                e2.printStackTrace();
                LogUtils.Logger.warn(TAG, "Other exception:" + e2.toString());
            } finally {
                // Close failures are swallowed, so the connection is still disconnected.
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            LogUtils.Logger.debug(TAG, "doHttpsPost:" + encodeText);
        }
        return encodeText;
    }

    /**
     * GETs requestUrl with 3-second timeouts and returns the body decoded as UTF-8. On failure it
     * returns null and puts "code" into params: -1000 or -1001 for SSL errors, and -101 for other
     * I/O errors. A malformed URL returns null without setting a code.
     */
    public static String getHttpsResult(Bundle params, String requestUrl, int retryCount) {
        String jsonStr = null;
        URL url = null;
        InputStream in = null;
        try {
            url = new URL(requestUrl);
            if (url != null) {
                try {
                    HttpsURLConnection urlConn = (HttpsURLConnection) url.openConnection();
                    urlConn.setConnectTimeout(3000);
                    urlConn.setReadTimeout(3000);
                    // Disable redirect
                    urlConn.setInstanceFollowRedirects(false);
                    in = urlConn.getInputStream();
                    // Runs only when the connection and the read both succeed; otherwise jsonStr
                    // stays null.
                    jsonStr = PublicLib.streamToString(in, "utf-8");
                } catch (SSLException e) {
                    // Uses the same three-level cause walk as doHttpsPost.
                    int httpCode = SSL_ERROR;
                    Throwable exception = e.getCause();
                    if (exception != null) {
                        exception = exception.getCause();
                    }
                    if (exception != null) {
                        exception = exception.getCause();
                    }
                    if (exception != null) {
                        if (exception instanceof CertificateNotYetValidException ||
                                exception instanceof CertificateExpiredException) {
                            httpCode = SSL_TIME_ERROR;
                        }
                    }
                    LogUtils.Logger.error(TAG, "SSLException exception:" + e.toString());
                    // params must be a non-null Bundle, because it is written only on these
                    // failure paths.
                    params.putInt("code", httpCode);
                } catch (IOException e) {
                    LogUtils.Logger.error(TAG, "https access problem. " + e);
                    params.putInt("code", -101);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            LogUtils.Logger.error(TAG, "remote url is wrong ==" + requestUrl);
        }

        return jsonStr;
    }

    /**
     * Behaves like getHttpsResult, except that each call builds a fresh TLS context for its
     * connection. If building that context throws, the method returns null and no code is put into
     * params.
     */
    public static String getHttpsResultTest(Bundle params, String requestUrl, int retryCount) {
        String jsonStr = null;
        URL url = null;
        InputStream in = null;
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Null key managers and null trust managers make the context fall back to the platform
            // defaults.
            ctx.init(null, null, new SecureRandom());
            url = new URL(requestUrl);
            if (url != null) {
                try {
                    HttpsURLConnection urlConn = (HttpsURLConnection) url.openConnection();
                    // This factory applies only to this connection; the process-wide default
                    // factory is left as it is.
                    urlConn.setSSLSocketFactory(ctx.getSocketFactory());
                    urlConn.setConnectTimeout(3000);
                    urlConn.setReadTimeout(3000);
                    // Disable redirect
                    urlConn.setInstanceFollowRedirects(false);
                    in = urlConn.getInputStream();
                    jsonStr = PublicLib.streamToString(in, "utf-8");
                } catch (SSLException e) {
                    int httpCode = SSL_ERROR;
                    Throwable exception = e.getCause();
                    if (exception != null) {
                        exception = exception.getCause();
                    }
                    if (exception != null) {
                        exception = exception.getCause();
                    }
                    if (exception != null) {
                        if (exception instanceof CertificateNotYetValidException ||
                                exception instanceof CertificateExpiredException) {
                            httpCode = SSL_TIME_ERROR;
                        }
                    }
                    LogUtils.Logger.error(TAG, "test environment SSLException exception:" + e.toString());
                    params.putInt("code", httpCode);
                } catch (IOException e) {
                    LogUtils.Logger.error(TAG, "test environment https access problem. ");
                    params.putInt("code", -101);
                }finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        } catch (NoSuchAlgorithmException e4) {
            e4.printStackTrace();
        } catch (KeyManagementException e5) {
            e5.printStackTrace();
        } catch (MalformedURLException e) {
            LogUtils.Logger.error(TAG, "test environment remote url is wrong ==" + requestUrl);
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Replaces the process-wide default socket factory and hostname verifier for every
     * HttpsURLConnection created afterwards. mSslContext is assigned before init runs, so if init
     * throws, later calls find it non-null and return without retrying.
     */
    private static void initHttpsCertification(Context context) {
        if (mSslContext == null) {
            try {
                mSslContext = SSLContext.getInstance("SSL");
                mSslContext.init(null,
                        new TrustManager[]{new TrustX509Manager(context)}, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(mSslContext.getSocketFactory());
                // The platform's default verifier checks the session against the host of
                // DOMAIN_URL. It returns false when that URL cannot be parsed or when the default
                // verifier rejects the session.
                HostnameVerifier hv = new HostnameVerifier() {
                    @Override
                    public boolean verify(String urlHostName, SSLSession session) {
                        HostnameVerifier verifier =
                                HttpsURLConnection.getDefaultHostnameVerifier();
                        boolean bResult = true;
                        try {
                            bResult = verifier.verify(new URL(DOMAIN_URL).getHost(), session);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            bResult = false;
                        }
                        return bResult;
                    }
                };
                HttpsURLConnection.setDefaultHostnameVerifier(hv);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Expects a JSON response whose "data" field holds an object with a numeric "t" field, and
     * returns that number parsed as a long. Any exception, missing field or non-numeric value
     * yields 0.
     */
    public static long getMtopTimeStamp() {
        Request req = new Request(Request.HttpMethod.Get, MOTP_TIME_API);
        try {
            Response resp = req.execute();
            if (resp != null) {
                JSONObject jsonObject = resp.getJSONObject();
                LogUtils.Logger.warn(TAG, "getMtopTimeStamp jsonObject is " + jsonObject);
                if (jsonObject != null) {
                    String timeStr = null;
                    // optString returns "" when "data" is absent; a nested object comes back as
                    // its JSON text and is parsed again below.
                    String dataStr = jsonObject.optString("data");
                    if(!TextUtils.isEmpty(dataStr)){
                        JSONObject dataJsonObject = new JSONObject(dataStr);
                        if ( dataJsonObject != null){
                            timeStr = dataJsonObject.optString("t");
                            LogUtils.Logger.warn(TAG, "getMtopTimeStamp jsonObject time is " + timeStr);
                        }
                    }
                    if (!TextUtils.isEmpty(timeStr)) {
                        // A non-numeric value throws NumberFormatException, which the catch below
                        // turns into a return of 0.
                        return Long.parseLong(timeStr);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
