package com.eltetra.duowanenvelope.bean.orion;

/**
 * 类名： OrionTaskType
 * 功能： 猎户任务 类别
 */
public interface OrionTaskType {

    /**
     * Plain int codes, so changing one changes every comparison that uses it.
     */
    int TYPE_FASTTASK = 1;
    int TYPE_CALLBACK = 2;
    int TYPE_SHOOTSCREEN = 3;

}
