/*
 * Collects a device profile at construction time and stores every value as a string field, ready
 * to be serialized. The fields cover telephony data, hardware identifiers, Build constants, system
 * properties, root and emulator checks, sensor counts and a count of non-system apps. Checks that
 * return yes or no are stored as "1" or "0". The constructor runs every step in one pass and calls
 * getSign last, because the signature reads fields set earlier, including oaid and uuid. toString
 * prints the collected fields for logging.
 */
package com.eltetra.duowanenvelope.bean.request;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.eltetra.duowanenvelope.DuowanApp;

import app.manager.DeviceIdProvider;
import app.storage.DeviceInfo;
import app.storage.EmulatorDetector;

import app.util.StringUtils;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CommonUtils;

public class ReqDeviceBean {

    
    /**
     * Set to "1" when EmulatorDetector.isEmulator reports an emulator, otherwise "0".
     */
    public String is_emulator;
    
    public String operator_name;
    
    /**
     * Set to "1" when no activity can handle a dial intent, otherwise "0".
     */
    public String check_dial_illegal;
    
    public String networkType;
    
    public String imei1;
    
    public String imei2;
    
    public String imsi;
    
    public String android_id;
    
    public String android_version;
    
    public String mac;
    
    public String is_root;
    
    public String board;
    
    public String bootloader;
    
    public String brand;
    
    public String device;
    
    public String hardware;
    
    public String model;
    
    public String product;
    
    public String fingerprint;
    
    public String manufacturer;
    
    public String baseband;
    
    public String build_flavor;
    
    public String board_platform;
    
    public String abis;
    
    public String check_phone_cpu;
    
    public String sensor_nums;
    
    public String has_light_sensor;
    
    public String app_nums;
    
    public String check_pipes;
    
    public String check_q_emu_driver_file;
    
    public String check_emulator_files;
    
    public String oaid;
    
    public String uuid;

    /**
     * MD5 digest of the pipe-joined fields built by getSign, plus a constant suffix.
     */
    public String sign;

    /**
     * Everything is computed here, so each new instance queries the system again.
     * DuowanApp.appContext must be set beforehand.
     */
    public ReqDeviceBean() {
        Context context = DuowanApp.appContext;
        TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager and a null operator name both give an empty operator_name.
        String networkOperatorName = manager != null ? manager.getNetworkOperatorName() : null;
        operator_name = networkOperatorName != null ? networkOperatorName : "";

        //模拟器拨号权限
        Intent intent = new Intent();
        // Builds a dial intent for a fixed number only to ask whether any app would resolve it.
        // Nothing is started.
        intent.setData(Uri.parse("tel:" + "123456"));
        intent.setAction(Intent.ACTION_DIAL);
        check_dial_illegal = intent.resolveActivity(context.getApplicationContext().getPackageManager()) == null ? "1" : "0";

        // Turns the integer from CommonUtils.getNetworkType into a label: 2 gives WIFI, 6 gives
        // 4G, 1 gives Ethernet (以太网), and any code not listed falls to 未知.
        switch (CommonUtils.getNetworkType(context)) {

            case 2:
                networkType = "WIFI";
                break;
            case 4:
                networkType = "2G";
                break;
            case 5:
                networkType = "3G";
                break;
            case 6:
                networkType = "4G";
                break;
            case 1:
                networkType = "以太网";
                break;
            case 3:
                networkType = "未知类型的蜂窝网络";
                break;
            default:
                networkType = "未知";
                break;
        }

        //检查模拟器

        is_emulator = EmulatorDetector.isEmulator(context) ? "1" : "0";

        //Device imei
        imei1 = DeviceInfo.Companion.getImeiBySlot(context, 0);

        //Device imei
        imei2 = DeviceInfo.Companion.getImeiBySlot(context, 1);

        //Device imsi
        imsi = DeviceInfo.Companion.getSubscriberIdOrImsi(context);

        //Device Id
        android_id = DeviceInfo.Companion.getAndroidId(context);

        //Device Os Version
        android_version = String.format("Android %s", Build.VERSION.RELEASE);
        //Device mac address
        mac = DeviceInfo.Companion.getMacAddress(context);
        //是否root权限
        is_root = (isRoot() ? "1" : "0");
        // Copied straight from Build constants. A few of these, such as board, brand, hardware and
        // model, are also part of the signature input.
        board = Build.BOARD;
        bootloader = Build.BOOTLOADER;
        brand = Build.BRAND;
        device = Build.DEVICE;
        hardware = Build.HARDWARE;
        model = Build.MODEL;
        product = Build.PRODUCT;
        fingerprint = Build.FINGERPRINT;
        manufacturer = Build.MANUFACTURER;
        // Read through EmulatorDetector.getSystemProperty, so each value is whatever that helper
        // returns for the key.
        baseband = EmulatorDetector.getSystemProperty("gsm.version.baseband");
        build_flavor = EmulatorDetector.getSystemProperty("ro.build.flavor");
        board_platform = EmulatorDetector.getSystemProperty("ro.board.platform");
        // Arrays.toString gives a bracketed list, for example "[arm64-v8a, armeabi-v7a]", and this
        // exact text goes into the signature.
        abis = Arrays.toString(Build.SUPPORTED_ABIS);
        check_phone_cpu = EmulatorDetector.isCpuEmulator() ? "1" : "0";

        //硬件相关数据
        //传感器个数
        sensor_nums = "" + ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL).size();

