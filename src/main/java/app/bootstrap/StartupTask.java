package app.bootstrap;

import android.content.Context;

import app.offers.proxy.callback.SdkLoader;

/**
 * Start-up work of the offer-wall SDK, run off the main thread: loads the SDK so the first list
 * request does not pay for it.
 */
public class StartupTask implements Runnable {

    public final Context context;

    public StartupTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SdkLoader.load(context);
    }
}
