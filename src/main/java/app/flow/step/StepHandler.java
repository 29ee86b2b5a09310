/*
 * Handler bound to the given Looper that adds no message handling beyond the base Handler's.
 */
package app.flow.step;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class StepHandler extends Handler {
    public StepHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
