package com.yj.mcsdk.image.type;

/**
 * Records which tier (network, disc or memory) supplied a loaded image.
 */
public enum LoadSource {
    NETWORK, // 从网络加载图像
    DISC_CACHE, // 从磁盘缓存加载图像
    MEMORY_CACHE // 从内存缓存加载图像
}
