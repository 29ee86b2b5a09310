package app.bootstrap;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON and text helpers of the offer-wall SDK. Every getter gives the default when the key or
 * index is missing, null, or of another type, so the data objects never have to catch.
 */
public class AppHelper {

    /**
     * Package of the offer-wall SDK; its classes are found by name below it (".os.OffersManager",
     * ".os.df.DiyOfferWallManager", ...).
     */
    public static final String SDK_PACKAGE = "ebz.lsds.qamj";

    public static String getSdkPackage(Context context) {
        return SDK_PACKAGE;
    }

    public static JSONObject parseJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isEmpty(String[] values) {
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    /** True when any value is null or only white space. */
    public static boolean isAnyBlank(String[] values) {
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if (value == null || value.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean getBoolean(JSONObject jo, String key, boolean defaultValue) {
        if (jo == null || key == null || !jo.has(key) || jo.isNull(key)) {
            return defaultValue;
        }
        try {
            return jo.getBoolean(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getString(JSONObject jo, String key, String defaultValue) {
        if (jo == null || key == null || !jo.has(key) || jo.isNull(key)) {
            return defaultValue;
        }
        try {
            return jo.getString(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getString(JSONArray ja, int index, String defaultValue) {
        if (ja == null || index < 0 || index >= ja.length() || ja.isNull(index)) {
            return defaultValue;
        }
        try {
            return ja.getString(index);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getInt(JSONObject jo, String key, int defaultValue) {
        if (jo == null || key == null || !jo.has(key) || jo.isNull(key)) {
            return defaultValue;
        }
        try {
            return jo.getInt(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getLong(JSONObject jo, String key, long defaultValue) {
        if (jo == null || key == null || !jo.has(key) || jo.isNull(key)) {
            return defaultValue;
        }
        try {
            return jo.getLong(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static JSONArray getJsonArray(JSONObject jo, String key, JSONArray defaultValue) {
        if (jo == null || key == null || !jo.has(key) || jo.isNull(key)) {
            return defaultValue;
        }
        try {
            return jo.getJSONArray(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String optString(JSONObject jo, String key, String defaultValue) {
        return getString(jo, key, defaultValue);
    }

    public static String optString(JSONArray ja, int index, String defaultValue) {
        return getString(ja, index, defaultValue);
    }

    public static int optInt(JSONObject jo, String key, int defaultValue) {
        return getInt(jo, key, defaultValue);
    }

    public static long optLong(JSONObject jo, String key, long defaultValue) {
        return getLong(jo, key, defaultValue);
    }
}
