package app.event.dispatch;

import app.event.callback.EventListener;
import com.yj.mcsdk.lifecycle.LifecycleEvent;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Hands each lifecycle event to the listeners registered for it and to those of ALL. */
public final class EventDispatcher {
    public final Set<LifecycleEvent<?>> handledEvents;
    public final Map<EventListener<?>, LifecycleEvent<?>> listenerEvents = new ConcurrentHashMap<>();
    public final Map<LifecycleEvent<?>, List<EventListener<?>>> listeners = new ConcurrentHashMap<>();

    public EventDispatcher(Set<LifecycleEvent<?>> handledEvents) {
        this.handledEvents = handledEvents;
    }

    @SuppressWarnings("unchecked")
    public <T> void dispatch(LifecycleEvent<T> event, T payload) {
        List<EventListener<?>> own = listeners.get(event);
        if (own != null) {
            for (EventListener<?> listener : own) {
                ((EventListener<T>) listener).onEvent(payload);
            }
        }
        List<EventListener<?>> all = listeners.get(LifecycleEvent.ALL);
        if (all != null) {
            for (EventListener<?> listener : all) {
                ((EventListener<Object>) listener).onEvent(payload);
            }
        }
    }
}
