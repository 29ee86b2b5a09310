package lib.tools.app.helper;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Shows a message to the user as a toast (duration: Toast.LENGTH_SHORT or LENGTH_LONG); run on the
 * main thread.
 */
public class LogMessage implements Runnable {
    private final String message;
    private final int duration;

    public LogMessage(String message, int duration) {
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(Utils.getApp(), message, duration).show();
    }
}
