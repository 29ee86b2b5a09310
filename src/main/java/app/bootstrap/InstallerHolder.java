package app.bootstrap;

import android.content.Context;

/**
 * Whether the offer-wall SDK is present in this process: ready once checked, success when its
 * offer-wall class loads.
 */
public class InstallerHolder {

    private static InstallerHolder instance;

    public boolean ready;
    public boolean success;

    public static synchronized InstallerHolder getInstance(Context context) {
        if (instance == null) {
            instance = new InstallerHolder();
        }
        if (!instance.ready) {
            try {
                InstallerHolder.class.getClassLoader()
                        .loadClass(AppHelper.getSdkPackage(context) + ".os.df.DiyOfferWallManager");
                instance.success = true;
            } catch (Throwable ignored) {
            }
            instance.ready = true;
        }
        return instance;
    }
}
