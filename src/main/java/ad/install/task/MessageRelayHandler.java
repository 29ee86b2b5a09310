package ad.install.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the looper of the thread that created the AsyncResultHandler; it hands each message
 * back to that handler's dispatchMessage on that thread.
 */
public class MessageRelayHandler extends Handler {
    public final AsyncResultHandler owner;

    public MessageRelayHandler(AsyncResultHandler owner) {
        super(Looper.myLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.dispatchMessage(msg);
    }
}
