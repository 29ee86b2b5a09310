package com.selmedex.sdk.common.listener;

/**
 * Written for unnamed.HttpRequest/HttpRequestTask (not in the tree): the reply text of one request.
 */
public interface IHttpCallback {
    void onResponse(String result);
}
