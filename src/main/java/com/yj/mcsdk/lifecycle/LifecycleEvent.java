package com.yj.mcsdk.lifecycle;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.event.result.ActivityResult;
import app.event.result.BundleResult;
import app.event.result.RequestPermissionsResult;

/**
 * A lifecycle event of an EventActivity, typed by the payload its listeners receive.
 */
public final class LifecycleEvent<T> {
    public static final LifecycleEvent<Object> ALL = new LifecycleEvent<>("ALL");
    public static final LifecycleEvent<ActivityResult> ACTIVITY_RESULT = new LifecycleEvent<>("ACTIVITY_RESULT");
    /** The activity result as the detail screens read it. */
    public static final LifecycleEvent<ActivityResult> DETAIL_RESULT = ACTIVITY_RESULT;
    public static final LifecycleEvent<Object> ATTACHED_TO_WINDOW = new LifecycleEvent<>("ATTACHED_TO_WINDOW");
    public static final LifecycleEvent<Object> BACK_PRESSED = new LifecycleEvent<>("BACK_PRESSED");
    public static final LifecycleEvent<Configuration> CONFIGURATION_CHANGED = new LifecycleEvent<>("CONFIGURATION_CHANGED");
    public static final LifecycleEvent<Bundle> CREATE = new LifecycleEvent<>("CREATE");
    public static final LifecycleEvent<BundleResult> CREATE_PERSISTABLE = new LifecycleEvent<>("CREATE_PERSISTABLE");
    public static final LifecycleEvent<Object> DESTROY = new LifecycleEvent<>("DESTROY");
    public static final LifecycleEvent<Object> DETACHED_FROM_WINDOW = new LifecycleEvent<>("DETACHED_FROM_WINDOW");
    public static final LifecycleEvent<Intent> NEW_INTENT = new LifecycleEvent<>("NEW_INTENT");
    public static final LifecycleEvent<Object> PAUSE = new LifecycleEvent<>("PAUSE");
    public static final LifecycleEvent<Bundle> POST_CREATE = new LifecycleEvent<>("POST_CREATE");
    public static final LifecycleEvent<BundleResult> POST_CREATE_PERSISTABLE = new LifecycleEvent<>("POST_CREATE_PERSISTABLE");
    public static final LifecycleEvent<RequestPermissionsResult> REQUEST_PERMISSIONS_RESULT = new LifecycleEvent<>("REQUEST_PERMISSIONS_RESULT");
    public static final LifecycleEvent<Object> RESTART = new LifecycleEvent<>("RESTART");
    public static final LifecycleEvent<Bundle> RESTORE_INSTANCE_STATE = new LifecycleEvent<>("RESTORE_INSTANCE_STATE");
    public static final LifecycleEvent<BundleResult> RESTORE_INSTANCE_STATE_PERSISTABLE = new LifecycleEvent<>("RESTORE_INSTANCE_STATE_PERSISTABLE");
    public static final LifecycleEvent<Object> RESUME = new LifecycleEvent<>("RESUME");
    public static final LifecycleEvent<Bundle> SAVE_INSTANCE_STATE = new LifecycleEvent<>("SAVE_INSTANCE_STATE");
    public static final LifecycleEvent<BundleResult> SAVE_INSTANCE_STATE_PERSISTABLE = new LifecycleEvent<>("SAVE_INSTANCE_STATE_PERSISTABLE");
    public static final LifecycleEvent<Object> START = new LifecycleEvent<>("START");
    public static final LifecycleEvent<Object> STOP = new LifecycleEvent<>("STOP");

    private final String name;

    private LifecycleEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
