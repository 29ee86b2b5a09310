/*
 * Serializable holder for one cached response: its key, headers, body bytes, status code and
 * expiry, reachable both as public fields and through getters and setters.
 */
package com.yj.mcsdk.byte_.cache;

import app.overlay.http.Headers;

import java.io.Serializable;

public class CacheRecord implements Serializable {

    public long expiry;//过期时间
    public String mKey;// 缓存的key
    /**
     * Only headers are kept here; the body lives in data. Java serialization of a record throws
     * unless this value is null or itself serializable.
     */
    public Headers response;
    public byte[] data;
    public int code;

    public CacheRecord() {
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public Headers getResponse() {
        return response;
    }

    public void setResponse(Headers response) {
        this.response = response;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }
}