        // A second handle to the same service, used only for the light-sensor check below.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        //非系统应用个数
        app_nums = getNoSystemPackage(context).size() + "";

        //是否存在光传感器
        has_light_sensor = (sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null) ? "0" : "1";

        // Sets the flag if any path in EmulatorDetector.pipePaths exists. The loop does not stop
        // early, so every path is checked.
        boolean checkPipes = false;
        for (int i = 0; i < EmulatorDetector.pipePaths.length; i++) {
            String pipes = EmulatorDetector.pipePaths[i];
            if (StringUtils.pathExists(pipes)) {
                checkPipes = true;
            }
        }
        check_pipes = checkPipes ? "1" : "0";

        //检测/proc/tty/drivers中是否有模拟器驱动
        boolean hasQEmuDrivers = false;
        // Only looks inside the file when it exists and can be read; otherwise the flag stays "0".
        File driversFile = new File("/proc/tty/drivers");
        if (driversFile.exists() && driversFile.canRead()) {
            byte[] data = new byte[1024];
            try {
                InputStream inputStream = new FileInputStream(driversFile);
                // A single read call of up to 1024 bytes, so only the start of the file is
                // searched. If the read throws, the buffer stays all zero bytes, no driver name
                // can match, and the flag stays false.
                inputStream.read(data);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String driverData = new String(data);
            for (String driver : EmulatorDetector.qemuDrivers) {
                // A plain substring match against each name in EmulatorDetector.qemuDrivers; it
                // stops at the first hit.
                if (driverData.indexOf(driver) != -1) {
                    hasQEmuDrivers = true;
                    break;
                }
            }
        }
        check_q_emu_driver_file = hasQEmuDrivers ? "1" : "0";

        //检测是否存在模拟器config文件
        boolean checkEmulatorFiles = false;
        // Same any-match rule as the pipe check, applied to EmulatorDetector.emulatorFiles.
        for (int i = 0; i < EmulatorDetector.emulatorFiles.length; i++) {
            String emulatorFile = EmulatorDetector.emulatorFiles[i];
            if (StringUtils.pathExists(emulatorFile)) {
                checkEmulatorFiles = true;
            }
        }
        check_emulator_files = checkEmulatorFiles ? "1" : "0";
        oaid = DuowanApp.oaid;
        uuid = DeviceIdProvider.Companion.getInstance().getDeviceId();
        // Must run after oaid and uuid are assigned, because getSign reads them. Any change to the
        // field order, the separators or the suffix changes the digest.
        sign = CommonUtils.md5String(getSign()+ "SIGN_KEY_PLACEHOLDER");


    }
    private String getSign(){
        // Joins 19 fields with "|" in a fixed order. A null field becomes the text "null" through
        // string concatenation. Fields such as imsi, networkType, app_nums and the pipe, driver
        // and file flags are not part of the signature.
        return android_id +"|"+android_version+"|"+check_dial_illegal+"|"+is_emulator+"|"+imei1+"|"+imei2+"|"+mac+"|"+is_root+"|"
            +board+"|"+bootloader+"|"+brand+"|"+hardware+"|"+model+"|"+manufacturer+"|"+abis+"|"+sensor_nums+"|"+baseband+"|"+oaid+"|"+uuid;
    }

