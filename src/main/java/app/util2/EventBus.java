package app.util2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's key/value bus: a value posted under a key reaches every callback subscribed to that
 * key, on the main thread. A subscription bound to an owner ends with unsubscribe(owner).
 */
public final class EventBus {
    public static final EventBus instance = new EventBus();
    public static final EventBus INSTANCE = instance;

    public static final class Holder {
        public static final EventBus instance = EventBus.instance;
        public static final EventBus INSTANCE = EventBus.instance;
    }

    public static final class BusHolder {
        public static final EventBus INSTANCE = EventBus.instance;
        public static final EventBus DEFAULT_BUS = EventBus.instance;
    }

    public interface Callback {
        void onEvent(Object data);
    }

    /** One subscription; the type argument of subscribe() only names what the key carries. */
    public final class Binding {
        final String key;
        final Callback callback;
        volatile Object owner;

        Binding(String key, Callback callback) {
            this.key = key;
            this.callback = callback;
        }

        public Binding bindTo(Object owner) {
            this.owner = owner;
            return this;
        }

        public Binding bind(Object owner) {
            return bindTo(owner);
        }

        /** Ties the subscription to the owner: unsubscribe(owner) ends it (the detail screens' spelling). */
        public Binding unregister(Object owner) {
            return bindTo(owner);
        }
    }

    private final List<Binding> bindings = new ArrayList<>();

    private EventBus() {
    }

    public synchronized Binding subscribe(String key, Object type, Callback callback) {
        Binding binding = new Binding(key, callback);
        bindings.add(binding);
        return binding;
    }

    public synchronized void unsubscribe(Object owner) {
        for (int i = bindings.size() - 1; i >= 0; i--) {
            if (bindings.get(i).owner == owner) {
                bindings.remove(i);
            }
        }
    }

    public void unregister(Object owner) {
        unsubscribe(owner);
    }

    public void publish(String key, Object value) {
        post(key, value);
    }

    public void post(final String key, final Object value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(key, value);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(key, value);
                }
            });
        }
    }

    private void deliver(String key, Object value) {
        List<Binding> targets = new ArrayList<>();
        synchronized (this) {
            for (Binding binding : bindings) {
                if (binding.key.equals(key)) {
                    targets.add(binding);
                }
            }
        }
        for (Binding binding : targets) {
            binding.callback.onEvent(value);
        }
    }
}
