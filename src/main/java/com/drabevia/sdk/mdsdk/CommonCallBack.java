package com.drabevia.sdk.mdsdk;

/** Result of an MD SDK report (postAdReport). */
public interface CommonCallBack {
    void onSuccess(String data);

    void onFailure(String msg);
}