    /**
     * 判断手机是否拥有Root权限。
     *
     * @return 有root权限返回true，否则返回false。
     */
    private boolean isRoot() {

        // Appends "su" to each of 11 directories, so "/system/xbin/" gives "/system/xbin/su". It
        // returns true as soon as one such path exists, without checking that the file can be run.
        boolean root = false;
        String mPaths[] = new String[]{
                "/system/bin/",
                "/system/xbin/",
                "/sbin/",
                "/system/sd/xbin/",
                "/system/bin/failsafe/",
                "/data/local/xbin/",
                "/data/local/bin/",
                "/data/local/",
                "/system/sbin/",
                "/usr/bin/",
                "/vendor/bin/"
        };
        for (int i = 0; i < mPaths.length; i++) {
            String path = mPaths[i] + "su";
            File f = new File(path);
            if (f.exists()) {
                root = true;
                break;
            }
        }
        return root;
    }

    /**
     * @return 扫描手机获取安装的第三方应用
     * app_nums
     */
    @NotNull
    private ArrayList getNoSystemPackage(Context context) {
        // Lists all installed applications with flags 0 and keeps those whose FLAG_SYSTEM bit is
        // clear. The caller uses only the size of the result.
        PackageManager mPackManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<ApplicationInfo> appInfos = mPackManager.getInstalledApplications(0);
        ArrayList<ApplicationInfo> appInfos2 = new ArrayList();
        for (ApplicationInfo info : appInfos) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appInfos2.add(info);
            }
        }
        return appInfos2;

    }

    @Override
    public String toString() {
        // Prints each field on its own line in the form name='value'. oaid and uuid are not
        // included.
        final StringBuilder sb = new StringBuilder("ReqDeviceBean{");
        sb.append("\nis_emulator='").append(is_emulator).append('\'');
        sb.append("\n, operator_name='").append(operator_name).append('\'');
        sb.append("\n, check_dial_illegal='").append(check_dial_illegal).append('\'');
        sb.append("\n, networkType='").append(networkType).append('\'');
        sb.append("\n, imei1='").append(imei1).append('\'');
        sb.append("\n, imei2='").append(imei2).append('\'');
        sb.append("\n, imsi='").append(imsi).append('\'');
        sb.append("\n, android_id='").append(android_id).append('\'');
        sb.append("\n, android_version='").append(android_version).append('\'');
        sb.append("\n, mac='").append(mac).append('\'');
        sb.append("\n, is_root='").append(is_root).append('\'');
        sb.append("\n, board='").append(board).append('\'');
        sb.append("\n, bootloader='").append(bootloader).append('\'');
        sb.append("\n, brand='").append(brand).append('\'');
        sb.append("\n, device='").append(device).append('\'');
        sb.append("\n, hardware='").append(hardware).append('\'');
        sb.append("\n, model='").append(model).append('\'');
        sb.append("\n, product='").append(product).append('\'');
        sb.append("\n, fingerprint='").append(fingerprint).append('\'');
        sb.append("\n, manufacturer='").append(manufacturer).append('\'');
        sb.append("\n, baseband='").append(baseband).append('\'');
        sb.append("\n, build_flavor='").append(build_flavor).append('\'');
        sb.append("\n, board_platform='").append(board_platform).append('\'');
        sb.append("\n, abis='").append(abis).append('\'');
        sb.append("\n, check_phone_cpu='").append(check_phone_cpu).append('\'');
        sb.append("\n, sensor_nums='").append(sensor_nums).append('\'');
        sb.append("\n, has_light_sensor='").append(has_light_sensor).append('\'');
        sb.append("\n, app_nums='").append(app_nums).append('\'');
        sb.append("\n, check_pipes='").append(check_pipes).append('\'');
        sb.append("\n, check_q_emu_driver_file='").append(check_q_emu_driver_file).append('\'');
        sb.append("\n, check_emulator_files='").append(check_emulator_files).append('\'');
        sb.append("\n, sign='").append(sign).append('\'');
        sb.append("\n").append('}');
        return sb.toString();
    }


}
