/*
 * Nine named ways to mix network access with cache reads and writes; the constants hold no logic.
 */
package com.yj.mcsdk.byte_.cache;

public enum CacheStrategy {
    HTTP,
    HTTP_YES_THEN_WRITE_CACHE,

    NETWORK,
    NETWORK_YES_THEN_HTTP,
    NETWORK_YES_THEN_WRITE_CACHE,
    NETWORK_NO_THEN_READ_CACHE,

    READ_CACHE,
    READ_CACHE_NO_THEN_NETWORK,
    READ_CACHE_NO_THEN_HTTP
}
