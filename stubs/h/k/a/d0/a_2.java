/*
 * Stands in for the CmGame SDK's custom float window (obfuscated h.k.a.d0.a_2, the SDK is not
 * served): the app's view with its click and touch listeners and layout. The SDK would show it over
 * a running game; no game runs here, so only the view is kept.
 */
package h.k.a.d0;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class a_2 {
    private final View view;

    public a_2(View view, a_3 clickListener) {
        this.view = view;
    }

    public void a(FrameLayout.LayoutParams params) {
    }

    public void a(boolean value) {
    }

    public void b(boolean value) {
    }

    public void a(b listener) {
    }

    /** The app's view. */
    public View d() {
        return view;
    }

    public interface a_3 {
        void onClick(View view);
    }

    /** Touches on the window. */
    public interface b {
        void a(MotionEvent event);

        void b(MotionEvent event);

        void a();
    }
}
