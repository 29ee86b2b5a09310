// Stand-in for the lzyzsd JsBridge library (com.github.lzyzsd:jsbridge), not served by Maven:
// the answer a native handler sends back to the page's callback.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
