/*
 * Keeps one process-wide proxy that loads an SDK class by reflection and builds an instance of it
 * with the stored application context. The class name is the SDK package reported by AppHelper
 * joined with the suffix from StringDecoder.decodeHex. Call getInstance first, then loadImpl; only
 * after that may implClass or implInstance be read.
 */
package app.offers;

import android.content.Context;

import app.bootstrap.AppHelper;
import app.bootstrap.BaseInitializer;

import java.lang.reflect.Constructor;

/**
 * SDK Proxy
 */
public class SdkProxy extends BaseInitializer {

    /**
     * Volatile so that the double-checked getInstance hands other threads a fully built proxy.
     */
    public static volatile SdkProxy instance = null;

    public Class implClass;
    public Object implInstance;

    public SdkProxy(Context context) {
        super(context);
    }

    /**
     * Only the context passed on the first call is kept. Later calls get the same proxy whatever
     * context they pass.
     */
    public static SdkProxy getInstance(Context context) {
        if (instance == null) {
            synchronized (SdkProxy.class) {
                if (instance == null) {
                    instance = new SdkProxy(context);
                }
            }
        }
        return instance;
    }

    /**
     * Loads the SDK class by reflection and creates its instance.
     */
    public final void loadImpl() {
        // Any failure is swallowed and leaves implClass or implInstance null, so callers must
        // check them. A later call retries only the step that is still null.
        try {
            if (implClass == null) {
                implClass = getClass().getClassLoader().loadClass(AppHelper.getSdkPackage(appContext) + StringDecoder.decodeHex());
            }
            if (implInstance == null) {
                Constructor constructor = implClass.getDeclaredConstructor(Context.class);
                // Lets the constructor be called even when it is not public.
                constructor.setAccessible(true);
                implInstance = constructor.newInstance(appContext);
            }
        } catch (Throwable ignored) {
        }
    }

}// end class
