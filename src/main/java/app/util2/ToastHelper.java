package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yj.mcsdk.manager.ActivityTracker;

/** The SDK's toasts, shown on the main thread from any thread. */
public final class ToastHelper {
    private final Handler main = new Handler(Looper.getMainLooper());

    public static final class Holder {
        public static final ToastHelper INSTANCE = ToastHelper.instance;
        public static final ToastHelper instance = INSTANCE;
    }

    /** The other two spellings of the instance (ToastHelperHolder.HELPER, ToastHelper.instance). */
    public static final class ToastHelperHolder {
        public static final ToastHelper HELPER = Holder.INSTANCE;
    }

    public static final ToastHelper instance = new ToastHelper();

    private ToastHelper() {
    }

    public void show(final CharSequence text, final int duration) {
        main.post(() -> Toast.makeText(ActivityTracker.application, text, duration).show());
    }

    public void showToast(CharSequence text, int duration) {
        show(text, duration);
    }
}
