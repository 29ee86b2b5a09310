package app.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Small string, path and map helpers.
 */
public class StringUtils {

    public static boolean pathExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return pathExists(path);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** The builder's text followed by the suffix. */
    public static String concat(StringBuilder builder, String suffix) {
        return builder.append(suffix).toString();
    }

    public static StringBuilder append(String start) {
        return new StringBuilder(start);
    }

    public static String append(String start, Object value) {
        return start + value;
    }

    public static <K, V> Map<K, V> newMap() {
        return new java.util.concurrent.ConcurrentHashMap<>();
    }

    public static <T> java.util.List<T> newList() {
        return new java.util.ArrayList<>();
    }

    /** A modifiable map holding one entry. */
    public static <K, V> Map<K, V> singleMap(K key, V value) {
        Map<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
