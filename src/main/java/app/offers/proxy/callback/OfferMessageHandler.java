/*
 * Turns SDK messages into listener callbacks, with the message's what code choosing the event.
 * Codes 3001 to 3005 send one event to every registered OfferEventListener. Code 3000 notifies
 * only the OnCompleteListener items whose hash code equals arg1 and removes them afterwards. Each
 * listener is called directly when already on the main thread; otherwise a task wrapping the call
 * is posted to MainThreadExecutor. Exceptions are caught inside each case, so a bad payload or a
 * throwing listener does not escape the handler.
 */
package app.offers.proxy.callback;

import android.os.Handler;
import android.os.Message;

import app.bootstrap.AppHelper;
import app.bootstrap.MainThreadExecutor;

import java.util.List;

import org.json.JSONObject;

public final class OfferMessageHandler extends Handler {

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {

            // arg1 carries a hash code, not an id. Items are matched by hashCode, so every item
            // with that hash code is notified.
            case 3000: {
                ListenerManager listenerManager = ListenerManager.getInstance();
                int listenerHashCode = msg.arg1;
                try {
                    // The generic assignment is unchecked. An item of another type fails with a
                    // ClassCastException inside the per-item try and is skipped.
                    List<OnCompleteListener> listeners = listenerManager.getItems();
                    if (listeners != null && !listeners.isEmpty()) {
                        for (int i = 0; i < listeners.size(); i++) {
                            // Each item has its own try, so one failing listener does not stop the
                            // items after it.
                            try {
                                OnCompleteListener listener = listeners.get(i);
                                if (listener == null || listener.hashCode() != listenerHashCode) {
                                    continue;
                                }
                                if (MainThreadExecutor.isMainThread()) {
                                    listener.onComplete();
                                    // On the main thread the listener is dropped from the holder
                                    // right after its callback returns.
                                    listenerManager.getItems().remove(listener);
                                } else {
                                    // Off the main thread, both the callback and the removal are
                                    // deferred into one RemoveListenerTask, so the item stays in
                                    // the holder until that task runs.
                                    MainThreadExecutor.getInstance()
                                     .post(new RemoveListenerTask(listenerManager,
                                                                  listener));
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            break;

            // arg1 is the offer id. Every non-null registered listener gets onOfferCompleted.
            case 3001: {
                OfferListenerRegistry registry = OfferListenerRegistry.getInstance();
                int offerId = msg.arg1;
                try {
                    List<OfferEventListener> listeners = OfferListenerRegistry.getInstance()
                                                                              .getListeners();
                    if (listeners != null && !listeners.isEmpty()) {
                        for (int i = 0; i < listeners.size(); i++) {
                            OfferEventListener listener = listeners.get(i);
                            if (listener != null) {
                                if (MainThreadExecutor.isMainThread()) {
                                    // Here each direct call has its own try, so one throwing
                                    // listener does not stop the rest. In cases 3002 to 3005 a
                                    // throw ends that case's loop at its outer catch.
                                    try {
                                        listener.onOfferCompleted(offerId);
                                    } catch (Throwable ignored) {
                                    }
                                } else {
                                    // One task is posted per listener, carrying the listener and
                                    // the offer id.
                                    MainThreadExecutor.getInstance()
                                     .post(new OfferCompletedTask(registry,
                                                                  listener,
                                                                  offerId));
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            break;

            // Progress arrives as JSON text in msg.obj, not in arg1. A null obj skips the
            // callbacks, but the default dispatch at the end still runs.
            case 3002: {
                OfferListenerRegistry registry = OfferListenerRegistry.getInstance();
                Object o = msg.obj;
                if (o == null) {
                    break;
                }
                try {
                    // The fields map to arguments in order: "a" is the offer id, "b" the
                    // downloaded size, "c" the total size, "d" the progress and "e" the average
                    // speed, each with -1 as its fallback. For example,
                    // {"a":12,"b":500,"c":1000,"d":50,"e":20} becomes onOfferProgress(12, 500,
                    // 1000, 50, 20).
                    JSONObject jsonObject = new JSONObject(o.toString());
                    int offerId = AppHelper.getInt(jsonObject,
                                                   "a",
                                                   -1);
                    long downloadedSize = AppHelper.getLong(jsonObject,
                                                            "b",
                                                            -1L);
                    long totalSize = AppHelper.getLong(jsonObject,
                                                       "c",
                                                       -1L);
                    int progress = AppHelper.getInt(jsonObject,
                                                    "d",
                                                    -1);
                    long averageSpeed = AppHelper.getLong(jsonObject,
                                                          "e",
                                                          -1L);
                    // The listeners are fetched only after parsing succeeds, so a malformed
                    // payload notifies nobody.
                    List<OfferEventListener> listeners = OfferListenerRegistry.getInstance()
                                                                              .getListeners();
                    if (listeners != null && !listeners.isEmpty()) {
                        for (int i = 0; i < listeners.size(); i++) {
                            OfferEventListener listener = listeners.get(i);
                            if (listener != null) {
                                if (MainThreadExecutor.isMainThread()) {
                                    listener.onOfferProgress(offerId,
                                                             downloadedSize,
                                                             totalSize,
                                                             progress,
                                                             averageSpeed);
                                } else {
                                    // One OfferProgressTask per listener carries all five parsed
                                    // values to the main thread.
                                    MainThreadExecutor.getInstance()
                                     .post(new OfferProgressTask(registry,
                                                                 listener,
                                                                 offerId,
                                                                 downloadedSize,
                                                                 totalSize,
                                                                 progress,
                                                                 averageSpeed));
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            break;

            // Code 3003 is a failure: arg1 is the offer id, and every non-null listener gets
            // onOfferFailed.
            case 3003: {
                OfferListenerRegistry registry = OfferListenerRegistry.getInstance();
                int offerId = msg.arg1;
                try {
                    List<OfferEventListener> listeners = OfferListenerRegistry.getInstance()
                                                                              .getListeners();
                    if (listeners != null && !listeners.isEmpty()) {
                        for (int i = 0; i < listeners.size(); i++) {
                            OfferEventListener listener = listeners.get(i);
                            if (listener != null) {
                                if (MainThreadExecutor.isMainThread()) {
                                    listener.onOfferFailed(offerId);
                                } else {
                                    MainThreadExecutor.getInstance()
                                     .post(new OfferFailedTask(registry,
                                                               listener,
                                                               offerId));
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            break;

            // Code 3004 is a cancellation: arg1 is the offer id, and every non-null listener gets
            // onOfferCancelled.
            case 3004: {
                OfferListenerRegistry registry = OfferListenerRegistry.getInstance();
                int offerId = msg.arg1;
                try {
                    List<OfferEventListener> listeners = OfferListenerRegistry.getInstance()
                                                                              .getListeners();
                    if (listeners != null && !listeners.isEmpty()) {
                        for (int i = 0; i < listeners.size(); i++) {
                            OfferEventListener listener = listeners.get(i);
                            if (listener != null) {
                                if (MainThreadExecutor.isMainThread()) {
                                    listener.onOfferCancelled(offerId);
                                } else {
                                    MainThreadExecutor.getInstance()
                                     .post(new OfferCancelledTask(registry,
                                                                  listener,
                                                                  offerId));
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            break;

            // Code 3005 is a pause: arg1 is the offer id, and every non-null listener gets
            // onOfferPaused.
            case 3005: {
                OfferListenerRegistry registry = OfferListenerRegistry.getInstance();
                int offerId = msg.arg1;
                try {
                    List<OfferEventListener> listeners = OfferListenerRegistry.getInstance()
                                                                              .getListeners();
                    if (listeners != null && !listeners.isEmpty()) {
                        for (int i = 0; i < listeners.size(); i++) {
                            OfferEventListener listener = listeners.get(i);
                            if (listener != null) {
                                if (MainThreadExecutor.isMainThread()) {
                                    listener.onOfferPaused(offerId);
                                } else {
                                    MainThreadExecutor.getInstance()
                                     .post(new OfferPausedTask(registry, listener, offerId));
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            break;

            default:
                break;
        }

        // Runs after the switch for every code, known or not, so a message's own Runnable callback
        // or handleMessage still gets it.
        super.dispatchMessage(msg);
    }
}
