/*
 * Holds process-wide settings in a single instance reached through Holder; asoEnabled and
 * cpaEnabled are read elsewhere as the strings "true" or "false".
 */
package app.task.core;

public class AppConfig {
    public String appId;
    public String appSecret;
    public String channel;
    public volatile boolean ready = false;
    public String asoEnabled;
    public String cpaEnabled;

    private AppConfig() {}

    public static class Holder {

        public static AppConfig instance = new AppConfig();
        public static final AppConfig INSTANCE = instance;
    }

}
