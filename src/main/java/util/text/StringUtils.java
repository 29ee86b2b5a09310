package util.text;

/**
 * String helpers of the ad SDK's monitor report.
 *
 * The app's hidden strings are deliberately not decoded in this build: prefix returns its input
 * unchanged (as bytes) instead of decoding it. What depends on them (the monitor URL) fails the
 * way a bad URL fails.
 */
public final class StringUtils {

    /** The parts one after another; a null part is written as "null". */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Non-decoding stand-in: returns the encoded text itself; the key is not used. */
    public static byte[] prefix(String s, int key) {
        return s.getBytes();
    }

    /** Appends the parts to the builder one after another. */
    public static StringBuilder appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
