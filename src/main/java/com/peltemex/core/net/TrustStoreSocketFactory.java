/*
 * Gives Apache HttpClient an SSL socket factory whose TLS context trusts the certificates of the
 * given trust store. The constructor builds trust managers from that store. Both createSocket
 * overloads take sockets from this context, and the layered one also checks the host name.
 */
package com.peltemex.core.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Apache使用自定义的SSLSocketFactory，按给定的信任库校验证书（为null时使用系统默认信任库）
 */
public class TrustStoreSocketFactory extends SSLSocketFactory {

    /**
     * Field initializers run after super(truststore) returns and before the rest of the
     * constructor, so this context exists when it is initialized below.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustStoreSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(truststore);

        // No key managers are passed, so no client certificate is offered.
        sslContext.init(null, factory.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // Apache's verifier throws an IOException on a host name mismatch, so the socket is
        // returned only when the name matches.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }


}
