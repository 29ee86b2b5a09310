package ad.install.task;

import java.util.Map;

/**
 * One response of the ad SDK's server: body, headers and HTTP status code.
 */
public class HttpResponse {
    public final String body;
    public final Map headers;
    public final int statusCode;

    public HttpResponse(String body, Map headers, int statusCode) {
        this.body = body;
        this.headers = headers;
        this.statusCode = statusCode;
    }
}
