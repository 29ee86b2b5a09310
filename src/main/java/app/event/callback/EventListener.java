package app.event.callback;

/** Receives the payload of one lifecycle event of an EventActivity. */
public interface EventListener<T> {
    void onEvent(T payload);
}
