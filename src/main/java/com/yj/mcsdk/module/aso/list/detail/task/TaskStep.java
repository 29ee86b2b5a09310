package com.yj.mcsdk.module.aso.list.detail.task;

/**
 * The stages of an ASO task as the boost report numbers them (BoostStep). Unlike the CPA
 * TaskStage it has runMarket, between apply and downloadApp.
 */
public enum TaskStep {
    release(-1), initialize(0), display(1), apply(2), runMarket(3), downloadApp(4), installApp(5), runApp(6),
    capture(7), complete(8);

    public final int value;

    TaskStep(int value) {
        this.value = value;
    }
}
