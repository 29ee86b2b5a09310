package sdk;

/**
 * Version of the JieTu wall SDK, sent with its init and heartbeat requests.
 */
public class SdkInfo {
    public static String getVersion() {
        return "1.0.0";
    }
}
