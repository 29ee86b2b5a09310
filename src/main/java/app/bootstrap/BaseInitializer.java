package app.bootstrap;

import android.content.Context;

/**
 * Base of the offer-wall SDK handles: keeps the context they were created with and its
 * application context.
 */
public class BaseInitializer {

    public Context context;
    public Context appContext;

    public BaseInitializer(Context context) {
        this.context = context;
        Context app = context == null ? null : context.getApplicationContext();
        this.appContext = app != null ? app : context;
    }
}
