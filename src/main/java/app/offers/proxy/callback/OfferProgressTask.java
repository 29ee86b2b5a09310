/*
 * Runnable that OfferMessageHandler posts to MainThreadExecutor to replay one progress event on
 * one listener. It uses the five values the handler parsed from the SDK's JSON and does not keep
 * the registry argument.
 */
package app.offers.proxy.callback;

public class OfferProgressTask implements Runnable {

    public final OfferEventListener listener;
    public final int offerId;
    public final long downloadedSize;
    public final long totalSize;
    public final int progress;
    public final long averageSpeed;

    /**
     * Values are stored as given, including any -1 fallbacks. run passes them to onOfferProgress
     * in the same order.
     */
    public OfferProgressTask(OfferListenerRegistry ref, OfferEventListener listener, int offerId, long downloadedSize, long totalSize, int progress, long averageSpeed) {
        this.listener = listener;
        this.offerId = offerId;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        this.progress = progress;
        this.averageSpeed = averageSpeed;
    }

    @Override
    public void run() {
        listener.onOfferProgress(offerId, downloadedSize, totalSize, progress, averageSpeed);
    }
}
