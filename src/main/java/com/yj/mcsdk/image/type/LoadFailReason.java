package com.yj.mcsdk.image.type;

/**
 * UNKNOWN covers failures that match none of the four specific reasons.
 */
public enum LoadFailReason {
    IO_ERROR, // 读取图像时的IO错误
    DECODING_ERROR, // 解码图像时发生错误
    NETWORK_DENIED, // 下载被拒绝
    OUT_OF_MEMORY, // 内存溢出时
    UNKNOWN // 未知错误
}
