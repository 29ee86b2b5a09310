package com.eltetra.duowanenvelope.bean.tasks;

public class TaskType {

    public static final int TYPE_TITLE = 1;
    /**
     * Evaluates to 9.
     */
    public static final int TYPE_ITEM_RECOMMEND = TYPE_TITLE + 8;
    public static final int TYPE_ITEM_ASO_GOING = 5;//搜索任务进行中
    public static final int TYPE_ITEM_GAOE_GOING = 6;//高额任务进行中
    public static final int TYPE_ITEM_ASO_PENDING = 95;//待处理
    public static final int TYPE_ITEM_GAOE_PENDING = 96;//待处理

    public static final int TYPE_ITEM_ASO_INREVIEW = 90;//待审核
    public static final int TYPE_ITEM_GAOE_INREVIEW = 91;//待审核


    public static final int TYPE_ITEM_GAME = 80;//游戏任务

    /**
     * Derived values are fixed at class initialisation: TYPE_ITEM_MC_ASO is 51 and TYPE_ITEM_DAILY
     * is 42. Item types shown in one list must stay distinct.
     */
    public static int TYPE_ITEM_XCX = 70;//小程序任务

    public static int TYPE_ITEM_GAOE = 60;//高额任务

    public static int TYPE_ITEM_ASO = 50;//搜索任务

    public static int TYPE_ITEM_MC_ASO = TYPE_ITEM_ASO + 1;//魔方搜索任务

    public static int TYPE_ITEM_FANS = 41;//涨粉任务

    public static int TYPE_ITEM_APPEND = 40;//任务追加

    public static int TYPE_ITEM_DAILY = TYPE_ITEM_FANS + 1;

    /**
     * Types the task lists and cards also sort by; each differs from every value above.
     */
    public static int TYPE_ITEM_CPA = 30;//CPA任务

    public static int TYPE_ITEM_CPA_APPEND = 31;//CPA任务追加

    public static int TYPE_ITEM_ASO_MOGU = 52;//蘑菇搜索任务

    public static int TYPE_ITEM_THIRD_PARTY_SDK_ASO = 53;//第三方SDK搜索任务

    public static int TYPE_ITEM_GAOE_MOGU = 61;//蘑菇高额任务

    public static int TYPE_ITEM_THIRD_PARTY_SDK_GAOE = 62;//第三方SDK高额任务
}
