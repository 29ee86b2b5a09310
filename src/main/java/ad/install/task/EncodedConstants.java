/*
 * Returns a string that StringUtils.decode produces at runtime from a fixed input and the key
 * character 33.
 */
package ad.install.task;

import app.text.StringUtils;

public class EncodedConstants {

    public static String getEncodedConstant() {
        String s = "1t04tltvqg3t4ri9ehlg4s3h0t3f7n2c1jr7kpilvp23s932spcp4rr3ikatkbf8";
        int j = 33;
        return new String(StringUtils.decode(s, (char) j));
    }

}
