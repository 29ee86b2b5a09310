package sdk.ad.core.impl.task;

import sdk.ad.core.impl.util.DeviceInfo;

/** The MD SDK task being tried now (set before its app is launched). */
public final class TaskHolder {
    public static DeviceInfo current;
}
