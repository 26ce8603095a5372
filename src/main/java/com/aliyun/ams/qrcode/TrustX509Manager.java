/*
 * Wraps the platform's default X.509 trust manager so that server certificate chains are checked
 * against the system trust store. The constructor asks a TrustManagerFactory for the default
 * algorithm, initializes it with the system store and keeps the first X509TrustManager it returns.
 * checkServerTrusted then hands each non-empty chain to that kept manager. If the constructor
 * finds no X509TrustManager, the field stays null and any later server check of a non-empty chain
 * fails with a CertificateException.
 */
package com.aliyun.ams.qrcode;

import android.content.Context;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustX509Manager implements X509TrustManager {
    private Certificate mYunOSCert = null;
    private final static String mCertString = "-----BEGIN CERTIFICATE-----\nMIIFdjCCBF6gAwIBAgIQMx/fGq+8lUU4/1eau8fUcDANBgkqhkiG9w0BAQUFADCB\ntTELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMR8wHQYDVQQL\nExZWZXJpU2lnbiBUcnVzdCBOZXR3b3JrMTswOQYDVQQLEzJUZXJtcyBvZiB1c2Ug\nYXQgaHR0cHM6Ly93d3cudmVyaXNpZ24uY29tL3JwYSAoYykxMDEvMC0GA1UEAxMm\nVmVyaVNpZ24gQ2xhc3MgMyBTZWN1cmUgU2VydmVyIENBIC0gRzMwHhcNMTMwMzMw\nMDAwMDAwWhcNMTQwNDE3MjM1OTU5WjCBtzELMAkGA1UEBhMCQ04xETAPBgNVBAgT\nCFpoZWppYW5nMREwDwYDVQQHFAhIYW5nemhvdTEoMCYGA1UEChQfVGFvYmFvKENo\naW5hKSBTb2Z0d2FyZSBDby4sIEx0ZDEMMAoGA1UECxQDUkRDMTMwMQYDVQQLFCpU\nZXJtcyBvZiB1c2UgYXQgd3d3LnZlcmlzaWduLmNvbS9ycGEgKGMpMDUxFTATBgNV\nBAMUDCoudGFvYmFvLmNvbTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEB\nANYUddWEnv44OkW/tMnJJPaYp1MGYnjuh5Csx4Butv5bFVfWgaLyfgq1ZkRyqPa2\nQFmKszxGVcR/mj9tf2mXAndz9h+pjcaLUBaPrc0UgCuwUdHFQlebWAj2danEmslN\nZHSlvD6DWnlNyvkWv/W0FwiV3CS6EpdFgt4q9OuvEFlIXofy0tiT5VdwleeC3xGd\nn+07bL94DMxFsVtuP91JQqQz5NaKcjZkyICdbYPcdVroqGCUzgaCB5mRxYbm9LzW\npS9TjE+8Kh7PrUOgmynH693UNLkAFomhKzxhBHr5H2golznPJBbCRuFOUZ9eGVee\n6bMa6k2f/GMVfKSrJexQcN0CAwEAAaOCAXwwggF4MBcGA1UdEQQQMA6CDCoudGFv\nYmFvLmNvbTAJBgNVHRMEAjAAMA4GA1UdDwEB/wQEAwIFoDBFBgNVHR8EPjA8MDqg\nOKA2hjRodHRwOi8vU1ZSU2VjdXJlLUczLWNybC52ZXJpc2lnbi5jb20vU1ZSU2Vj\ndXJlRzMuY3JsMEMGA1UdIAQ8MDowOAYKYIZIAYb4RQEHNjAqMCgGCCsGAQUFBwIB\nFhxodHRwczovL3d3dy52ZXJpc2lnbi5jb20vY3BzMB0GA1UdJQQWMBQGCCsGAQUF\nBwMBBggrBgEFBQcDAjAfBgNVHSMEGDAWgBQNRFwWU0TBgn4dIKsl9AFj2L55pTB2\nBggrBgEFBQcBAQRqMGgwJAYIKwYBBQUHMAGGGGh0dHA6Ly9vY3NwLnZlcmlzaWdu\nLmNvbTBABggrBgEFBQcwAoY0aHR0cDovL1NWUlNlY3VyZS1HMy1haWEudmVyaXNp\nZ24uY29tL1NWUlNlY3VyZUczLmNlcjANBgkqhkiG9w0BAQUFAAOCAQEAX+n0UM0H\n3mb1/DD8UYwxf8iLgJXlOnMuzCrWxIlDLMhSW/fs7rYPoE8q7UjFBuDMO8MCAsQD\nC+1szWSVK5kmNobaQOL9jiAZVdjueEi+spe2xSIoJtJt7Q5HkS+CCkVjtUVJtCkT\nVbQoHj6jxk2VOTSpsGBzN0x6zZ0CKzIrNP/1yp8VcOolVNAB11tRb5AJ/cq0SOYB\nhvLsy9xX9/NmJTWZeabcDbqE7SMypgvLKuQ7DSWnACv3ict8rZjsuYgZVBBcpA75\nCQNFNslt4MFQMlE339Lj9LYrc1iN8w1y9cgvQ9eF01puxtC/SDuFerZquizM1mad\nLQrukXFp+WRofw==\n-----END CERTIFICATE-----";
    // System trust manager that server chains are validated against
    private X509TrustManager mDefaultTrustManager = null;

    /**
     * Propagates any exception from the factory lookup or init. The Context argument is not read.
     */
    public TrustX509Manager(Context c) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trusted CA store. The cast
        // selects the KeyStore overload of init.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                mDefaultTrustManager = (X509TrustManager) manager;
                // Only the first X509TrustManager is kept. If there is none, mDefaultTrustManager
                // remains null.
                break;
            }
        }
    }

    /**
     * Returns without any check, so no client chain is rejected here.
     */
    @Override
     public void checkClientTrusted(X509Certificate[] chain,
            String authType) throws CertificateException {
     }

     @Override
     public void checkServerTrusted(X509Certificate[] chain,
     String authType) throws CertificateException {
        // With an empty chain nothing is delegated and the method returns normally.
        if (chain.length > 0) {
            if (mDefaultTrustManager == null) {
                throw new CertificateException("No default trust manager available");
            }
            // A CertificateException from the default manager, such as one for an untrusted root
            // or an expired certificate, propagates unchanged to the caller.
            mDefaultTrustManager.checkServerTrusted(chain, authType);
        }
        for (int i = 0; i < chain.length; i++) {
            boolean toThrow = false;
            X509Certificate cert = chain[i];
            if (!toThrow) {
                break;
            }
        }
     }

     @Override
     public X509Certificate[] getAcceptedIssuers() {
         // Returns an empty array, so no accepted issuer certificates are advertised.
         return new X509Certificate[0];
     }
}
