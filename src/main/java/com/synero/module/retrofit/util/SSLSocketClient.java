/*
 * Builds TLS pieces from platform defaults only, for use on an HTTP client.
 */
package com.synero.module.retrofit.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS settings of the retrofit builders: the platform's default trust store and hostname check.
 */
public class SSLSocketClient {

    /** A TLS socket factory that trusts what the platform's default trust manager trusts. */
    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            trust.init((KeyStore) null);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // A missing algorithm becomes an unchecked exception, so callers need no try block.
            throw new IllegalStateException("no TLS", e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        // Returns the default verifier, which checks that the certificate matches the host name.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
