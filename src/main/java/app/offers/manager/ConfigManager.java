/*
 * Lazily creates one shared ConfigManager item holder. The synchronized getInstance stops two
 * threads from each creating one.
 */
package app.offers.manager;

import app.bootstrap.ItemHolder;

public class ConfigManager extends ItemHolder {

    public static ConfigManager instance = null;

    public synchronized static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }
}
