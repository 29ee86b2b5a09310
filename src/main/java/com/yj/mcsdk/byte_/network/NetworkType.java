package com.yj.mcsdk.byte_.network;

/**
 * Cellular connections come as plain Mobile or with a 2G, 3G or 4G generation.
 */
public enum NetworkType {
    /**
     * WIFI 网络
     */
    Wifi,

    /**
     * 有线网络
     */
    Wired,

    /**
     * 移动网络
     */
    Mobile,

    /**
     * 移动网络2G(EDGE GPRS etc)
     */
    Mobile2G,

    /**
     * 移动网络3G
     */
    Mobile3G,

    /**
     * 移动网络4G
     */
    Mobile4G;


    NetworkType() {
    }
}
