/*
 * Builds a TLS socket factory and its trust manager. The trust store holds only the certificates
 * read from the given streams. A BKS keystore, when given, supplies the client's own key. Any
 * checked failure while reading or initialising is rethrown as an IllegalStateException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * https 证书校验：只信任传入的证书；bksFile 不为空时同时出示客户端证书
 */
public class SslUtil {

    public static class SSLParams {
        /**
         * Kept next to the factory so a caller that also needs the trust manager gets the very one
         * the factory was built with.
         */
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            X509TrustManager trustManager = trustManager(certificates);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // When bksFile is null, the key managers are null, so no client certificate is
            // presented. A null SecureRandom lets the provider choose its default.
            sslContext.init(keyManagers(bksFile, password), new TrustManager[]{trustManager}, null);
            SSLParams params = new SSLParams();
            params.sslSocketFactory = sslContext.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509TrustManager trustManager(InputStream[] certificates) throws GeneralSecurityException, IOException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store, so only the certificates added below are
        // trusted.
        keyStore.load(null);
        int index = 0;
        for (InputStream certificate : certificates) {
            try {
                for (Certificate cert : factory.generateCertificates(certificate)) {
                    // A stream may hold several certificates. The index runs across all streams,
                    // so two streams with two certificates each give the aliases cert0 to cert3.
                    keyStore.setCertificateEntry("cert" + index++, cert);
                }
            } finally {
                // The stream is closed even when parsing fails.
                certificate.close();
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        // The default factory returns an array of managers, and the first X509 one is used.
        for (TrustManager manager : tmf.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("no X509TrustManager");
    }

    private static KeyManager[] keyManagers(InputStream bksFile, String password) throws GeneralSecurityException, IOException {
        if (bksFile == null) {
            return null;
        }
        char[] pwd = password == null ? null : password.toCharArray();
        KeyStore keyStore = KeyStore.getInstance("BKS");
        try {
            keyStore.load(bksFile, pwd);
        } finally {
            bksFile.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password opens the keystore and recovers its private keys.
        kmf.init(keyStore, pwd);
        return kmf.getKeyManagers();
    }
}
