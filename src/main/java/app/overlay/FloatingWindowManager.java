/*
 * Keeps a single FloatingWindowManager, created when the nested holder class is first used.
 */
package app.overlay;

public class FloatingWindowManager {

    public static class SingletonHolder {

        public static FloatingWindowManager instance = new FloatingWindowManager();
    }
}
