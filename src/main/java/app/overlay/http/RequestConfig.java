/*
 * Holds the per-request connection settings that a concrete request type fixes at build time:
 * headers, proxy, TLS socket factory, hostname verifier, timeouts, tag and options. A self-typed
 * builder starts from the defaults of the DownloadFactory instance, copying its default headers
 * entry by entry, and the constructor copies every builder field into final fields. Subclasses
 * supply build and execute.
 */
package app.overlay.http;

import com.yj.mcsdk.request.RequestOptions;

import app.download.core.DownloadFactory;

import java.net.Proxy;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public abstract class RequestConfig {

    /**
     * This is the same Headers object the builder filled; the constructor assigns the reference
     * rather than a copy.
     */
    public final Headers headers;
    public final Proxy proxy;
    public final SSLSocketFactory sslSocketFactory;
    public final HostnameVerifier hostnameVerifier;
    public final int connectTimeout;
    public final int readTimeout;
    public final Object tag;
    public final RequestOptions options;

    public <T extends RequestConfigBuilder<T>> RequestConfig(RequestConfigBuilder<T> builder) {
        this.options = builder.options;
        this.headers = builder.headers;
        this.proxy = builder.proxy;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.tag = builder.tag;
    }


    /**
     * T is bounded by the builder type itself, so a subclass names its own type as T.
     */
    public static abstract class RequestConfigBuilder<T extends RequestConfigBuilder<T>> {

        public final RequestOptions options;
        public final Headers headers = new Headers();
        public Proxy proxy;
        public SSLSocketFactory sslSocketFactory;
        public HostnameVerifier hostnameVerifier;
        public int connectTimeout;
        public int readTimeout;
        public Object tag;

        public RequestConfigBuilder(RequestOptions options) {
            // Each default is read from the factory when the builder is created, so later
            // reassignments of the factory's fields do not reach an existing builder.
            this.proxy = DownloadFactory.getInstance().proxy;
            this.sslSocketFactory = DownloadFactory.getInstance().sslSocketFactory;
            this.hostnameVerifier = DownloadFactory.getInstance().hostnameVerifier;
            this.connectTimeout = DownloadFactory.getInstance().connectTimeout;
            this.readTimeout = DownloadFactory.getInstance().readTimeout;
            this.options = options;
            // Copy every default header value into this builder's headers
            HeaderMap defaultHeaders = DownloadFactory.getInstance().defaultHeaders;
            for (Map.Entry<String, List<String>> entry : defaultHeaders.entrySet()) {
                String key = entry.getKey();
                // Each value is added on its own, so a key with several values keeps all of them
                // in list order.
                for (String value : entry.getValue()) {
                    this.headers.add(key, value);
                }
            }
        }
    }

    public abstract Request build();

    public abstract Response execute();
}
