/*
 * Wraps the SDK's offer-wall manager, which is loaded by reflection, and also adds offer event
 * listeners to the shared OfferListenerRegistry. Each request method calls loadImpl and then
 * invokes a named SDK method reflectively. It parses the JSON text that comes back and returns a
 * list object filled from its "data" field. It returns null when the call or the parsing fails, or
 * throws a network or error-code exception built from the "net" or "err" field. Listeners added
 * here receive their events from OfferMessageHandler.
 */
package app.offers.proxy.callback;

import android.content.Context;

import app.bootstrap.AppHelper;
import app.bootstrap.BaseInitializer;

import ebz.lsds.qamj.os.df.AddFansAdList;
import ebz.lsds.qamj.os.df.AppSummaryObjectList;
import ebz.lsds.qamj.os.df.ErrorCodeException;
import ebz.lsds.qamj.os.df.NetworkException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财富墙API客户端
 */
public class DiyOfferWallClient extends BaseInitializer {

    /**
     * Volatile so that the double-checked getInstance hands other threads a fully built client.
     * The context from the first call is the one kept.
     */
    public static volatile DiyOfferWallClient instance = null;

    /**
     * Static and shared by all instances. It holds the loaded class's runtime name after the first
     * successful class load and stays null while loading fails.
     */
    public static String loadedClassName = null;
    public Class implClass;
    public Object implInstance;

    public DiyOfferWallClient(Context context) {
        super(context);
    }

    public static DiyOfferWallClient getInstance(Context context) {
        if (instance == null) {
            synchronized (DiyOfferWallClient.class) {
                if (instance == null) {
                    instance = new DiyOfferWallClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Loads the SDK class by reflection and creates its instance.
     */
    public final void loadImpl() {
        // Failures are swallowed, and a field still null is retried on the next call. The request
        // methods call this before every SDK call.
        try {
            if (implClass == null) {
                implClass = getClass().getClassLoader().loadClass(AppHelper.getSdkPackage(appContext) + ".os.df.DiyOfferWallManager");
                loadedClassName = implClass.getName();
            }
            if (implInstance == null) {
                Constructor constructor = implClass.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                implInstance = constructor.newInstance(appContext);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * @param offerListener the listener to add; ignored if null or already added
     */
    public void addListener(OfferEventListener offerListener) {
        // The listener goes into the registry's lazily created shared list. Because contains uses
        // equals, a listener equal to one already present is not added again. Any exception is
        // swallowed, so callers are never interrupted.
        try {
            OfferListenerRegistry registry = OfferListenerRegistry.getInstance();
            if (offerListener != null) {
                List listeners = registry.fetchListeners();
                if (!listeners.contains(offerListener)) {
                    listeners.add(offerListener);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * FOR HOST APP
     */
    public AddFansAdList requestAddFansAdList(int pageIndex,
                                              int perPageNumber) {
        // The outer try sends everything that escapes, including the checked exceptions thrown
        // below, through rethrowUnchecked, so the method does not have to declare them.
        try {
            Object result = null;
            // If loading failed, implClass is null and getMethod throws a NullPointerException.
            // That and any reflective error become a null result instead of reaching the caller.
            try {
                loadImpl();
                Method method = implClass.getMethod("requestAddFansAdListForHostSDK",
                                                    new Class[]{Integer.TYPE, Integer.TYPE});
                result = method.invoke(implInstance, new Object[]{pageIndex, perPageNumber});
            } catch (Throwable e) {
                result = null;
            }
            if (result == null) return null;

            try {
                // The expected result is JSON text with "data", "net" and "err" string fields.
                // "net" is checked before "err", and each of them is itself JSON text.
                JSONObject jsonObject = new JSONObject(result.toString());
                String data = AppHelper.getString(jsonObject, "data", (String) null);
                String error = AppHelper.getString(jsonObject, "net", (String) null);
                String error2 = AppHelper.getString(jsonObject, "err", (String) null);
                // A non-empty "net" is parsed and its "a" field becomes the NetworkException
                // message. For example, a "net" of {"a":"timeout"} throws
                // NetworkException("timeout").
                if (!AppHelper.isEmpty(new String[]{error})) {
                    jsonObject = new JSONObject(error);
                    error = AppHelper.getString(jsonObject, "a", (String) null);
                    throw new NetworkException(error);
                }
                // For "err", "a" is the message and "b" the code, with -1 as the fallback. For
                // example, an "err" of {"a":"bad","b":7} throws ErrorCodeException(7, "bad").
                if (!AppHelper.isEmpty(new String[]{error2})) {
                    jsonObject = new JSONObject(error2);
                    error = AppHelper.getString(jsonObject, "a", (String) null);
                    int error_code = AppHelper.getInt(jsonObject, "b", -1);
                    throw new ErrorCodeException(error_code, error);
                }

                AddFansAdList object = new AddFansAdList();
                // data is passed on as read, so it is null when the getter finds no "data" value.
                object.fromJsonString(data);
                return object;
            } catch (JSONException e) {
                return null;
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * FOR HOST APP
     */
    public AppSummaryObjectList requestOfferWallAdList(int pageIndex,
                                                       int perPageNumber,
                                                       int classif) {
        // Follows the same flow as requestAddFansAdList, but calls getOfferWallAdListForHostSDK
        // with classif as a third int and fills an AppSummaryObjectList from "data".
        try {
            Object result = null;
            try {
                loadImpl();
                Method method = implClass.getMethod("getOfferWallAdListForHostSDK",
                                                    new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
                // The three ints are boxed to Integer for invoke, and reflection unboxes them to
                // match the Integer.TYPE parameters.
                result = method.invoke(implInstance, new Object[]{pageIndex, perPageNumber, classif});
            } catch (Throwable e) {
                result = null;
            }
            if (result == null) return null;

            try {
                JSONObject jsonObject = new JSONObject(result.toString());
                String data = AppHelper.getString(jsonObject, "data", (String) null);
                String error = AppHelper.getString(jsonObject, "net", (String) null);
                String error2 = AppHelper.getString(jsonObject, "err", (String) null);
                if (!AppHelper.isEmpty(new String[]{error})) {
                    jsonObject = new JSONObject(error);
                    error = AppHelper.getString(jsonObject, "a", (String) null);
                    throw new NetworkException(error);
                }
                if (!AppHelper.isEmpty(new String[]{error2})) {
                    jsonObject = new JSONObject(error2);
                    error = AppHelper.getString(jsonObject, "a", (String) null);
                    int error_code = AppHelper.getInt(jsonObject, "b", -1);
                    throw new ErrorCodeException(error_code, error);
                }

                AppSummaryObjectList object = new AppSummaryObjectList();
                object.fromJsonString(data);
                return object;
            } catch (JSONException e) {
                return null;
            }
        } catch (Throwable undeclared) {
            // Throws the throwable that escaped, including NetworkException or ErrorCodeException,
            // as it is and without wrapping.
            throw rethrowUnchecked(undeclared);
        }
    }

    // Passes the SDK's exceptions on without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The RuntimeException return type lets callers write "throw rethrowUnchecked(x)", which
        // tells the compiler that branch ends.
        throw (T) thrown;
    }

}// end class
