/*
 * Implements the X509TrustManager interface that TLS uses for certificate checks, delegating
 * server checks to the platform's default trust manager found once at construction. The
 * constructor asks TrustManagerFactory for its default algorithm, initializes it with the system
 * trust store, and keeps the first X509TrustManager it returns. checkServerTrusted then passes
 * each server chain to that manager, so the verdict is the platform's.
 */
package com.yunos.account.lib;

import android.content.Context;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * @ClassName: TrustX509Manager.java 
 * @brief  证书管理
 */
public class TrustX509Manager implements X509TrustManager {
    //*.taobao.com
    private static final String mCertString = "-----BEGIN CERTIFICATE-----\n"
        + "MIIFdjCCBF6gAwIBAgIQMx/fGq+8lUU4/1eau8fUcDANBgkqhkiG9w0BAQUFADCB\n"
        + "tTELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMR8wHQYDVQQL\n"
        + "ExZWZXJpU2lnbiBUcnVzdCBOZXR3b3JrMTswOQYDVQQLEzJUZXJtcyBvZiB1c2Ug\n"
        + "YXQgaHR0cHM6Ly93d3cudmVyaXNpZ24uY29tL3JwYSAoYykxMDEvMC0GA1UEAxMm\n"
        + "VmVyaVNpZ24gQ2xhc3MgMyBTZWN1cmUgU2VydmVyIENBIC0gRzMwHhcNMTMwMzMw\n"
        + "MDAwMDAwWhcNMTQwNDE3MjM1OTU5WjCBtzELMAkGA1UEBhMCQ04xETAPBgNVBAgT\n"
        + "CFpoZWppYW5nMREwDwYDVQQHFAhIYW5nemhvdTEoMCYGA1UEChQfVGFvYmFvKENo\n"
        + "aW5hKSBTb2Z0d2FyZSBDby4sIEx0ZDEMMAoGA1UECxQDUkRDMTMwMQYDVQQLFCpU\n"
        + "ZXJtcyBvZiB1c2UgYXQgd3d3LnZlcmlzaWduLmNvbS9ycGEgKGMpMDUxFTATBgNV\n"
        + "BAMUDCoudGFvYmFvLmNvbTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEB\n"
        + "ANYUddWEnv44OkW/tMnJJPaYp1MGYnjuh5Csx4Butv5bFVfWgaLyfgq1ZkRyqPa2\n"
        + "QFmKszxGVcR/mj9tf2mXAndz9h+pjcaLUBaPrc0UgCuwUdHFQlebWAj2danEmslN\n"
        + "ZHSlvD6DWnlNyvkWv/W0FwiV3CS6EpdFgt4q9OuvEFlIXofy0tiT5VdwleeC3xGd\n"
        + "n+07bL94DMxFsVtuP91JQqQz5NaKcjZkyICdbYPcdVroqGCUzgaCB5mRxYbm9LzW\n"
        + "pS9TjE+8Kh7PrUOgmynH693UNLkAFomhKzxhBHr5H2golznPJBbCRuFOUZ9eGVee\n"
        + "6bMa6k2f/GMVfKSrJexQcN0CAwEAAaOCAXwwggF4MBcGA1UdEQQQMA6CDCoudGFv\n"
        + "YmFvLmNvbTAJBgNVHRMEAjAAMA4GA1UdDwEB/wQEAwIFoDBFBgNVHR8EPjA8MDqg\n"
        + "OKA2hjRodHRwOi8vU1ZSU2VjdXJlLUczLWNybC52ZXJpc2lnbi5jb20vU1ZSU2Vj\n"
        + "dXJlRzMuY3JsMEMGA1UdIAQ8MDowOAYKYIZIAYb4RQEHNjAqMCgGCCsGAQUFBwIB\n"
        + "FhxodHRwczovL3d3dy52ZXJpc2lnbi5jb20vY3BzMB0GA1UdJQQWMBQGCCsGAQUF\n"
        + "BwMBBggrBgEFBQcDAjAfBgNVHSMEGDAWgBQNRFwWU0TBgn4dIKsl9AFj2L55pTB2\n"
        + "BggrBgEFBQcBAQRqMGgwJAYIKwYBBQUHMAGGGGh0dHA6Ly9vY3NwLnZlcmlzaWdu\n"
        + "LmNvbTBABggrBgEFBQcwAoY0aHR0cDovL1NWUlNlY3VyZS1HMy1haWEudmVyaXNp\n"
        + "Z24uY29tL1NWUlNlY3VyZUczLmNlcjANBgkqhkiG9w0BAQUFAAOCAQEAX+n0UM0H\n"
        + "3mb1/DD8UYwxf8iLgJXlOnMuzCrWxIlDLMhSW/fs7rYPoE8q7UjFBuDMO8MCAsQD\n"
        + "C+1szWSVK5kmNobaQOL9jiAZVdjueEi+spe2xSIoJtJt7Q5HkS+CCkVjtUVJtCkT\n"
        + "VbQoHj6jxk2VOTSpsGBzN0x6zZ0CKzIrNP/1yp8VcOolVNAB11tRb5AJ/cq0SOYB\n"
        + "hvLsy9xX9/NmJTWZeabcDbqE7SMypgvLKuQ7DSWnACv3ict8rZjsuYgZVBBcpA75\n"
        + "CQNFNslt4MFQMlE339Lj9LYrc1iN8w1y9cgvQ9eF01puxtC/SDuFerZquizM1mad\n"
        + "LQrukXFp+WRofw==\n"
        + "-----END CERTIFICATE-----";
    private Certificate mYunOSCert = null;
    // 系统默认的证书校验
    private X509TrustManager mDefaultTrustManager = null;

    /**
     * Initializing with a null KeyStore makes the factory load the platform's default trust store.
     * getInstance or init can throw, which is why the constructor declares Exception; a caller
     * then sees construction fail rather than getting a half-built manager.
     */
    public TrustX509Manager(Context context) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // Only the first X509TrustManager is kept; if the factory returns none, the field stays
        // null and the failure surfaces later, at the first server check.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                mDefaultTrustManager = (X509TrustManager) manager;
                break;
            }
        }
    }

    public void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {
    }

    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        // Without a default manager, every server chain is refused with a CertificateException,
        // which aborts the TLS handshake.
        if (mDefaultTrustManager == null) {
            throw new CertificateException("no default trust manager");
        }
        // Chain building, expiry and trust-anchor checks all happen inside the default manager; a
        // CertificateException from it propagates unchanged to the handshake.
        mDefaultTrustManager.checkServerTrusted(x509Certificates, authType);
    }

    /**
     * Returns a new empty array on each call, so no accepted issuers are advertised, whatever the
     * default manager trusts.
     */
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
