package app.event.dispatch;

import com.yj.mcsdk.lifecycle.LifecycleEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The events an EventActivity dispatches. */
public final class EventKeys {
    public static final Set<LifecycleEvent<?>> DEFAULT_KEYS = Collections.unmodifiableSet(new HashSet<LifecycleEvent<?>>(Arrays.asList(
            LifecycleEvent.ACTIVITY_RESULT, LifecycleEvent.ATTACHED_TO_WINDOW, LifecycleEvent.BACK_PRESSED,
            LifecycleEvent.CONFIGURATION_CHANGED, LifecycleEvent.CREATE, LifecycleEvent.CREATE_PERSISTABLE,
            LifecycleEvent.DESTROY, LifecycleEvent.DETACHED_FROM_WINDOW, LifecycleEvent.NEW_INTENT,
            LifecycleEvent.PAUSE, LifecycleEvent.POST_CREATE, LifecycleEvent.POST_CREATE_PERSISTABLE,
            LifecycleEvent.REQUEST_PERMISSIONS_RESULT, LifecycleEvent.RESTART, LifecycleEvent.RESTORE_INSTANCE_STATE,
            LifecycleEvent.RESTORE_INSTANCE_STATE_PERSISTABLE, LifecycleEvent.RESUME, LifecycleEvent.SAVE_INSTANCE_STATE,
            LifecycleEvent.SAVE_INSTANCE_STATE_PERSISTABLE, LifecycleEvent.START, LifecycleEvent.STOP)));

    private EventKeys() {
    }
}
