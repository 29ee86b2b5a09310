/*
 * Runnable that OfferMessageHandler posts to MainThreadExecutor to deliver one failure event to
 * one listener. The registry argument is not stored.
 */
package app.offers.proxy.callback;

public class OfferFailedTask implements Runnable {

    public final OfferEventListener listener;
    public final int offerId;

    public OfferFailedTask(OfferListenerRegistry ref, OfferEventListener listener, int offerId) {
        this.listener = listener;
        this.offerId = offerId;
    }

    @Override
    public void run() {
        listener.onOfferFailed(offerId);
    }
}
