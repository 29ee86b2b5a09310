/*
 * Pushes the window's current layout params, such as a new drag position, to the window manager
 * for its view.
 */
package app.overlay;

public class WindowRefresher implements Runnable {

    public final FloatingWindow window;

    public WindowRefresher(FloatingWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.windowManager.updateViewLayout(window.view, window.layoutParams);
    }
}
