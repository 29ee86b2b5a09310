/*
 * Stands in for the CmGame SDK's custom float window (obfuscated h.k.a.d0.a_2, the SDK is not
 * served): the app's view, its click and touch listeners and layout. The SDK would show it over a
 * running game; no game runs here, so it is kept and never shown.
 */
package h.k.a.d0;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class a_2 {
    private final View view;
    private final a_3 clickListener;
    private FrameLayout.LayoutParams params;
    private boolean first;
    private boolean second;
    private b touchListener;

    public a_2(View view, a_3 clickListener) {
        this.view = view;
        this.clickListener = clickListener;
    }

    public void a(FrameLayout.LayoutParams params) {
        this.params = params;
    }

    public void a(boolean value) {
        first = value;
    }

    public void b(boolean value) {
        second = value;
    }

    public void a(b listener) {
        touchListener = listener;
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
