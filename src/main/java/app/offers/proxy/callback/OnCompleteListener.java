/*
 * Callback fired when a code 3000 message's arg1 matches this listener's hash code. The listener
 * is then removed from ListenerManager.
 */
package app.offers.proxy.callback;

public interface OnCompleteListener {

    void onComplete();
}
