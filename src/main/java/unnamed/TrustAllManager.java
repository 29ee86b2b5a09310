/*
 * An X509TrustManager that reports no accepted issuers and hands server chain checks to the
 * platform trust manager in HttpRequestTask.tm. It needs tm to be non-null with an
 * X509TrustManager first; otherwise the server check throws.
 */
package unnamed;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager{
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[] {};
    }

    // The server's chain is checked by the platform's default trust manager (HttpRequestTask.tm).
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        ((X509TrustManager) HttpRequestTask.tm[0]).checkServerTrusted(chain, authType);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {

    }
}
