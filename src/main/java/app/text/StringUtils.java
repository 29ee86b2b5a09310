package app.text;

/**
 * String helpers of the ad SDK.
 *
 * The app's hidden strings are deliberately not decoded in this build: decode returns its input
 * unchanged (as bytes) instead of decoding it. What depends on them (the ad list URL, the monitor
 * URL) fails the way a bad URL fails.
 */
public final class StringUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** The parts one after another; a null part is written as "null". */
    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** Non-decoding stand-in: returns the encoded text itself; the key is not used. */
    public static byte[] decode(String s, char key) {
        return s.getBytes();
    }

    public static StringBuilder builderOf(String... parts) {
        return new StringBuilder(join(parts));
    }

    /** A map of the key/value pairs given one after another. */
    public static java.util.HashMap<String, String> buildMap(String... keysAndValues) {
        java.util.HashMap<String, String> map = new java.util.HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The chars start..end of text into the builder, then the suffix. */
    public static String truncate(String text, int start, int end, StringBuilder builder, String suffix) {
        return builder.append(text, start, end).append(suffix).toString();
    }
}
