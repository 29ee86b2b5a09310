package com.yj.mcsdk.module.sign.detail.task;

/** Where a sign-in chain stopped, saved under "sign_key_step" (same positions as SignTaskStep). */
public enum TaskBreakPoint {
    apply(3), downloadApp(4), installApp(4);

    public final int value;

    TaskBreakPoint(int value) {
        this.value = value;
    }
}
