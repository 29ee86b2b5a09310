/*
 * Callbacks through which DwHttpClient delivers a call's outcome, each tagged with the calling
 * API_* id.
 */
package com.eltetra.duowanenvelope.net;

public interface DwRequestListener<T> {
    void onLoginRequire(int api);
    void onFailure(int api,int errCode,String errMessage);
    void onSuccessLoadData(int api,T data);
}
