/*
 * Lazily creates one shared item holder. OfferMessageHandler reads its items as OnCompleteListener
 * objects for code 3000 messages and removes each one after it is notified.
 */
package app.offers.proxy.callback;

import app.bootstrap.ItemHolder;

public class ListenerManager extends ItemHolder {

    public static ListenerManager instance = null;

    public synchronized static ListenerManager getInstance() {
        if (instance == null) {
            instance = new ListenerManager();
        }
        return instance;
    }


}// end class
