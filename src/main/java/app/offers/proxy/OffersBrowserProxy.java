/*
 * Keeps one shared proxy whose loadImpl loads the SDK package's ".os.OffersBrowserConfig" class
 * through this class's loader. It then calls that class's Context constructor, even a non-public
 * one, with the stored context. Both results are cached in implClass and implInstance; on any
 * failure the error is swallowed and the field stays null.
 */
package app.offers.proxy;

import android.content.Context;

import app.bootstrap.AppHelper;
import app.bootstrap.BaseInitializer;

import java.lang.reflect.Constructor;

public class OffersBrowserProxy extends BaseInitializer {

    /**
     * Volatile so that the double-checked getInstance hands other threads a fully built proxy. The
     * context from the first call is the one kept.
     */
    public static volatile OffersBrowserProxy instance = null;

    public Class implClass;
    public Object implInstance;

    public OffersBrowserProxy(Context context) {
        super(context);
    }

    public static OffersBrowserProxy getInstance(Context context) {
        if (instance == null) {
            synchronized (OffersBrowserProxy.class) {
                if (instance == null) {
                    instance = new OffersBrowserProxy(context);
                }
            }
        }
        return instance;
    }

    /**
     * Loads the SDK class by reflection and creates its instance.
     */
    public final void loadImpl() {
        // Each step runs only while its field is null, so repeat calls are cheap. A failed call
        // leaves the fields null for the next attempt to retry.
        try {
            if (implClass == null) {
                implClass = getClass().getClassLoader().loadClass(AppHelper.getSdkPackage(appContext) + ".os.OffersBrowserConfig");
            }
            if (implInstance == null) {
                Constructor constructor = implClass.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                implInstance = constructor.newInstance(appContext);
            }
        } catch (Throwable ignored) {
        }
    }

}// end class
