/*
 * Drags a FloatingWindow with the finger. Each move adds the raw-screen offset since the previous
 * event to the window's stored x and y, copies the result into its layout params, and posts a
 * WindowRefresher so the window manager applies it. The return value tells the view whether the
 * gesture was consumed, so a touch that never moved is left to the view.
 */
package app.overlay;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.task.core.TaskExecutor;

public class DragTouchListener implements View.OnTouchListener {

    public final FloatingWindow window;

    /**
     * Reset to false on every ACTION_DOWN and recomputed on each move.
     */
    public boolean moved;
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    public float deltaX;
    public float deltaY;
    public int windowX;
    public int windowY;

    public DragTouchListener(FloatingWindow window) {
        this.window = window;
        this.moved = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = event.getRawX();
                downY = event.getRawY();
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is taken from the previous event, not from the down point, so the
                // window follows step by step: a last raw x of 100, a new one of 112 and a
                // window.x of 40 give windowX 52.
                deltaX = event.getRawX() - lastX;
                deltaY = event.getRawY() - lastY;
                windowX = (int) (window.x + deltaX);
                windowY = (int) (window.y + deltaY);
                // Any nonzero offset counts as a move; no minimum distance is required.
                moved = Math.abs(event.getRawX() - downX) > 0
                        || Math.abs(event.getRawY() - downY) > 0
                        || Math.abs(deltaY) > 0
                        || Math.abs(deltaX) > 0;
                if (!moved) return false;
                // Move the overlay to the new position and refresh its layout on the task thread
                if (FloatingWindow.enabled && window.attached) {
                    window.y = windowY;
                    window.x = windowX;
                    WindowManager.LayoutParams layoutParams = window.layoutParams;
                    layoutParams.x = windowX;
                    layoutParams.y = windowY;
                    TaskExecutor.tasksOf(window).postToMain(new WindowRefresher(window));
                }
                // Updated even when the overlay is disabled or detached, so the next delta stays
                // relative to this event.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        // For ACTION_UP and other actions this returns whatever the last move left, so the release
        // that ends a drag is consumed as well.
        return moved;
    }
}
