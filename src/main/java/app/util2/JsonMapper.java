package app.util2;

import app.overlay.annotation.Tag;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Fills the fields marked with @Tag from the JSON keys they name. */
public final class JsonMapper {
    private JsonMapper() {
    }

    public static void fillFromJson(String json, Object target) {
        try {
            fillFromJson(new JSONObject(json), target);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void fillFromJson(JSONObject json, Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Tag tag = field.getAnnotation(Tag.class);
                if (tag == null || Modifier.isStatic(field.getModifiers()) || !json.has(tag.value()) || json.isNull(tag.value())) {
                    continue;
                }
                field.setAccessible(true);
                String key = tag.value();
                Class<?> type = field.getType();
                try {
                    if (type == int.class || type == Integer.class) {
                        field.set(target, json.optInt(key));
                    } else if (type == long.class || type == Long.class) {
                        field.set(target, json.optLong(key));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(target, json.optBoolean(key));
                    } else if (type == double.class || type == Double.class) {
                        field.set(target, json.optDouble(key));
                    } else if (type == float.class || type == Float.class) {
                        field.set(target, (float) json.optDouble(key));
                    } else if (type == String.class) {
                        field.set(target, json.optString(key));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static <T> T fromJson(JSONObject json, Class<T> type) {
        try {
            T value = type.getDeclaredConstructor().newInstance();
            fillFromJson(json, value);
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Null when the text is not a JSON object. */
    public static <T> T parseJson(String json, Class<T> type) {
        try {
            return fromJson(new JSONObject(json), type);
        } catch (JSONException e) {
            return null;
        }
    }
}
