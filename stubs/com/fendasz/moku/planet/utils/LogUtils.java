// Stand-in for the Moku (蘑菇星球) SDK, which no registry serves: its logger.
package com.fendasz.moku.planet.utils;

import android.util.Log;

public class LogUtils {
    public static void logT(String msg) {
        Log.i("MokuPlanet", String.valueOf(msg));
    }
}
