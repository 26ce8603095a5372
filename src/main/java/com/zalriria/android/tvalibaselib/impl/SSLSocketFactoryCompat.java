/*
 * Builds a TLS context with the given trust manager, or the platform default when it is null, and
 * wraps its socket factory. Every createSocket overload delegates and then passes the socket
 * through upgrade before returning it. Cipher suite lists come straight from the delegate.
 */
package com.zalriria.android.tvalibaselib.impl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factory over the system trust manager that switches on, on every socket it makes,
 * each of TLS 1.0 to 1.3 that the device supports (older devices leave 1.1 and 1.2 off).
 */
public class SSLSocketFactoryCompat extends SSLSocketFactory {

    /**
     * This list only filters; the enabled protocols keep the order in which the socket reports
     * them as supported.
     */
    private static final List<String> WANTED = Arrays.asList("TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3");

    private final SSLSocketFactory delegate;

    public SSLSocketFactoryCompat(X509TrustManager trustManager) throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers means no client certificate is offered; a null SecureRandom uses the
        // default source.
        context.init(null, trustManager == null ? null : new TrustManager[]{trustManager}, null);
        delegate = context.getSocketFactory();
    }

    /**
     * Intersects the supported protocols with WANTED. For example, a socket supporting SSLv3,
     * TLSv1, TLSv1.1 and TLSv1.2 ends with the three TLS ones enabled and SSLv3 off.
     */
    private Socket upgrade(Socket socket) {
        // A socket that is not an SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> enabled = new ArrayList<>();
            for (String protocol : ssl.getSupportedProtocols()) {
                if (WANTED.contains(protocol)) {
                    enabled.add(protocol);
                }
            }
            // When nothing matches, the socket keeps the protocols the delegate enabled instead of
            // being given an empty list.
            if (!enabled.isEmpty()) {
                ssl.setEnabledProtocols(enabled.toArray(new String[0]));
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return upgrade(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return upgrade(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return upgrade(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return upgrade(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return upgrade(delegate.createSocket(address, port, localAddress, localPort));
    }
}
