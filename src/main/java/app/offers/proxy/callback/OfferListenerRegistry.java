/*
 * Keeps one shared list of offer event listeners, created on first access while holding the
 * registry's lock. getListeners and fetchListeners both return that same live list, so an addition
 * made through one is seen through the other.
 */
package app.offers.proxy.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Offer Listener registry
 */
public class OfferListenerRegistry {

    public static OfferListenerRegistry instance = null;

    /**
     * Null until first access. After that it is the one list every caller gets.
     */
    public List listeners;

    public static OfferListenerRegistry getInstance() {
        if (instance == null) {
            instance = new OfferListenerRegistry();
        }
        return instance;
    }

    private synchronized List ensureListeners() {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        return listeners;
    }

    /**
     * The lock is held only while the reference is fetched. Iterating or changing the list
     * afterwards happens outside it.
     */
    public synchronized List getListeners() {
        return fetchListeners();
    }

    public List fetchListeners() {
        return ensureListeners();
    }

}// end class
