// Stand-in for the Moku (蘑菇星球) SDK, which no registry serves: the answer of an SDK request,
// delivered on the main thread.
package com.fendasz.moku.planet.entity;

public interface ApiDataCallBack<T> {
    void success(int code, T data);

    void error(int code, String msg);
}
