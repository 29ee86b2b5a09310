package sdk.common.crypto.util;

/**
 * The MD SDK's string cipher. The app's hidden strings are deliberately not decoded in this build:
 * decrypt returns its input unchanged (as bytes); the key is not used. What depends on them (the
 * report endpoint of AdManager.postAdReport) fails the way a bad URL fails.
 */
public final class Cipher {
    public static byte[] decrypt(String s, int key) {
        return s.getBytes();
    }
}
