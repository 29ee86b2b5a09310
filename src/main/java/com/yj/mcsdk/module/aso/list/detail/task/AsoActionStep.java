package com.yj.mcsdk.module.aso.list.detail.task;

/**
 * Positions of two stages in the detail screen's chain (head, pass-through, permission, apply,
 * install check, market check, install, run, ...), as the chain's callbacks receive them.
 */
public enum AsoActionStep {
    STORE_CHECK(5), RUN_APP(7);

    public final int value;
    public final int kJ;

    AsoActionStep(int value) {
        this.value = value;
        this.kJ = value;
    }
}
