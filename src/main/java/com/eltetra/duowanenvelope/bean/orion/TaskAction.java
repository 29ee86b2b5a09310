package com.eltetra.duowanenvelope.bean.orion;

/**
 * Codes 1 and 2 match the ACTION_TYPE values in TaskStepBean, but 3 means play time here and
 * picture upload there.
 */
public interface TaskAction {
    int INSTALL = 1; //安装
    int OPEN = 2; //启动应用
    int PLAY_TIME = 3; //游玩时长
}
