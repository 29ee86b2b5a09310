package ad.install.task;

import android.app.Activity;

/**
 * Result handler of AdManager.loadAdList: AsyncResultHandler parses the ad list into AdData and
 * passes it to callback; the activity gives it the AdManager that caches each ad.
 */
public class ActivityAction extends AsyncResultHandler {
    public final FileStorage client;
    public final AdListCallback callback;
    public final Activity activity;

    public ActivityAction(FileStorage client, AdListCallback callback, Activity activity) {
        this.client = client;
        this.callback = callback;
        this.activity = activity;
    }
}
