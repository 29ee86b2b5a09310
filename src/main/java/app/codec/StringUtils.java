package app.codec;

/**
 * The app's hidden strings are deliberately not decoded in this build: decodeRadix returns its
 * input unchanged (as bytes) instead of decoding it. What depends on them (the offers SDK class
 * lookup in SdkProxy) fails the way a bad class name fails.
 */
public final class StringUtils {

    /** Non-decoding stand-in: returns the digit string itself; the radix is not used. */
    public static byte[] decodeRadix(String digits, int radix) {
        return digits.getBytes();
    }
}
