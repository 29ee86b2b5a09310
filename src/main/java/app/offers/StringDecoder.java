/*
 * Turns digit-string literals into text. Each method hands its literal and radix to
 * StringUtils.decodeRadix and wraps the bytes in a String using the platform default charset.
 */
package app.offers;

import app.codec.StringUtils;

public class StringDecoder {

    public static String decodeBase5() {
        byte[] data = StringUtils.decodeRadix(
                "11000403214012320331021314411202303132041300032404420030034343414243"
              + "31122334141030011102322242412241210104210012142233103231104021330301"
              + "4120114034034021", 5);
        return new String(data);
    }

    /**
     * Its result is the class-name suffix that SdkProxy.loadImpl appends to the SDK package.
     */
    public static String decodeHex() {
        byte[] data = StringUtils.decodeRadix("2e41644d616e61676572", 16);
        return new String(data);
    }

    public static String decodeBase26() {
        byte[] data = StringUtils.decodeRadix("2deh1bd", 26);
        return new String(data);
    }

}// end class
