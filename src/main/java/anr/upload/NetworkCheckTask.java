/*
 * Records in a NetworkChecker whether an active, available network exists, then schedules a
 * DelayedHandlerTask on the shared handler. The scheduling sits in finally, so it runs even when
 * building the checker or querying connectivity throws. Each task's delay field decides whether it
 * is posted now or later.
 */
package anr.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import vendor.crash.anr.core.NpthConfig;
import vendor.crash.anr.core.runtime.HandlerProvider;
import vendor.crash.anr.core.runtime.NetworkChecker;
import vendor.crash.anr.core.task.DelayedHandlerTask;
import vendor.crash.anr.core.task.DelayedRunnable;

import java.util.ArrayList;
import java.util.List;

public final class NetworkCheckTask implements Runnable {

    public Context context;

    public NetworkCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            NetworkChecker networkChecker = new NetworkChecker(context);
            networkChecker.setNetworkAvailable(isNetworkAvailable(context));
        } catch (Throwable e) {
            boolean debug = NpthConfig.settings.debug;
        } finally {
            Handler handler = HandlerProvider.getHandler();

            List<DelayedRunnable> dtList = new ArrayList<>(3);

            // One task is built on the shared handler with the arguments 0 and 15 * 1000 = 15000.
            dtList.add(new DelayedHandlerTask(
                    handler,
                    0,
                    15 * 1000));

            int runnableSizeCount = dtList.size();

            boolean debug = NpthConfig.settings.debug;

            for (DelayedRunnable dt : dtList) {
                // Each post has its own try, so one failing post does not stop the rest of the
                // list.
                try {
                    // tasks without a delay are posted right away
                    if (dt.delay > 0) {
                        // postDelayed takes milliseconds, so a delay of 15000 runs the task about
                        // 15 seconds later on the handler's thread.
                        dt.handler.postDelayed(dt, dt.delay);
                    } else {
                        dt.handler.post(dt);
                    }
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Returns true only when the connectivity service exists and its active network is available;
     * a null service, no active network or any exception gives false.
     */
    private boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }
}
