/*
 * Handles a heartbeat reply for InitManager, whatever its content. It clears the manager's handler
 * queue, resets countdown to 120 and reposts heartbeatTask with no delay, which restarts the
 * one-second ticks.
 */
package unnamed;

import com.selmedex.sdk.common.listener.IHttpCallback;

public class HeartbeatCallback implements IHttpCallback {

    public final InitManager manager;

    public HeartbeatCallback(InitManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(String result) {
        try {
            // Nothing happens if the handler or the task is null. Any exception here is only
            // printed.
            if (manager.handler != null && manager.heartbeatTask != null) {
                manager.handler.removeCallbacks(manager.heartbeatTask);
                manager.handler.removeCallbacksAndMessages(null);
                manager.countdown = 120;//2分钟
                manager.handler.postDelayed(manager.heartbeatTask, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
