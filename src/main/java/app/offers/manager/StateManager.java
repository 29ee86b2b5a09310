/*
 * Lazily creates one shared StateManager item holder. The synchronized getInstance stops two
 * threads from each creating one.
 */
package app.offers.manager;

import app.bootstrap.ItemHolder;

public class StateManager extends ItemHolder {

    public static StateManager instance = null;

    public synchronized static StateManager getInstance() {
        if (instance == null) {
            instance = new StateManager();
        }
        return instance;
    }
}
