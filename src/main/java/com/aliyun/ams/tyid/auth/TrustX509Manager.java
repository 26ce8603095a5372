/*
 * Checks TLS server certificate chains against one reference certificate loaded from the app asset
 * "verisign.cer". The constructor first resolves a host name, and if it resolves to TEST_HOST it
 * clears the static IsOnlineEnv flag and skips loading. From then on checkServerTrusted hands
 * every chain to the platform's default trust manager. Because the flag is static, one instance
 * built on the test network switches every instance to the default checks.
 */
package com.aliyun.ams.tyid.auth;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustX509Manager implements X509TrustManager {

    /**
     * Reference certificate whose public key must verify some certificate in the chain; it stays
     * null when the constructor returns early.
     */
    private X509Certificate mYunOSCert = null;

    /**
     * Shared by all instances and public; the shown code only ever changes it to false.
     */
    static public boolean IsOnlineEnv = true;

    private static final String TAG = "TyidService";
    private static final String TEST_HOST = "10.101.107.130";

    /**
     * A failed lookup is printed and treated as the online case, so the certificate is still
     * loaded; a missing or unreadable asset makes the constructor throw.
     */
    public TrustX509Manager(Context context) throws Exception {

        // A host resolving to the test address marks the test environment, where no certificate is loaded
        try {
            InetAddress address = InetAddress.getByName("account.example");
            String host = address.getHostAddress();
            Log.d(TAG, "HostAddress:" + host);
            if (TEST_HOST.equals(host)) {
                IsOnlineEnv = false;
                return;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }


        InputStream pemCert = null;
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

        try {
            pemCert = context.getAssets().open("verisign.cer");
            mYunOSCert = (X509Certificate) certificateFactory.generateCertificate(pemCert);
        } finally {
            if (pemCert != null)
                pemCert.close();
        }


    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {

    }

    /**
     * Walks the chain from index 0 upward. Each certificate must be within its validity dates, and
     * from the second one on it must have signed the one before it, be a CA and allow certificate
     * signing. The first certificate signed by the reference key ends the check with success. For
     * a chain [leaf, intermediate] where only the intermediate is signed by the reference key, the
     * leaf's failure is recorded and the intermediate is accepted.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {

        if (!IsOnlineEnv) {
            Log.d(TAG,"checkServerTrusted with default trust manager");
            defaultTrustManager().checkServerTrusted(chain, authType);
            return;
        }

        String error = "";
        int length = chain.length;
        Log.d(TAG, "chainLength is " + length);

        for (int loop = 0; loop < length; ++loop) {

            X509Certificate cert = chain[loop];

            Log.d(TAG, "cert is " + cert.toString());

            // Expired or not-yet-valid certificates throw right away; this is not one of the
            // caught failures.
            cert.checkValidity();

            if (loop > 0) {
                try {
                    chain[loop - 1].verify(cert.getPublicKey());
                } catch (Exception e) {
                    throw new CertificateException("Broken certificate chain: " + e);
                }
                // getBasicConstraints returns -1 for a certificate that is not a CA.
                if (cert.getBasicConstraints() < 0) {
                    throw new CertificateException("Issuer is not a CA certificate");
                }
                boolean[] keyUsage = cert.getKeyUsage();
                // Bit 5 is keyCertSign; a missing extension (null) is allowed, but an array too
                // short to hold bit 5 counts as not set.
                if (keyUsage != null && (keyUsage.length <= 5 || !keyUsage[5])) {
                    throw new CertificateException("Issuer may not sign certificates");
                }
            }

            // A failed match is only recorded, and the loop moves on to the next certificate.
            try {
                cert.verify(mYunOSCert.getPublicKey());
                return;
            } catch (InvalidKeyException e) {
                error = "InvalidKeyException:" + e;
                continue;
            } catch (NoSuchAlgorithmException e) {
                error = "NoSuchAlgorithmException:" + e;
                continue;
            } catch (NoSuchProviderException e) {
                error = "NoSuchProviderException:" + e;
                continue;
            } catch (SignatureException e) {
                error = "SignatureException:" + e;
                continue;
            } catch (CertificateException e) {
                error = "CertificateException:" + e;
                continue;
            } catch (Exception e) {
                error = "Other Certificate:" + e;
                continue;
            }
        }
        //Error throw
        Log.d(TAG, "throw exception: " + error);
        // Holds the last recorded error; an empty chain skips the loop and throws with an empty
        // message.
        throw new CertificateException(error);

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /**
     * Initialising with a null KeyStore loads the platform's default trusted CAs; security errors
     * are wrapped so that checkServerTrusted only ever throws CertificateException.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }


}
