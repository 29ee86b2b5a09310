package app.event.dispatch;

/** The payload of lifecycle events that carry nothing. */
public final class Locks {
    public static final Object LOCK = new Object();

    private Locks() {
    }
}
