package com.yj.mcsdk.image.type;

/**
 * Ranges from no scaling up to exact scaling toward the target size.
 */
public enum DownsampleStrategy {
    /* 实际上并没有缩放 */
    NONE,
    NONE_SAFE,
    /* 尽可能是以 2 为底的幂 */
    IN_SAMPLE_POWER_OF_2,
    /* 在必要的时候尽可能靠近目标大小 */
    IN_SAMPLE_INT,
    /* 当必要时，尽可能接近目标大小 */
    EXACTLY,
    /* 尽可能接近目标尺寸 */
    EXACTLY_STRETCHED
}
