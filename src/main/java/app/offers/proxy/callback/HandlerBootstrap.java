/*
 * Registers the one shared OfferMessageHandler with the SDK's notify manager so that SDK events
 * reach the app's listeners. Registration is tried only once InstallerHolder reports both ready
 * and success. A flag stops it from running again after it has succeeded.
 */
package app.offers.proxy.callback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import app.bootstrap.AppHelper;
import app.bootstrap.InstallerHolder;

public class HandlerBootstrap {

    /**
     * Set only after the SDK has accepted the handler. It is reset to false on failure, so the
     * next register call tries again.
     */
    public static boolean initialized = false;

    /**
     * Receives the offer notifications sent by the SDK.
     */
    @SuppressLint("HandlerLeak")
    public static Handler handler = new OfferMessageHandler();

    /**
     * Register handler in sdk
     */
    public static void register(Context context) {
        if (initialized) {
            return;
        }

        InstallerHolder holder = InstallerHolder.getInstance(context);
        if (!(holder.ready && holder.success)) {
            return;
        }

        try {
            Class cls = HandlerBootstrap.class.getClassLoader()
                                              .loadClass(AppHelper.getSdkPackage(context)
                                                         + ".os.df.DiyOfferHandlerNotifyManager");
            // The static method "i" is invoked to get the manager object. For a static method,
            // invoke ignores the receiver argument.
            Object diyOfferHandlerNotifyManager = cls.getDeclaredMethod("i")
                                                     .invoke(cls);
            // Hands the shared handler to the manager's method "a", which takes a Handler.
            cls.getMethod("a", Handler.class)
               .invoke(diyOfferHandlerNotifyManager, handler);
            initialized = true;
        } catch (Throwable ignored) {
            initialized = false;
        }
    }

}// end class
