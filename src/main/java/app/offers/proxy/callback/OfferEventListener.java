/*
 * Callback contract for offer download events. OfferMessageHandler calls these methods on every
 * registered listener, either directly on the main thread or through a task posted to
 * MainThreadExecutor.
 */
package app.offers.proxy.callback;

/**
 * Listen offer events
 */
public interface OfferEventListener {

    /**
     * The handler reads these values from the SDK's JSON payload, with -1 as each value's
     * fallback.
     */
    void onOfferProgress(int offerId,
                         long downloadedSize,
                         long totalSize,
                         int progress,
                         long averageSpeed);

    void onOfferCompleted(int offerId);

    void onOfferFailed(int offerId);

    void onOfferCancelled(int offerId);

    void onOfferPaused(int offerId);
}
