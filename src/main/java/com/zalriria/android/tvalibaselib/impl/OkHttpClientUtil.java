/*
 * Builds and caches two OkHttp clients behind a process-wide singleton, one that follows redirects
 * and one that does not. The static getters go through getInstance() and build each client lazily
 * on first use, then return the same instance afterwards. Both clients come from
 * buildOkHttpClient, so they share the system trust store, the TLS and cleartext connection specs,
 * and 30-second timeouts.
 */
package com.zalriria.android.tvalibaselib.impl;

import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public class OkHttpClientUtil {
    /**
     * Cached redirect-following client, created on the first getOkHttpClient() call or replaced
     * whenever init() runs.
     */
    private OkHttpClient okHttpClient;
    private OkHttpClient noRedirectOkHttpClient;

    /**连接超时时间(秒)*/
    private static final long OK_HTTP_CONNECTION_TIME = 30;

    /**读取超时时间(秒)*/
    private static final long OK_HTTP_READ_TIME = 30;

    /**写入超时时间(秒)*/
    private static final long OK_HTTP_WRITE_TIME = 30;

    public static OkHttpClient getOkHttpClient() {
        return getInstance().tryGetOkHttpClient();
    }

    public static OkHttpClient getNoRedirectOkHttpClient() {
        return getInstance().tryGetNoRedirectOkHttpClient();
    }

    private OkHttpClient tryGetOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = buildOkHttpClient(true);
        }
        return okHttpClient;
    }

    private OkHttpClient tryGetNoRedirectOkHttpClient() {
        if (noRedirectOkHttpClient == null) {
            noRedirectOkHttpClient = buildOkHttpClient(false);
        }
        return noRedirectOkHttpClient;
    }

    /**
     * The redirect flag only sets followRedirects, so the two cached clients differ in nothing
     * else.
     */
    private OkHttpClient buildOkHttpClient(boolean redirect) {
        //使用系统默认的证书校验
        SSLSocketFactoryCompat sslSocketFactory = null;
        X509TrustManager trustManager = null;
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
                // Keeps the first X509TrustManager found; if there is none, trustManager stays
                // null and is passed to the factory as null.
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
            sslSocketFactory = new SSLSocketFactoryCompat(trustManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Allows TLS 1.0 through 1.3 with every cipher suite the socket supports.
        ConnectionSpec tsl = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                .tlsVersions(
                        TlsVersion.TLS_1_3,
                        TlsVersion.TLS_1_2,
                        TlsVersion.TLS_1_1,
                        TlsVersion.TLS_1_0
                )
                .allEnabledCipherSuites()
                .build();
        ConnectionSpec cleartext = new ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build();


        return new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .followRedirects(redirect) //是否由OkHttp自动跟随重定向
                .connectionSpecs(Arrays.asList(tsl,cleartext))
                .connectTimeout(OK_HTTP_CONNECTION_TIME, TimeUnit.SECONDS)
                .writeTimeout(OK_HTTP_WRITE_TIME, TimeUnit.SECONDS)
                .readTimeout(OK_HTTP_READ_TIME, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Rebuilds the redirect-following client and discards the cached one, but leaves the
     * no-redirect client untouched.
     */
    public void init(){
        okHttpClient = buildOkHttpClient(true);
    }

    /**
     * The JVM creates INSTANCE only when Holder is first loaded, which happens on the first
     * getInstance() call.
     */
    private static final class Holder {
        private static final OkHttpClientUtil INSTANCE = new OkHttpClientUtil();
    }

    public static OkHttpClientUtil getInstance() {
        return OkHttpClientUtil.Holder.INSTANCE;
    }

    private OkHttpClientUtil() {
        super();
    }
}
