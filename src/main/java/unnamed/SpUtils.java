/*
 * Stores and reads single values in the private "share_data" preferences file, picking the typed
 * SharedPreferences call from the runtime class of the value or the default. ApplyCompat writes
 * each change with apply() when reflection finds it and falls back to commit() otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpUtils {

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE).edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as Double, is stored as its toString() text, so get() can only
            // read it back with a String default; a null object throws NullPointerException here.
            editor.putString(key, object.toString());
        }
        ApplyCompat.applyOrCommit(editor);
    }

    /**
     * 获取保存的数据
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);

        // The default's class picks the getter, so the default must match the stored type; a null
        // or unsupported default returns null.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    public static class ApplyCompat {
        public static final Method applyMethod;

        static {
            Method method = null;
            try {
                // apply() is looked up once, when the class loads; if it is absent the field stays
                // null and every write uses commit().
                method = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e1) {
            }
            applyMethod = method;
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                // A reflective failure is swallowed and falls through to commit(), so the edit is
                // still written.
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e1) {
            } catch (IllegalAccessException e1) {
            } catch (InvocationTargetException e1) {
            }
            editor.commit();
        }

    }
}
