package com.eltetra.duowanenvelope.bean.orion;

/**
 * Values rise with progress and are spaced by ten.
 */
public interface StepTaskStatus {
    int NO_START = 0;   //未启动
    int START = 10; //已启动
    int END = 20;       //完成
    int REWARD = 30;    //已领取
}
