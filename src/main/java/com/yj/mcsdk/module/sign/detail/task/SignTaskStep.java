package com.yj.mcsdk.module.sign.detail.task;

/**
 * Positions in the sign-in chain (a stage's index in its chain, 0 = the keyed head, 1 its
 * pass-through): the install stage, the run stage and the end of the chain. The steps save them
 * under "sign_key_step".
 */
public enum SignTaskStep {
    installApp(4), runApp(5), complete(7);

    public final int value;

    SignTaskStep(int value) {
        this.value = value;
    }
}
