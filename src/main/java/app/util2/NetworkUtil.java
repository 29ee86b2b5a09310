package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.yj.mcsdk.manager.ActivityTracker;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtil {
    /**
     * Boxed result; true only when an active network exists and is connected.
     */
    public static Boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) ActivityTracker.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Always returns a non-empty string, "unknown" when no address is found.
     */
    public static String getWifiMac() {
        String ret = "";
        try {
            WifiManager wifiManager = (WifiManager) ActivityTracker.application.getSystemService(Context.WIFI_SERVICE);
            if (null != wifiManager) {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (scanResults != null && wifiInfo != null) {
                    for (int i = 0; i < scanResults.size(); i++) {
                        ScanResult scanResult = scanResults.get(i);
                        // Takes the BSSID of the scan result that matches the connected network,
                        // uppercased; the last match wins. A null BSSID throws here and leaves ret
                        // empty.
                        if (wifiInfo.getBSSID().equals(scanResult.BSSID)) {
                            ret = scanResult.BSSID.toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(ret)) {
            // The version-specific fallbacks run only when the scan match found nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                try {
                    WifiManager wifi = (WifiManager) ActivityTracker.application.getSystemService(Context.WIFI_SERVICE);
                    ret = wifi.getConnectionInfo().getMacAddress().toUpperCase();
                } catch (Exception e) {
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <Build.VERSION_CODES.N){
                Process pp = null;
                InputStreamReader ir = null;
                LineNumberReader input = null;
                try {
                    pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                    ir = new InputStreamReader(pp.getInputStream());
                    input = new LineNumberReader(ir);

                    String str = input.readLine();
                    if (!TextUtils.isEmpty(str)) {
                        ret = str.trim();
                    }
                } catch (Exception ex) {
                } finally {
                    try {
                        if (null != ir) {
                            ir.close();
                            ir = null;
                        }
                    } catch (Exception e) {

                    }
                    try {
                        if (null != input) {
                            input.close();
                            input = null;
                        }
                    } catch (Exception e) {

                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String bmac = "";
                try {
                    List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                    for (NetworkInterface nif : all) {
                        if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes == null) {
                            // Returns "unknown" at once, without looking at any later interfaces.
                            return "unknown";
                        }

                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte gives two uppercase hex digits plus a colon, and negative
                            // bytes print unsigned. For example {0x0A, (byte) 0xFF} gives
                            // "0A:FF:".
                            res1.append(String.format("%02X:", b));
                        }

                        // Drops the trailing colon. Skipped for a zero-length address, which
                        // leaves bmac empty.
                        if (!TextUtils.isEmpty(res1)) {
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        bmac = res1.toString();

                    }
                } catch (Exception e) {
                }
                // keep any address found before a failure
                ret = bmac;
            }
        }

        return TextUtils.isEmpty(ret) ? "unknown" : ret;
    }
}
