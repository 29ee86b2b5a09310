package com.yj.mcsdk.module.cpa.list.detail.task;

/**
 * Stages of the CPA chains by their place in the chain (StepRegistry's head is 0): the count the
 * task's callbacks hear once the stage has passed is index + 1. The sign-in chain runs its app at the
 * same place.
 */
public enum CpaActionStep {
    /** AppRunningTaskAction in the app chain: head, pass-through, permission, apply, install, run. */
    RUN_APP(5);

    public final int index;
    /** The sign-in listeners' name of the index. */
    public final int value;

    CpaActionStep(int index) {
        this.index = index;
        this.value = index;
    }
}
