package com.eltetra.duowanenvelope.bean.tasks;

/**
 *  - Yuwan（渊玩）
 *  - OrionCPA（CPA）
 *  - OrionSearchPro（ASO）
 *  - OrionScreenShot（高E）
 */
public interface SmartTaskPlatform {
    /**
     * 渊玩
     */
    public final static String YUWAN_CPA = "Yuwan";

    /**
     * CPA
     */
    public final static String CPA = "OrionCPA";

    /**
     * 高E
     */
    public final static String GAOE = "OrionScreenShot";

    /**
     * ASO
     */
    public final static String ASO = "OrionSearchPro";
}
