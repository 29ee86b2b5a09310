package lib.json.core;

import com.google.gson.Gson;

/**
 * Reads a JSON object into a bean (Gson).
 */
public class JsonParser {
    private static final Gson GSON = new Gson();

    public static <T> T parseObject(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
