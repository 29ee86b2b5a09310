/*
 * Runnable that OfferMessageHandler posts when a code 3000 message is handled off the main thread.
 * It calls the listener's onComplete and then removes the listener from ListenerManager's items,
 * ignoring any failure in the removal.
 */
package app.offers.proxy.callback;

public class RemoveListenerTask implements Runnable {

    public final ListenerManager manager;
    public final OnCompleteListener listener;

    public RemoveListenerTask(ListenerManager manager, OnCompleteListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onComplete();
        if (listener != null) {
            try {
                manager.getItems().remove(listener);
            } catch (Throwable ignored) {
            }
        }
    }
}// end class
