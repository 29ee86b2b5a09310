/*
 * Lists a task's lifecycle stages in order, each carrying an integer for storage, and maps a
 * stored integer back to its stage.
 */
package com.yj.mcsdk.module.cpa.list.detail.task;

import java.io.Serializable;

public enum TaskStage implements Serializable {
    release(-1),     // 资源释放后
    initialize(0),   // 初始化
    display(1),      // 绘制界面
    apply(2),        // 申请任务
    downloadApp(3),  // 下载应用
    installApp(4),   // 安装应用
    runApp(5),       // 执行应用
    capture(6),      // 截屏
    complete(7);     // 完成

    public final int value;

    TaskStage(int value) {
        this.value = value;
    }

    /**
     * Scans every constant in turn; an unknown value such as 42 falls back to release instead of
     * throwing.
     */
    public static TaskStage fromValue(int value) {
        for (TaskStage t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return release;
    }
}
