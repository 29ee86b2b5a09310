/*
 * Failure that carries the HTTP status code and response headers with either a message or a cause,
 * so a catcher can inspect what the server returned.
 */
package com.yj.mcsdk.byte_.error;

import app.overlay.http.Headers;

public class ResponseException extends HttpException {

    public Headers response;
    public int code;

    public ResponseException(int code, Headers response, String message) {
        super(message);
        this.code = code;
        this.response = response;
    }

    public ResponseException(int code, Headers response, Throwable e) {
        super(e);
        this.code = code;
        this.response = response;

    }

    public Headers getResponse() {
        return response;
    }

    public int getCode() {
        return code;
    }
}
