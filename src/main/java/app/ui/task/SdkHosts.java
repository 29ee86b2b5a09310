package app.ui.task;

/**
 * The ad SDK writes its hosts at each call. The system property ad.sdk.baseUrl (unset by default)
 * sends every SDK request made through UrlRequestRunnable / UrlParamsRequestRunnable (and the JieTu
 * wall's unnamed.HttpRequest) to that base instead, keeping the path and query (the stub server in tests).
 */
public final class SdkHosts {
    public static final String PROPERTY = "ad.sdk.baseUrl";

    public static String url(String url) {
        String base = System.getProperty(PROPERTY);
        int scheme = url.indexOf("://");
        if (base == null || scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "" : url.substring(path + 1);
        return (base.endsWith("/") ? base : base + "/") + rest;
    }
}
